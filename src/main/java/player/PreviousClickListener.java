package player;

import android.view.View;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PreviousClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PreviousClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 8: {
                // Settings: keep deleted files in the recycle bin. Turning it off asks first (the
                // bin is emptied); turning it on is stored at once.
                SettingsActivity activity = (SettingsActivity) target;
                if (activity.preferences.isKeepDeletedFiles()) {
                    activity.showKeepDeletedDialog();
                } else {
                    activity.preferences.setKeepDeletedFiles(true);
                    activity.repeatSwitch.setChecked(true);
                }
                return;
            }
            default:
                return;
        }
    }
}
