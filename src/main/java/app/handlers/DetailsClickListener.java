package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class DetailsClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DetailsClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                // More: about row, the configured settings link.
                ((MoreActivity) target).openAboutLink();
                return;
            case 4: {
                // Settings: in-app image viewer on/off, stored and shown in its switch.
                SettingsActivity activity = (SettingsActivity) target;
                boolean value = !activity.preferences.isImgViewerOn();
                activity.preferences.editor.putBoolean("IS_IMG_VIEWER_ON", value);
                activity.preferences.editor.commit();
                activity.backgroundSwitch.setChecked(value);
                return;
            }
            default:
                return;
        }
    }
}
