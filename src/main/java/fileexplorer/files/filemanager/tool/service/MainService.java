/*
 * A started and bound service that keeps playback state for the music screens. onStartCommand
 * records either a single song or a list row and goes to the foreground. Player.Listener callbacks
 * push the play state and track title to the static media session, to the bound listener and to
 * the notification. performAction releases the player and stops the service. Each method checks
 * the player and the session for null first, because either can be missing at any time.
 */
package fileexplorer.files.filemanager.tool.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import callbacks.PlaybackListener;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.model.FileItem2;
import app.model.MediaEntry;
import app.models.FileItem;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The music service: holds the player that the music screens and the mini-player bars control,
 * and tells the bound screen (listener) what it plays.
 */
public class MainService extends Service implements Player.Listener {
    /**
     * The channel is created lazily in buildNotification under this id, and the builder uses the
     * same id.
     */
    public static final String CHANNEL_ID = "music_playback";
    /**
     * startForeground and notify share this id, so each update replaces the foreground
     * notification instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1001;
    /**
     * The session is static and so shared across instances; onDestroy deactivates it, releases it
     * and sets it to null.
     */
    public static MediaSessionCompat mediaSession;
    public final LocalBinder binder = new LocalBinder();
    /**
     * This listener receives onPlaybackStateChanged, onTrackChanged and onServiceStopped.
     */
    public PlaybackListener listener;
    public SimpleExoPlayer player;
    /** The queue as the queue sheet shows it; filled by the queue loaders. */
    public ArrayList<MediaEntry> playlist = new ArrayList<>();
    /** What to play, from the start intent: a single song, or the row of a list. */
    public FileItem2 currentSong;
    /**
     * Each start intent that carries the extra sets exactly one of currentSong and currentList and
     * clears the other.
     */
    public FileItem currentList;
    /**
     * stateBuilder is created on first use in publishState. metadataBuilder is used only when it
     * is already set.
     */
    public PlaybackStateCompat.Builder stateBuilder;
    public MediaMetadataCompat.Builder metadataBuilder;

    /**
     * The binder hands out this very instance, so bound screens call the service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public MainService getService() {
            return MainService.this;
        }
    }

    /** Play/pause/skip from the media session (headset buttons, notification, lock screen). */
    public class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // Every session command checks for null first, because performAction sets the player
            // to null.
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }

        @Override
        public void onPause() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onSkipToNext() {
            if (player != null) {
                player.seekToNextMediaItem();
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (player != null) {
                player.seekToPreviousMediaItem();
            }
        }

        @Override
        public void onSeekTo(long pos) {
            if (player != null) {
                player.seekTo(pos);
            }
        }

        @Override
        public void onStop() {
            // A stop from the session tears down the whole service, not only playback.
            performAction();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The screen that starts the service passes what to play: {@code isMultiObject} tells whether
     * {@code Serializable_Extra} is a row of a list (FileItem) or a single song (FileItem2).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the extra keeps the previous selection but still goes to the foreground.
        if (intent != null && intent.hasExtra("Serializable_Extra")) {
            Serializable extra = intent.getSerializableExtra("Serializable_Extra");
            // The flag defaults to false, so the extra is cast to FileItem2 unless isMultiObject
            // is true. An extra of the other type fails the cast.
            if (intent.getBooleanExtra("isMultiObject", false)) {
                currentList = (FileItem) extra;
                currentSong = null;
            } else {
                currentSong = (FileItem2) extra;
                currentList = null;
            }
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The uri of the item playing, as a string; null when nothing is loaded. */
    public String getCurrentMediaPath() {
        MediaItem item = player == null ? null : player.getCurrentMediaItem();
        // A media item that has no local configuration also counts as nothing loaded.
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
        // This flips playWhenReady rather than isPlaying. While the player is buffering with
        // playWhenReady true, the toggle returns false and playback stays paused after loading.
        player.setPlayWhenReady(!player.getPlayWhenReady());
        return player.getPlayWhenReady();
    }

    /** Stops playback and the service; the bound screen hides its bar. */
    public void performAction() {
        if (player != null) {
            player.release();
            // Setting the field to null makes every later call see that no player exists.
            player = null;
        }
        if (listener != null) {
            // The bound screen is told before the service stops, so it can hide its bar.
            listener.onServiceStopped();
        }
        // Passing true also removes the notification.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        publishState();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        publishState();
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        String path = getCurrentMediaPath();
        if (path == null) {
            return;
        }
        // The session metadata is updated only when both the builder and the session exist, but
        // the listener and the notification are updated either way.
        if (metadataBuilder != null && mediaSession != null) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, titleOf(path));
            mediaSession.setMetadata(metadataBuilder.build());
        }
        if (listener != null) {
            listener.onTrackChanged(Uri.parse(path));
        }
        updateNotification();
    }

    /** Tells the session and the bound screen whether the player plays, and updates the notification. */
    private void publishState() {
        // With no player there is no state to publish, so the session, the listener and the
        // notification are left as they are.
        if (player == null) {
            return;
        }
        if (stateBuilder == null) {
            stateBuilder = new PlaybackStateCompat.Builder();
        }
        // Every state that is not playing, including buffering and ended, is reported as paused,
        // with the current position and a speed of 1.
        int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        stateBuilder.setState(state, player.getCurrentPosition(), 1f);
        PlaybackStateCompat playbackState = stateBuilder.build();
        if (mediaSession != null) {
            mediaSession.setPlaybackState(playbackState);
        }
        if (listener != null) {
            listener.onPlaybackStateChanged(playbackState);
        }
        updateNotification();
    }

    private static String titleOf(String path) {
        int slash = path.lastIndexOf('/');
        // For example, "/storage/music/song.mp3" gives "song.mp3", and a path with no slash is
        // returned unchanged.
        return slash == -1 ? path : path.substring(slash + 1);
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // No update is posted without a player, so a released service does not post its
        // notification again.
        if (manager != null && player != null) {
            manager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    /** The foreground notification; a tap opens the player on the running queue. */
    public android.app.Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only on API 26 and above, and only once.
        if (Build.VERSION.SDK_INT >= 26 && manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, MusicPlayerActivity.class);
        open.putExtra("isByNotification", true);
        open.putExtra("isNavByMiniPlayer", true);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras. FLAG_IMMUTABLE is required from API 31.
        PendingIntent content = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String path = getCurrentMediaPath();
        // The title comes from the playing uri first, then the song, then the list row, and
        // otherwise is empty.
        String title = path != null ? titleOf(path)
                : currentSong != null ? currentSong.fileName
                : currentList != null ? currentList.fileName : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(title)
                .setContentIntent(content)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The media style, which links the notification to session controls, is added only while a
        // session exists.
        if (mediaSession != null) {
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mediaSession.getSessionToken()));
        }
        return builder.build();
    }

    @Override
    public void onDestroy() {
        // The same cleanup as performAction, but here the static session is also deactivated and
        // released.
        if (player != null) {
            player.release();
            player = null;
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
            mediaSession = null;
        }
        super.onDestroy();
    }
}
