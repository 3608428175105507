package app.handlers;

import android.view.View;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;
import fileexplorer.files.filemanager.tool.MoreActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class MoreLanguageRowClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MoreLanguageRowClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5: {
                // More: language row; MoreActivity.onActivityResult closes the screen when the
                // language changed.
                MoreActivity activity = (MoreActivity) target;
                activity.startActivityForResult(new Intent(activity, LanguageSelectionActivity.class), 8782);
                return;
            }
            default:
                return;
        }
    }
}
