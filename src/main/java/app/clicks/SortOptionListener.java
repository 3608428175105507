package app.clicks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class SortOptionListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SortOptionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // A dialog's button that only closes it.
                ((AlertDialog) target).dismiss();
                return;
            case 6:
                // Recycle bin: clears the search text; the text watcher then drops the filter.
                ((RecycleActivity) target).searchInput.setText("");
                return;
            default:
                return;
        }
    }
}
