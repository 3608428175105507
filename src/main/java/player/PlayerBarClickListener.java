package player;

import android.view.View;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PlayerBarClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayerBarClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 10: {
                // Settings mini player's stop button.
                SettingsActivity activity = (SettingsActivity) target;
                if (activity.mainService != null) {
                    activity.mainService.performAction();
                }
                return;
            }
            default:
                return;
        }
    }
}
