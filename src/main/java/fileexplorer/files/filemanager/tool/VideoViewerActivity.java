/*
 * Full-screen video playback built on ExoPlayer. onCreate reads the isMultiObject extra to take
 * either FileItem or FileItem2 data: the list held by SelectionHolder plus the tapped item from
 * the intent. It then builds the player and starts a thread that fills a ConcatenatingMediaSource
 * from that item's path. The system music volume is mirrored into the player, with this activity
 * as VolumeReceiver's listener. onPause and onResume pair up: they save and restore position and
 * play state, and unregister and register the volume receiver and the accelerometer listener.
 * hideControls and showControls toggle the on-screen chrome, and two other methods open a popup
 * and a playlist bottom sheet.
 */
package fileexplorer.files.filemanager.tool;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.handlers.PlayerQueueCallback;

import app.files.MediaListAdapter;
import app.handlers.ControllerVisibilityListener;
import app.handlers.DialogButtonClickListener;
import app.handlers.MenuActionClickListener;
import app.handlers.NewFolderClickListener;
import app.handlers.OrientationSensorListener;
import app.handlers.PlayPauseClickListener;
import app.handlers.RewindTouchListener;
import app.handlers.PlayerEventListener;
import app.handlers.SortClickListener;
import app.handlers.VideoPlaylistBuilder;
import app.handlers.VideoPlaylistLoader;
import app.handlers.VideoTouchListener;
import app.handlers.VideoTouchNoop;
import app.selection.SelectionHolder;
import listeners.PlayerBarClickListener;
import listeners.PreviousClickListener;
import app.models.FileItem;
import app.model.FileItem2;
import app.model.MediaEntry;
import receivers.VolumeReceiver;
import app.views.ActionClickHandler;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;

public class VideoViewerActivity extends BaseActivity implements VolumeReceiver.VolumeListener {
    public static final int INITIAL_INDEX = 0;

    public SimpleExoPlayer player;
    public IntentFilter volumeFilter;

    public Toolbar toolbar;
    public PlayerView playerView;
    public View overlay;
    public ImageButton playPauseButton;
    public ImageButton forwardButton;
    public ImageButton rewindButton;
    public ImageButton skipButton;
    public ImageButton nextButton;
    public ImageButton volumeSeekButton;
    public ImageButton lockButton;
    public ImageButton volumeButton;
    public ImageButton sortButton;
    public ImageView thumbnailView;

    public PopupWindow sortPopup;
    public BottomSheetDialog bottomSheet;
    public VolumeReceiver volumeReceiver;

    /**
     * onCreate fills only one pair, multiObjects/multiItem or singleItems/singleItem, chosen by
     * the isMultiObject extra; the other pair stays null.
     */
    public ArrayList<FileItem> multiObjects;
    public FileItem2 singleItem;
    public ArrayList<FileItem2> singleItems;
    public FileItem multiItem;

    /**
     * Starts empty in onCreate; showPlaylistSheet marks and lists its entries.
     */
    public ArrayList<MediaEntry> sourceList;
    public MediaListAdapter listAdapter;
    public RecyclerView recyclerView;
    /**
     * Saved in onPause; 0 counts as nothing saved, so onResume then neither seeks nor restores
     * play state.
     */
    public long savedPosition;
    /**
     * Player volume kept while the system music stream is at 0; a value of 0 here means none is
     * kept.
     */
    public float savedVolume;
    public boolean isLoaded;
    public boolean wasPlaying;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OrientationSensorListener orientationListener;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasPlaying = false;
        isLoaded = false;
        savedPosition = 0;
        savedVolume = 0;
        
        overlay = findViewById(R.id.overlay);
        playerView = findViewById(R.id.player_view);
        // These controls are searched only within playerView, while the lock, volume, sort and
        // thumbnail views come from the activity layout.
        playPauseButton = playerView.findViewById(R.id.exo_play_pause);
        forwardButton = playerView.findViewById(R.id.exo_forward_5);
        rewindButton = playerView.findViewById(R.id.exo_rew_5);
        skipButton = playerView.findViewById(R.id.exo_prev);
        nextButton = playerView.findViewById(R.id.exo_next);
        volumeSeekButton = playerView.findViewById(R.id.exo_volume_seekbar);
        lockButton = findViewById(R.id.exo_lock);
        volumeButton = findViewById(R.id.exo_volume_seekbar_scroll);
        sortButton = findViewById(R.id.exo_sort);
        thumbnailView = findViewById(R.id.thumbnail_view);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The extra must match the mode: with isMultiObject, Serializable_Extra is cast to
        // FileItem, otherwise to FileItem2, and a mismatch throws ClassCastException.
        if (getIntent().getBooleanExtra("isMultiObject", false)) {
            multiObjects = new ArrayList<>();
            // Refers to the list held by the SelectionHolder singleton, under an unchecked raw
            // cast.
            multiObjects = (ArrayList) SelectionHolder.getInstance().items;
            sourceList = new ArrayList<>();
            multiItem = (FileItem) getIntent().getSerializableExtra("Serializable_Extra");
            singleItem = null;
        } else {
            singleItems = new ArrayList<>();
            singleItems = (ArrayList) SelectionHolder.getInstance().items;
            sourceList = new ArrayList<>();
            multiItem = null;
            singleItem = (FileItem2) getIntent().getSerializableExtra("Serializable_Extra");
        }

        toolbar.setNavigationOnClickListener(new ActionClickHandler(this, 5));
        // Title and, further down, path come from singleItem when set, else from multiItem, so
        // Serializable_Extra must be present.
        toolbar.setTitle(singleItem != null ? singleItem.fileName : multiItem.fileName);

        playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
        playPauseButton.setOnClickListener(new PlayPauseClickListener(this, 7));
        forwardButton.setOnClickListener(new DialogButtonClickListener(this, 4));
        rewindButton.setOnTouchListener(new RewindTouchListener());
        skipButton.setOnTouchListener(new VideoTouchListener());
        volumeSeekButton.setOnTouchListener(new VideoTouchNoop());
        nextButton.setOnTouchListener(new VideoTouchListener());
        lockButton.setOnClickListener(new PlayerBarClickListener(this, 11));
        volumeButton.setOnClickListener(new NewFolderClickListener(this, 8));
        sortButton.setOnClickListener(new SortClickListener(this, 6));

        volumeReceiver = new VolumeReceiver();
        volumeReceiver.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        volumeReceiver.volumeListener = this;

        volumeFilter = new IntentFilter();
        volumeFilter.addAction("android.media.VOLUME_CHANGED_ACTION");

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        player.addListener(new PlayerEventListener(this));
        playerView.setPlayer(player);

        String path = singleItem != null ? singleItem.filePath : multiItem.filePath;
        Uri.parse(path);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this);
        Thread loaderThread;

        // FileItem2 data uses VideoPlaylistBuilder and FileItem data uses VideoPlaylistLoader.
        // Each gets the path, a data source factory and its own empty ConcatenatingMediaSource,
        // and it runs on a new thread, so onCreate returns without waiting for it.
        if (singleItem != null) {
            ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
            loaderThread = new Thread(new VideoPlaylistBuilder(this, path, dataSourceFactory, mediaSource));
        } else {
            ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
            loaderThread = new Thread(new VideoPlaylistLoader(this, path, dataSourceFactory, mediaSource));
        }
        loaderThread.start();

        // Apply the current music stream volume to the player
        int volume = -1;
        // With no AudioManager the check yields -1 and the whole block is skipped; otherwise the
        // stream volume is read twice.
        if ((volumeReceiver.audioManager != null ? volumeReceiver.audioManager.getStreamVolume(3) : -1) != -1) {
            volume = volumeReceiver.audioManager != null
                    ? volumeReceiver.audioManager.getStreamVolume(3)
                    : -1;
            // Read before setVolume, so the value kept for a muted stream is the player's earlier
            // volume.
            float previousVolume = player.getVolume();
            player.setVolume(volume);
            // If the music stream is at 0, keep the earlier player volume in savedVolume, mute the
            // player and show the volume-on icon. Otherwise savedVolume is restored only when one
            // was saved. It is reset to 0 above, so on a fresh create that branch does nothing.
            if (volume == 0) {
                savedVolume = previousVolume;
                player.setVolume(0.0F);
                volumeButton.setImageResource(R.drawable.exo_ic_volume_on);
            } else if (savedVolume != 0.0F) {
                player.setVolume(savedVolume);
                volumeButton.setImageResource(R.drawable.exo_ic_mute);
            }
        }

        // The listener is created here but only registered in onResume, which follows onCreate,
        // and unregistered in onPause.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationSensorListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Nulling after release means any later null check on player skips it.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public final void init() {
        // Translucent status and navigation bars over a half-transparent black background
        getWindow().setFlags(67108864, 67108864);
        getWindow().setFlags(134217728, 134217728);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        // Clearing the UI visibility flags leaves the system bars shown, the same state
        // showControls sets.
        getWindow().getDecorView().setSystemUiVisibility(0);
    }

    /**
     * Toolbar and overlay get 8 (GONE) and leave the layout, while the volume and sort buttons get
     * 4 (INVISIBLE) and keep their space. hideLock true hides the lock button too, and false keeps
     * it visible.
     */
    public final void hideControls(boolean hideLock) {
        toolbar.setVisibility(8);
        overlay.setVisibility(8);
        volumeButton.setVisibility(4);
        sortButton.setVisibility(4);
        if (hideLock) {
            lockButton.setVisibility(4);
        } else {
            lockButton.setVisibility(0);
        }
        // An open sort popup is dismissed, but the field still refers to the dismissed window.
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        // Immersive full screen: hide navigation and status bars
        getWindow().getDecorView().setSystemUiVisibility(6150);
    }

    /**
     * Undoes hideControls, including the lock button whatever hideLock was, and clears the system
     * UI flags to bring the bars back.
     */
    public final void showControls() {
        toolbar.setVisibility(0);
        overlay.setVisibility(0);
        volumeButton.setVisibility(0);
        lockButton.setVisibility(0);
        sortButton.setVisibility(0);
        getWindow().getDecorView().setSystemUiVisibility(0);
    }

    /**
     * Builds a fresh popup below anchor on each call and replaces the sortPopup field. The window
     * wraps its content (-2) in both directions and is focusable because of the true argument.
     */
    public void showSortPopup(View anchor) {
        View popupView = getLayoutInflater().inflate(R.layout.item_sort_list, null);
        RelativeLayout sortOption = popupView.findViewById(R.id.sort_option_item);
        sortPopup = new PopupWindow(popupView, -2, -2, true);
        sortOption.setOnClickListener(new PreviousClickListener(this, 9));

        // 2 in unit 1 (dip) converted to pixels and rounded: at a density of 2.75 that is 5.5, so
        // the popup sits 6 px below the anchor.
        int offsetPx = Math.round(TypedValue.applyDimension(1, 2.0F, getResources().getDisplayMetrics()));
        sortPopup.showAsDropDown(anchor, 0, offsetPx);
        sortPopup.getContentView().setOnClickListener(new MenuActionClickListener(this, 7));
    }

    /**
     * The system volume changed: at 0 the player is muted (keeping its volume in savedVolume),
     * otherwise a kept volume is given back, as onCreate does at start.
     */
    @Override
    public final void onVolumeChanged(int volume) {
        if (volume == 0) {
            // Only a non-zero player volume is kept, so a second 0 event does not overwrite the
            // kept one. For example, with the player at 0.8 and the stream going to 0, savedVolume
            // becomes 0.8 and the player is muted; when the stream returns to 5, the player goes
            // back to 0.8.
            if (player.getVolume() != 0.0F) {
                savedVolume = player.getVolume();
            }
            player.setVolume(0.0F);
            volumeButton.setImageResource(R.drawable.exo_ic_volume_on);
        } else if (savedVolume != 0.0F) {
            player.setVolume(savedVolume);
            volumeButton.setImageResource(R.drawable.exo_ic_mute);
        }
    }

    /**
     * The playlist (sourceList) in a bottom sheet, the playing video marked; a tap plays that
     * video.
     */
    public final void showPlaylistSheet() {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        // The sort popup is closed first either way; the early return keeps a second sheet from
        // opening over a showing one.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            return;
        }
        int index = player.getCurrentMediaItemIndex();
        // Marks only the entry at the player's current index; if index lies outside the list, no
        // entry is marked.
        for (int i = 0; i < sourceList.size(); i++) {
            sourceList.get(i).current = i == index;
        }
        bottomSheet = new BottomSheetDialog(this, 2132017470);
        bottomSheet.setContentView(2131558475);
        recyclerView = bottomSheet.findViewById(2131362768);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new MediaListAdapter(player, this, sourceList, 1, new PlayerQueueCallback(this, 1, player));
        recyclerView.setAdapter(listAdapter);
        // Math.max keeps the scroll position at 0 should the index be negative.
        recyclerView.scrollToPosition(Math.max(index, 0));
        bottomSheet.findViewById(R.id.dismiss_sheet).setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The popup is anchored to the menu item's own view; if that view cannot be found,
            // nothing is shown but the event still counts as handled.
            View view = findViewById(R.id.action_settings);
            if (view != null) {
                showSortPopup(view);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            // Position and play-when-ready are read before pausing, so onResume can restore both.
            savedPosition = player.getCurrentPosition();
            wasPlaying = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
        // Pairs with registerReceiver in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay paired.
        unregisterReceiver(volumeReceiver);
        sensorManager.unregisterListener(orientationListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Skipped on the first resume, since savedPosition stays 0 until a pause stores a non-zero
        // position.
        if (player != null && savedPosition != 0) {
            player.seekTo(savedPosition);
            player.setPlayWhenReady(wasPlaying);
        }
        // With this activity as its volumeListener, VolumeReceiver receives VOLUME_CHANGED_ACTION
        // only between onResume and onPause.
        registerReceiver(volumeReceiver, volumeFilter);
        sensorManager.registerListener(orientationListener, accelerometer, 3);
    }
}
