/*
 * Builds the home screen and its mini-player bar. onCreate wires each tile to the screen it opens.
 * onResume reopens the tap guard and refreshes the storage summaries and the SD card card. onStart
 * binds the music service only when it is already running, and onStop unbinds it. Once connected,
 * the activity registers as the service's PlaybackListener, so the playback and track callbacks
 * keep the bar's play/pause icon and title current, and onServiceStopped hides the bar.
 */
package fileexplorer.files.filemanager.tool;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.settings.FormatUtils;
import app.storage.StorageUtils;

import callbacks.PlaybackListener;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * The main screen: a tile for each category screen, the internal storage and SD card cards with
 * their space summaries, and the mini-player bar (shown while the music service plays). Category tiles start their screens through
 * launchActivity, guarded by isNavigating so a double tap opens one screen.
 */
public class HomeActivity extends BaseActivity implements PlaybackListener {
    public boolean isNavigating;
    public boolean isFirstWinCalled;
    public boolean isLanguageChanged;
    public View playerBar;
    public ImageButton playPauseButton;
    public MainService service;
    public boolean isBound;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // On connection the service comes from MainService.LocalBinder, this activity becomes
            // its listener, and the bar is filled with the current track and state and shown.
            isBound = true;
            service = ((MainService.LocalBinder) binder).getService();
            service.listener = HomeActivity.this;
            refreshPlayerBar();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped; isBound stays true, so unbindFromService still
            // unbinds the connection in onStop.
            service = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        isFirstWinCalled = intent.getBooleanExtra("isFirstWinCalled", false);
        isLanguageChanged = intent.getBooleanExtra("isLanguageChanged", false);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        joinTile(R.id.home_settings, SettingsActivity.class);
        joinTile(R.id.home_more, MoreActivity.class);
        joinTile(R.id.home_downloads, DownloadActivity.class);
        joinTile(R.id.home_images, ImagesActivityNew.class);
        joinTile(R.id.home_documents, DocumentActivity.class);
        joinTile(R.id.home_apks, ApkActivityNew.class);
        joinTile(R.id.home_archives, ZipActivity.class);
        joinTile(R.id.internal_storage_card, StorageActivity.class);
        joinTile(R.id.sd_card_card, SdCardActivity.class);
        joinTile(R.id.home_recycle_bin, RecycleActivity.class);
        joinTile(R.id.home_favourites, FavouriteActivity.class);
        joinTile(R.id.home_recent, RecentActivity.class);
        findViewById(R.id.home_videos).setOnClickListener(new app.views.ClickHandler(this, 1));
        findViewById(R.id.home_music).setOnClickListener(new app.views.ActionClickHandler(this, 2));

        // The mini-player bar: open the player, play/pause, close (stops the music service).
        playerBar = findViewById(R.id.player_bar);
        playPauseButton = findViewById(R.id.button0);
        playerBar.setOnClickListener(v -> startActivity(new Intent(this, MusicPlayerActivity.class).putExtra("isNavByMiniPlayer", true)));
        playPauseButton.setOnClickListener(v -> {
            if (service != null) {
                // The boolean togglePlayback returns decides the icon, so the button reflects the
                // state right after the tap.
                showPlaying(service.togglePlayback());
            }
        });
        findViewById(R.id.button_info).setOnClickListener(v -> {
            if (service != null) {
                service.performAction();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bar shows only while the music service runs and this screen is bound to it.
        if (FormatUtils.isServiceRunning(this)) {
            // isBound takes the result of bindService. The bar becomes visible only later, in
            // refreshPlayerBar, once the connection arrives.
            isBound = bindService(new Intent(this, MainService.class), serviceConnection, BIND_AUTO_CREATE);
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding also detaches the listener, so playback callbacks stop reaching this screen
        // while it is not visible.
        unbindFromService();
    }

    public void refreshPlayerBar() {
        // Needs service to be non-null; it is called only from onServiceConnected, just after
        // service is set. A null path leaves the previous title in place.
        String path = service.getCurrentMediaPath();
        if (path != null) {
            showTitle(path);
        }
        showPlaying(service.isPlaying());
        playerBar.setVisibility(View.VISIBLE);
    }

    /** The bar's title: the file name at the end of the uri or path. */
    private void showTitle(String path) {
        ((TextView) findViewById(R.id.text_view5)).setText(path.substring(path.lastIndexOf("/") + 1));
    }

    private void showPlaying(boolean playing) {
        playPauseButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Every state other than STATE_PLAYING, such as paused, buffering or stopped, shows the
        // play icon.
        showPlaying(state.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public int onTrackChanged(Uri uri) {
        showTitle(uri.toString());
        return -1;
    }

    @Override
    public void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks) {
    }

    @Override
    public void onServiceStopped() {
        // The bar is hidden but isBound is left unchanged, so onStop still unbinds the connection.
        if (service != null) {
            service.listener = null;
        }
        playerBar.setVisibility(View.GONE);
    }

    @Override
    public void unbindFromService() {
        // The listener is cleared only if it is still this activity, so a screen that has since
        // taken it over keeps its callbacks.
        if (service != null && service.listener == this) {
            service.listener = null;
        }
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    /** A tile that opens its screen, guarded by isNavigating (as the videos tile's ClickHandler 1). */
    private void joinTile(int tileId, Class<?> screen) {
        findViewById(tileId).setOnClickListener(v -> {
            // The first tap sets the guard and later taps are ignored; only onResume clears it,
            // when this screen is shown again.
            if (!isNavigating) {
                isNavigating = true;
                launchActivity(new Intent(this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the tile guard each time the screen is shown, so returning from a category
        // allows a new tap.
        isNavigating = false;
        ((TextView) findViewById(R.id.internal_storage_summary)).setText(StorageUtils.formatExternalStorageSummary());
        // The SD card card is shown, and its summary filled, only when removable storage is
        // present; otherwise the card is hidden.
        boolean hasSdCard = StorageUtils.hasRemovableStorage(this);
        findViewById(R.id.sd_card_card).setVisibility(hasSdCard ? View.VISIBLE : View.GONE);
        if (hasSdCard) {
            ((TextView) findViewById(R.id.sd_card_summary)).setText(StorageUtils.formatRemovableStorageSummary(this));
        }
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }
}
