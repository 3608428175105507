package app.clicks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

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
            case 2:
                // A dialog's cancel button.
                ((AlertDialog) target).dismiss();
                return;
            case 3:
                // Favourites: clears the search text; the text watcher then drops the filter.
                ((FavouriteActivity) target).searchInput.setText("");
                return;
            default:
                return;
        }
    }
}
