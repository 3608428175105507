/*
 * Updates the activity's views from player callbacks. A media item change sets the toolbar title,
 * and a playing-state change swaps the button icon.
 */
package app.handlers;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

/**
 * Keeps the video player's title and play/pause button in step with the player.
 */
public final class PlayerEventListener implements Player.Listener {
    public final VideoViewerActivity activity;

    public PlayerEventListener(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // The title comes from the sourceList entry at the player's current index. sourceList must
        // therefore follow the player's playlist order, and a shorter list throws
        // IndexOutOfBoundsException.
        activity.toolbar.setTitle(activity.sourceList.get(activity.player.getCurrentMediaItemIndex()).title);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        activity.playPauseButton.setImageResource(isPlaying
                ? com.google.android.exoplayer2.ui.R.drawable.exo_controls_pause
                : com.google.android.exoplayer2.ui.R.drawable.exo_controls_play);
    }
}
