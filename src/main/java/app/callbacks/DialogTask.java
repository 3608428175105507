package app.callbacks;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.SettingsActivity;

import java.io.File;

/**
 * Background steps started from a dialog. The kind picks the step, and the target must be the
 * class that case casts to.
 */
public final class DialogTask implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public DialogTask(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                // Settings: keep-deleted-files turned off. The recycle bin is emptied (folders and
                // rows), the setting is stored, then the switch and the dialog follow on the UI thread.
                SettingsActivity activity = (SettingsActivity) target;
                AlertDialog dialog = (AlertDialog) arg;
                for (FileItem2 item : activity.dataBase.favFileDao().getAll()) {
                    if (item.deleteId != null) {
                        File binFolder = new File(RecycleBinState.recycleBinDir + item.deleteId);
                        if (binFolder.exists()) {
                            activity.deleteFileTree(binFolder);
                        }
                        activity.dataBase.favFileDao().delete(item);
                    }
                }
                activity.preferences.setKeepDeletedFiles(false);
                activity.runOnUiThread(() -> {
                    activity.repeatSwitch.setChecked(false);
                    dialog.dismiss();
                });
                return;
            }
            default:
                return;
        }
    }
}
