/*
 * Gives the finished playlist to the viewer's player on the UI thread. The only constructor sets
 * kind to 0, so run always takes the first branch. It disables and dims the forward button when at
 * most one item exists, then sets the source, sets repeat mode 2, prepares, seeks to the start
 * item at 0 ms and begins playback.
 */
package app.handlers;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;


/**
 * Starts the video player on the playlist the loaders built (kind 0).
 */
public final class VideoPlaylistSetup implements Runnable {

    private final int kind;
    private final Object target;
    private final Object source;
    private final int position;

    public VideoPlaylistSetup(VideoViewerActivity activity, ConcatenatingMediaSource concatenatingMediaSource, int position) {
        this.kind = 0;
        this.target = activity;
        this.source = concatenatingMediaSource;
        this.position = position;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        Object obj2 = this.source;
        int cap = this.position;
        switch (this.kind) {
            case 0:
                int requestCode = VideoViewerActivity.INITIAL_INDEX;
                VideoViewerActivity activity = (VideoViewerActivity) obj;
                activity.getClass();
                ConcatenatingMediaSource source = (ConcatenatingMediaSource) obj2;
                // A single item leaves nothing to skip to
                if (source.getSize() <= 1) {
                    activity.forwardButton.setEnabled(false);
                    activity.forwardButton.setAlpha(0.5f);
                }
                activity.player.setMediaSource(source);
                // Repeat mode 2 is Player.REPEAT_MODE_ALL, so the playlist wraps from the last
                // item back to the first.
                activity.player.setRepeatMode(2);
                activity.player.prepare();
                boolean playWhenReady = true;
                // position is a playlist index from the builders' start index, not a position in
                // the activity's item list.
                activity.player.seekTo(cap, 0L);
                activity.player.setPlayWhenReady(playWhenReady);
                return;
            default:
                return;
        }
    }
}
