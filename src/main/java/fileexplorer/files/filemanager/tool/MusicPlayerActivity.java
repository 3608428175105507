/*
 * Runs the player screen and drives MainService through a bound connection. Unless launched from
 * the mini player, onCreate takes a FileItem or FileItem2 from Serializable_Extra, shows its name
 * and starts the service with the same extras. onStart binds. On the first connection, the
 * activity either attaches to the service's player or builds a new media session and
 * SimpleExoPlayer, then loads the queue on a worker thread. The service then calls back through
 * PlaybackListener to update title, artwork and the queue list, and onStop detaches the listener
 * and unbinds.
 */
package fileexplorer.files.filemanager.tool;

import app.files.MediaListAdapter;
import callbacks.PlaybackListener;
import controls.SortOptionListener;
import controls.ToolbarNavListener;
import app.models.FileItem;
import app.model.FileItem2;
import tasks.MultiItemQueueLoader;
import tasks.SingleItemQueueLoader;
import app.handlers.MenuActionClickListener;
import app.handlers.MoreClickListener;
import app.handlers.MusicPlaylistStartTask;
import app.handlers.MusicPlayerSecondTouchListener;
import app.handlers.MusicPlayerTouchListener;
import app.handlers.PlayPauseClickListener;
import app.handlers.PopupDismissListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * Acts as MainService's PlaybackListener while bound; isServiceReady limits the player setup in
 * onServiceConnected to the first connection of each activity instance.
 */
public class MusicPlayerActivity extends BaseActivity implements PlaybackListener {
   public static final int DEFAULT_VALUE = 0;
   public ImageButton forwardButton;
   public ImageButton playButton;
   public ImageButton nextButton;
   public ImageButton rewindButton;
   public ImageButton skipBackButton;
   public ImageButton skipForwardButton;
   /**
    * The callbacks touch songAdapter and songList only while this sheet is non-null and showing.
    */
   public BottomSheetDialog queueSheet;
   public boolean isBound;
   /**
    * Set true after the first connection, so rebinding after onStop and onStart only re-registers
    * the listener instead of rebuilding the session and player.
    */
   public boolean isServiceReady;
   /**
    * Comes from the isNavByMiniPlayer extra. When true, onCreate starts no service, and the first
    * connection attaches to the player the service already holds.
    */
   public boolean fromMiniPlayer;
   public TextView titleText;
   public TextView artistText;
   public ImageView albumArt;
   public ImageView defaultArt;
   public RecyclerView songList;
   public MediaListAdapter songAdapter;
   public FileItem2 currentSong;
   public FileItem currentPlaylist;
   public MainService service;
   /**
    * Comes from the isByNotification extra. When true, back and service stop open HomeActivity in
    * a new, cleared task before finishing.
    */
   public boolean fromNotification;
   public PlayerControlView playerView;
   public PopupWindow sortPopup;
   public Toolbar toolbar;
   /**
    * Registers this activity as the listener on every connect; the setup below runs only while
    * isServiceReady is still false.
    */
   public final ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName className, IBinder service) {
         MusicPlayerActivity.this.isBound = true;
         MainService binder = ((MainService.LocalBinder) service).getService();
         MusicPlayerActivity.this.service = binder;
         binder.listener = MusicPlayerActivity.this;
         if (!MusicPlayerActivity.this.isServiceReady) {
            if (MusicPlayerActivity.this.fromMiniPlayer) {
               // A null player leaves the control view without a player, but title, art and repeat
               // icon are still read back from the service's current path.
               SimpleExoPlayer player = binder.player;
               if (player != null) {
                  MusicPlayerActivity.this.playerView.setPlayer(player);
               }

               if (MusicPlayerActivity.this.service != null) {
                  String path = MusicPlayerActivity.this.service.getCurrentMediaPath();
                  if (path != null) {
                     int lastSlash = path.lastIndexOf("/");
                     if (lastSlash != -1) {
                        MusicPlayerActivity.this.toolbar.setTitle(path.substring(lastSlash + 1));
                        MusicPlayerActivity.this.titleText.setText(path.substring(lastSlash + 1));
                     }

                     MusicPlayerActivity.this.loadMetadata(Uri.parse(path));
                  }

                  // Passing cycle false only syncs the repeat icon with the player's mode.
                  MusicPlayerActivity.this.cycleRepeatMode(MusicPlayerActivity.this.service.player, MusicPlayerActivity.this.playButton, false);
               }
            } else {
               // Set up the media session
               if (MainService.mediaSession != null) {
                  // The new session goes into the same static field, so any earlier session is
                  // released first.
                  MainService.mediaSession.release();
               }

               MainService.mediaSession = new MediaSessionCompat(binder, "MainService");
               MainService.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
               MainService.mediaSession.setMediaButtonReceiver(null);
               PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
               // 823 is a bit mask of PlaybackStateCompat actions. The builder is stored on the
               // service as stateBuilder, beside a fresh metadataBuilder.
               stateBuilder.setActions(823L);
               binder.stateBuilder = stateBuilder;
               MainService.mediaSession.setPlaybackState(stateBuilder.build());
               binder.metadataBuilder = new MediaMetadataCompat.Builder();
               MediaSessionCompat session = MainService.mediaSession;
               // SessionCallback is an inner class of MainService, so it is created through the
               // binder instance. new Handler() ties its callbacks to the current looper, which is
               // the main thread because onServiceConnected runs there.
               MainService.SessionCallback callback = binder.new SessionCallback();
               session.setCallback(callback, new Handler());
               MainService.mediaSession.setActive(true);

               // Create a fresh player and start loading the queue
               MainService playerService = MusicPlayerActivity.this.service;
               PlayerControlView controlView = MusicPlayerActivity.this.playerView;
               DefaultTrackSelector trackSelector = new DefaultTrackSelector(playerService);
               DefaultLoadControl loadControl = new DefaultLoadControl();
               // Mode 2 is EXTENSION_RENDERER_MODE_PREFER, so extension decoders are tried before
               // platform ones.
               DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(playerService.getApplicationContext())
                       .setExtensionRendererMode(2);
               // Any player the service still holds is stopped and released before the field is
               // replaced, so its decoders and threads are freed.
               SimpleExoPlayer oldPlayer = playerService.player;
               if (oldPlayer != null) {
                  oldPlayer.stop();
                  playerService.player.release();
                  playerService.player = null;
               }

               playerService.player = new SimpleExoPlayer.Builder(playerService, renderersFactory).setTrackSelector(trackSelector)
                       .setLoadControl(loadControl).build();
               // The service receives player events, and the control view drives the same player.
               playerService.player.addListener(playerService);
               controlView.setPlayer(playerService.player);
               FileItem2 song = playerService.currentSong;
               String path;
               // A single song wins: its filePath is used when currentSong is set, otherwise the
               // filePath of currentList is used.
               if (song != null) {
                  path = song.filePath;
               } else {
                  path = playerService.currentList.filePath;
               }

               DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(playerService);
               Thread thread;
               // The queue is built off the main thread. SingleItemQueueLoader handles a single
               // song and MultiItemQueueLoader handles the rest; each gets the path, the data
               // source factory and an empty ConcatenatingMediaSource.
               if (playerService.currentSong != null) {
                  ConcatenatingMediaSource source = new ConcatenatingMediaSource();
                  thread = new Thread(new SingleItemQueueLoader(playerService, path, dataSourceFactory, source));
               } else {
                  ConcatenatingMediaSource source = new ConcatenatingMediaSource();
                  thread = new Thread(new MultiItemQueueLoader(playerService, path, dataSourceFactory, source));
               }

               thread.start();
            }

            // Set after either branch, so later connections skip both the attach and the rebuild.
            MusicPlayerActivity.this.isServiceReady = true;
         }

      }

      @Override
      public final void onServiceDisconnected(ComponentName className) {
         // Clearing service makes the null checks in onStop and onServiceStopped skip it until it
         // reconnects.
         MusicPlayerActivity.this.isBound = false;
         MusicPlayerActivity.this.service = null;
      }
   };

   @Override
   public final int getLayoutId() {
      return 2131558439;
   }

   /**
    * Only redraws the queue list, and only while its sheet is showing; the transport buttons are
    * not touched here.
    */
   @Override
   public final void onPlaybackStateChanged(PlaybackStateCompat state) {
      BottomSheetDialog sheet = this.queueSheet;
      if (sheet != null && sheet.isShowing()) {
         MediaListAdapter adapter = this.songAdapter;
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }

   }

   @Override
   public final void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks) {
      // runOnUiThread runs the task at once on the main thread and posts it from any other thread,
      // so the service may call this from any thread.
      this.runOnUiThread(new MusicPlaylistStartTask(this, index, exoPlayer, mediaSource, totalTracks));
   }

   /**
    * Returns the queue index of the entry whose path equals the whole URI string, or -1 when the
    * sheet is hidden or nothing matches. For example, with three entries and the second matching,
    * entry 1 is flagged current, entries 0 and 2 are cleared, the list scrolls to 1 and 1 is
    * returned. The title is rewritten only when it differs from the file name after the last
    * slash.
    */
   @Override
   public final int onTrackChanged(Uri uri) {
      String path = uri.toString();
      int lastSlash = path.lastIndexOf("/");
      int currentIndex = -1;
      if (lastSlash != -1) {
         String fileName = path.substring(lastSlash + 1);
         if (!this.toolbar.getTitle().equals(fileName)) {
            this.toolbar.setTitle(fileName);
            this.titleText.setText(fileName);
         }
      }

      this.loadMetadata(uri);
      BottomSheetDialog sheet = this.queueSheet;
      if (sheet != null && sheet.isShowing() && this.songAdapter != null) {
         // Mark the playing entry in the queue list
         for (int i = 0; i < this.songAdapter.items.size(); i++) {
            if (this.songAdapter.items.get(i).path.equals(path)) {
               this.songAdapter.items.get(i).current = true;
               currentIndex = i;
            } else {
               this.songAdapter.items.get(i).current = false;
            }
         }

         this.songAdapter.notifyDataSetChanged();
         RecyclerView list = this.songList;
         if (list != null) {
            list.scrollToPosition(currentIndex);
         }
      }

      return currentIndex;
   }

   /**
    * Unlike onStop, this leaves service.listener as it is and only releases the binding.
    */
   @Override
   public final void unbindFromService() {
      if (this.isBound) {
         this.unbindService(this.serviceConnection);
         this.isBound = false;
      }

   }

   /**
    * Below SDK 27 the translucent flags are cleared: navigation only from 23 to 26, both status
    * and navigation below 23. Both bars are then painted black, and system UI visibility is reset
    * to 0, which drops flags such as a light status bar.
    */
   @Override
   public final void init() {
      int sdk = Build.VERSION.SDK_INT;
      if (sdk < 27) {
         if (sdk >= 23) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
         } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
         }
      }

      Window window = this.getWindow();
      String black = "#000000";
      window.setStatusBarColor(Color.parseColor(black));
      this.getWindow().setNavigationBarColor(Color.parseColor(black));
      this.getWindow().getDecorView().setSystemUiVisibility(0);
   }

   /**
    * With cycle false, this only sets the icon for the player's ExoPlayer repeat mode. With cycle
    * true, it advances ALL (2) to ONE (1), ONE to OFF (0) with shuffle turned on, and OFF back to
    * ALL. Shuffle is disabled on the other two steps, and each step updates the icon and shows a
    * toast for the new mode. For example, mode 1 becomes 0 with shuffle on. A null player does
    * nothing.
    */
   public final void cycleRepeatMode(SimpleExoPlayer player, ImageButton button, boolean cycle) {
      if (player == null) {
         return;
      }

      if (!cycle) {
         if (player.getRepeatMode() == 2) {
            button.setImageResource(2131231222);
         } else if (player.getRepeatMode() == 1) {
            button.setImageResource(2131231268);
         } else if (player.getRepeatMode() == 0) {
            button.setImageResource(2131231280);
         }
      } else {
         Context appContext;
         int messageId;
         if (player.getRepeatMode() == 2) {
            button.setImageResource(2131231268);
            player.setRepeatMode(1);
            player.setShuffleModeEnabled(false);
            appContext = this.getApplicationContext();
            messageId = 2131952214;
            Toast.makeText(appContext, this.getString(messageId), Toast.LENGTH_SHORT).show();
         } else if (player.getRepeatMode() == 1) {
            button.setImageResource(2131231280);
            player.setRepeatMode(0);
            player.setShuffleModeEnabled(true);
            appContext = this.getApplicationContext();
            messageId = 2131952259;
            Toast.makeText(appContext, this.getString(messageId), Toast.LENGTH_SHORT).show();
         } else if (player.getRepeatMode() == 0) {
            button.setImageResource(2131231222);
            player.setRepeatMode(2);
            player.setShuffleModeEnabled(false);
            appContext = this.getApplicationContext();
            messageId = 2131951953;
            Toast.makeText(appContext, this.getString(messageId), Toast.LENGTH_SHORT).show();
         }
      }

   }

   /**
    * Key 2 is METADATA_KEY_ARTIST, so artistText shows the artist, or Unknown when none is stored.
    * With embedded art, the bitmap is shown and the default image hidden; otherwise the reverse.
    * INVISIBLE keeps both views in the layout. Exceptions are only logged and leave earlier text
    * and images, and the retriever is released in every case.
    */
   public final void loadMetadata(Uri uri) {
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      try {
         mmr.setDataSource(this.getApplicationContext(), uri);
         String titleString = mmr.extractMetadata(2);
         if (titleString == null) {
            titleString = "Unknown";
         }

         this.artistText.setText(titleString);
         byte[] art = mmr.getEmbeddedPicture();
         if (art != null && art.length > 0) {
            this.defaultArt.setVisibility(View.INVISIBLE);
            this.albumArt.setVisibility(View.VISIBLE);
            this.albumArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
         } else {
            this.defaultArt.setVisibility(View.VISIBLE);
            this.albumArt.setVisibility(View.INVISIBLE);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            mmr.release();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Reads the launch intent and, unless fromMiniPlayer, starts MainService with the same
    * isMultiObject and Serializable_Extra values; binding waits for onStart.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.isBound = false;
      this.isServiceReady = false;
      this.playerView = (PlayerControlView) this.findViewById(2131362612);
      // Transport buttons are looked up inside the PlayerControlView's own layout, not the
      // activity's root.
      this.playButton = (ImageButton) this.playerView.findViewById(2131362706);
      this.nextButton = (ImageButton) this.playerView.findViewById(2131362404);
      this.titleText = (TextView) this.findViewById(2131362926);
      this.artistText = (TextView) this.findViewById(2131361990);
      this.albumArt = (ImageView) this.findViewById(2131362911);
      this.defaultArt = (ImageView) this.findViewById(2131362073);
      this.rewindButton = (ImageButton) this.playerView.findViewById(2131362229);
      this.forwardButton = (ImageButton) this.playerView.findViewById(2131362228);
      this.skipBackButton = (ImageButton) this.playerView.findViewById(2131362224);
      this.skipForwardButton = (ImageButton) this.playerView.findViewById(2131362233);
      this.toolbar = (Toolbar) this.findViewById(2131362510);
      this.setSupportActionBar(this.toolbar);
      this.toolbar.setNavigationOnClickListener(new ToolbarNavListener(this, 8));
      this.titleText.setSelected(true);
      this.fromMiniPlayer = this.getIntent().getBooleanExtra("isNavByMiniPlayer", false);
      this.fromNotification = this.getIntent().getBooleanExtra("isByNotification", false);
      if (!this.fromMiniPlayer) {
         // isMultiObject decides how Serializable_Extra is cast: a FileItem when set, a FileItem2
         // otherwise. The other field is cleared.
         if (this.getIntent().getBooleanExtra("isMultiObject", false)) {
            this.currentPlaylist = (FileItem) this.getIntent().getSerializableExtra("Serializable_Extra");
            this.currentSong = null;
         } else {
            this.currentPlaylist = null;
            this.currentSong = (FileItem2) this.getIntent().getSerializableExtra("Serializable_Extra");
         }

         // The name comes from the song when one was passed, otherwise from the FileItem.
         String displayName = this.currentSong != null ? this.currentSong.fileName : this.currentPlaylist.fileName;
         this.toolbar.setTitle(displayName);
         if (this.currentSong != null) {
            displayName = this.currentSong.fileName;
         } else {
            displayName = this.currentPlaylist.fileName;
         }

         this.titleText.setText(displayName);
         Intent intent = new Intent(this.getApplicationContext(), MainService.class);
         intent.putExtra("isMultiObject", this.getIntent().getBooleanExtra("isMultiObject", false));
         intent.putExtra("Serializable_Extra", this.getIntent().getSerializableExtra("Serializable_Extra"));
         Context appContext = this.getApplicationContext();
         // From API 26, a service started while the app may be in the background must go through
         // startForegroundService, and the service must then call startForeground promptly.
         if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(appContext, intent);
         } else {
            appContext.startService(intent);
         }
      }

      this.playButton.setOnClickListener(new MoreClickListener(this, 4));
      this.nextButton.setOnClickListener(new MenuActionClickListener(this, 3));
      this.rewindButton.setOnTouchListener(new MusicPlayerTouchListener());
      this.forwardButton.setOnTouchListener(new MusicPlayerSecondTouchListener());
      this.skipForwardButton.setOnTouchListener(new MusicPlayerTouchListener());
      this.skipBackButton.setOnTouchListener(new MusicPlayerSecondTouchListener());
   }

   @Override
   public final void onBackPressed() {
      this.unbindFromService();
      // For a notification launch, NEW_TASK with CLEAR_TASK replaces the task with HomeActivity,
      // so back leads into the app instead of out of it.
      if (this.fromNotification) {
         Intent homeIntent = new Intent(this, HomeActivity.class);
         homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         homeIntent.putExtra("isFirstWinCalled", true);
         homeIntent.putExtra("isLanguageChanged", false);
         this.startActivity(homeIntent);
      }

      this.finish();
   }

   @Override
   public final void onStart() {
      super.onStart();
      // Binds on every start when not bound. BIND_AUTO_CREATE creates the service if it is not
      // running, for example after a mini-player launch, where onCreate starts nothing.
      if (!this.isBound) {
         Intent intent = new Intent(this, MainService.class);
         this.isBound = this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
      }

   }

   @Override
   public final void onStop() {
      super.onStop();
      // Detach so the service does not call back into a stopped activity; a rebind in onStart
      // attaches it again.
      if (this.service != null && this.service.listener == this) {
         this.service.listener = null;
      }

      // After unbinding, isBound is false so the next onStart binds again.
      if (this.isBound) {
         this.unbindService(this.serviceConnection);
         this.isBound = false;
      }

   }

   /**
    * The service is gone, so this screen closes too, sending notification launches to HomeActivity
    * as back does.
    */
   @Override
   public final void onServiceStopped() {
      if (this.service != null) {
         this.service.listener = null;
      }

      if (this.fromNotification) {
         Intent homeIntent = new Intent(this, HomeActivity.class);
         homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         homeIntent.putExtra("isFirstWinCalled", true);
         homeIntent.putExtra("isLanguageChanged", false);
         this.startActivity(homeIntent);
      }

      this.finish();
   }

   /**
    * Shows a popup below the anchor, shifted left by four times a dimension resource and down by
    * 2dp (applyDimension unit 1 is DIP). For example, a 12px dimension gives an x offset of -48px.
    * -2 is WRAP_CONTENT for both sizes, and true makes the popup focusable, so an outside tap
    * dismisses it.
    */
   public void showSortPopup(View anchor) {
      View popupView = this.getLayoutInflater().inflate(2131558656, null);
      View optionView = (RelativeLayout) popupView.findViewById(2131362033);
      this.sortPopup = new PopupWindow(popupView, -2, -2, true);
      optionView.setOnClickListener(new SortOptionListener(this, 5));
      int offsetX = -(this.getResources().getDimensionPixelSize(2131165194) * 4);
      DisplayMetrics metrics = this.getResources().getDisplayMetrics();
      this.sortPopup.showAsDropDown(anchor, offsetX, Math.round(TypedValue.applyDimension(1, 2.0F, metrics)));
      this.sortPopup.getContentView().setOnClickListener(new PlayPauseClickListener(this, 2));
      this.sortPopup.setOnDismissListener(new PopupDismissListener());
   }

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // Returns true so the inflated items appear.
      this.getMenuInflater().inflate(2131689481, menu);
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Only this item opens the popup, anchored to its own view in the toolbar; the item is
      // consumed even when that view is not found.
      if (item.getItemId() == 2131362910) {
         View anchor = this.findViewById(2131362910);
         if (anchor != null) {
            this.showSortPopup(anchor);
         }

         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
