package clicks;

import android.view.View;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3:
                // Settings theme row: the light/dark dialog.
                ((SettingsActivity) target).showThemeDialog();
                return;
            default:
                return;
        }
    }
}
