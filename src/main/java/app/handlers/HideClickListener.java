package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class HideClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public HideClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // More: feedback row.
                ((MoreActivity) target).sendFeedback();
                return;
            default:
                return;
        }
    }
}
