package app.handlers;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.listeners.CategoryListener;

/**
 * A tapped row of a player's queue list plays that entry (kind 0: the music player's queue
 * sheet, kind 1: the video player's playlist sheet).
 */
public final class PlayerQueueCallback implements CategoryListener {
    public final Object activity;
    public final int kind;
    public final SimpleExoPlayer player;

    public PlayerQueueCallback(Object activity, int kind, SimpleExoPlayer player) {
        this.activity = activity;
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onCategorySelected(int position) {
        if (player != null) {
            player.seekTo(position, 0L);
            player.setPlayWhenReady(true);
        }
    }
}
