package fileexplorer.files.filemanager.tool.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import callbacks.PlaybackListener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The music service: holds the player that the music screens and the mini-player bars control,
 * and tells the bound screen (listener) what it plays.
 */
public class MainService extends Service implements Player.Listener {
    public static MediaSessionCompat mediaSession;
    public final LocalBinder binder = new LocalBinder();
    public PlaybackListener listener;
    public SimpleExoPlayer player;

    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The uri of the item playing, as a string; null when nothing is loaded. */
    public String getCurrentMediaPath() {
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        return item == null || item.localConfiguration == null ? null : item.localConfiguration.uri.toString();
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    /** Plays or pauses; returns whether it now plays. */
    public boolean togglePlayback() {
        if (player == null) {
            return false;
        }
        player.setPlayWhenReady(!player.getPlayWhenReady());
        return player.getPlayWhenReady();
    }

    /** Stops playback and the service; the bound screen hides its bar. */
    public void performAction() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (listener != null) {
            listener.onServiceStopped();
        }
        stopForeground(true);
        stopSelf();
    }
}
