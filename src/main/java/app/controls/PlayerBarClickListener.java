package app.controls;

import android.view.View;

import fileexplorer.files.filemanager.tool.RecentActivity;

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
            case 8:
                // Recent: clears the search text; the text watcher then drops the filter.
                ((RecentActivity) target).searchEditText.setText("");
                return;
            default:
                return;
        }
    }
}
