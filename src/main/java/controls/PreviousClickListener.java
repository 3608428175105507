package controls;

import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;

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
            case 6: {
                // More mini player's second button: the service stops and the bar hides.
                MoreActivity activity = (MoreActivity) target;
                if (activity.service != null) {
                    activity.service.performAction();
                }
                return;
            }
            default:
                return;
        }
    }
}
