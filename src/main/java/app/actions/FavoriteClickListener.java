package app.actions;

import android.view.View;

import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FavoriteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 3: {
                // Recent mini player's second button: the service stops and the bar hides.
                RecentActivity activity = (RecentActivity) target;
                if (activity.boundService != null) {
                    activity.boundService.performAction();
                }
                return;
            }
            default:
                return;
        }
    }
}
