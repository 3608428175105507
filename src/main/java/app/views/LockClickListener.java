package app.views;

import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class LockClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public LockClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // Favourites toolbar back arrow.
                ((FavouriteActivity) target).onBackPressed();
                return;
            case 4: {
                // More: recycle bin row.
                MoreActivity activity = (MoreActivity) target;
                activity.startActivity(new Intent(activity, RecycleActivity.class));
                return;
            }
            case 6:
                // Recent toolbar back arrow.
                ((RecentActivity) target).onBackPressed();
                return;
            case 7: {
                // Recycle bin mini player: play/pause, with the icon showing the new state.
                RecycleActivity activity = (RecycleActivity) target;
                if (activity.mediaService != null) {
                    if (activity.mediaService.togglePlayback()) {
                        activity.playPauseButton.setImageResource(2131231245);
                    } else {
                        activity.playPauseButton.setImageResource(2131231257);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
