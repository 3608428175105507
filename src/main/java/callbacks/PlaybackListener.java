package callbacks;

import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

/** What MainService tells the screen that shows its player (the mini-player bar or the player). */
public interface PlaybackListener {
    void onPlaybackStateChanged(PlaybackStateCompat state);

    /** The track now playing; returns its index in the screen's queue, or -1. */
    int onTrackChanged(Uri uri);

    void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks);

    /** Playback ended: detach from the service and hide the bar. */
    void onServiceStopped();

    void unbindFromService();
}
