/*
 * Starts playback of a concatenated media source on the given player at a chosen item, repeating
 * the whole list. With a count of one or less, the activity's skip-back button is also disabled
 * and dimmed to half opacity; otherwise the button is left as it is. Both branches make the same
 * player calls.
 */
package app.handlers;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

public final class MusicPlaylistStartTask implements Runnable {
    public final MusicPlayerActivity activity;
    public final int count;
    public final SimpleExoPlayer player;
    public final ConcatenatingMediaSource mediaSource;
    public final int startIndex;

    public MusicPlaylistStartTask(MusicPlayerActivity activity, int count, SimpleExoPlayer player, ConcatenatingMediaSource mediaSource, int startIndex) {
        this.activity = activity;
        this.count = count;
        this.player = player;
        this.mediaSource = mediaSource;
        this.startIndex = startIndex;
    }

    @Override
    public final void run() {
        MusicPlayerActivity activity = this.activity;
        if (count <= 1) {
            activity.skipBackButton.setEnabled(false);
            activity.skipBackButton.setAlpha(0.5F);
            SimpleExoPlayer player = this.player;
            // Repeat mode 2 is REPEAT_MODE_ALL. seekTo(startIndex, 0) goes to the start of that
            // item in the concatenated source, so an index of 3 starts the fourth item.
            player.setMediaSource(mediaSource);
            player.setRepeatMode(2);
            player.prepare();
            player.seekTo(startIndex, 0L);
            player.setPlayWhenReady(true);
            return;
        } else {
            int k = MusicPlayerActivity.DEFAULT_VALUE;
            activity.getClass();
            SimpleExoPlayer player = this.player;
            player.setMediaSource(mediaSource);
            player.setRepeatMode(2);
            player.prepare();
            player.seekTo(startIndex, 0L);
            player.setPlayWhenReady(true);
        }
    }
}
