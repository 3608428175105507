package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Releases StorageActivity.actionsLocked whenever the dialog closes, however it was dismissed.
 */
public final class StorageInfoDialogDismissListener implements DialogInterface.OnDismissListener {
    public final void onDismiss(DialogInterface dialogInterface) {
        StorageActivity.actionsLocked = false;
    }
}
