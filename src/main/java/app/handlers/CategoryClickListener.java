package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class CategoryClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CategoryClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Recent selection bar, copy: the storage sheet picks the destination.
                ((RecentActivity) target).showStorageSheet(true);
                return;
            case 1: {
                // Recent mini player: play/pause, with the icon showing the new state.
                RecentActivity activity = (RecentActivity) target;
                if (activity.boundService != null) {
                    activity.playPauseButton.setImageResource(activity.boundService.togglePlayback()
                            ? R.drawable.ic_play_bar_pause : R.drawable.ic_play_bar_play);
                }
                return;
            }
            default:
                return;
        }
    }
}
