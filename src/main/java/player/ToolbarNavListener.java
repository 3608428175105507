package player;

import android.view.View;

import app.core.AppController;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ToolbarNavListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ToolbarNavListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 9: {
                // Settings remove-ads button: the premium offer (nothing is bought here).
                SettingsActivity activity = (SettingsActivity) target;
                AppController.Companion.getInstance().showPremiumOffering(activity, "settings");
                return;
            }
            default:
                return;
        }
    }
}
