package app.handlers;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The constructor sets kind: 0 for player setup, 1 for forwarding a listener event.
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
                int requestCode = VideoViewerActivity.REQUEST_CODE;
                VideoViewerActivity activity = (VideoViewerActivity) obj;
                activity.getClass();
                ConcatenatingMediaSource source = (ConcatenatingMediaSource) obj2;
                // A single item leaves nothing to skip to
                if (source.getSize() <= 1) {
                    activity.forwardButton.setEnabled(false);
                    activity.forwardButton.setAlpha(0.5f);
                }
                activity.player.setMediaSource(source);
                // Repeat mode 2 is Player.REPEAT_MODE_ALL, so the playlist loops.
                activity.player.setRepeatMode(2);
                activity.player.prepare();
                boolean playWhenReady = true;
                // The seek follows prepare, to the start index at 0 ms. Playback begins once
                // ready.
                activity.player.seekTo(cap, 0L);
                activity.player.setPlayWhenReady(playWhenReady);
                return;
            default:
                com.applovin.exoplayer2.l.p_2.a_2 event = (com.applovin.exoplayer2.l.p_2.a_2) obj2;
                com.applovin.exoplayer2.l.p_2.b((CopyOnWriteArraySet) obj, cap, event);
                return;
        }
    }

    /**
     * Kind 1 passes position through unchanged with the event.
     */
    public VideoPlaylistSetup(CopyOnWriteArraySet listeners, int position, com.applovin.exoplayer2.l.p_2.a_2 event) {
        this.kind = 1;
        this.target = listeners;
        this.position = position;
        this.source = event;
    }
}
