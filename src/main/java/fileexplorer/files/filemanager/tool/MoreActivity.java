/*
 * Builds a screen of option rows plus a playback strip that mirrors MainService. onCreate finds
 * the views, stores the language preference in currentPath and attaches listeners to the rows and
 * buttons. onStart binds to the service only when FormatUtils reports it running. Once connected,
 * the activity registers itself as the service's PlaybackListener, so track and state callbacks
 * update the title, album art and play/pause icon, and refreshPlayerState pulls the same data on
 * demand. onStop, unbindFromService and onBackPressed detach the listener and unbind, and
 * onServiceStopped hides the appSettings view.
 */
package fileexplorer.files.filemanager.tool;

import actions.FavoriteClickListener;
import actions.InfoClickListener;
import ads.InterstitialHelper;
import callbacks.PlaybackListener;
import app.config.ConfigKeys;
import app.core.AppController;
import com.zipoapps.premiumhelper.util.PremiumHelperUtils;
import controls.PlayerBarClickListener;
import controls.PreviousClickListener;
import controls.ToolbarNavListener;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.handlers.DeleteClickListener;
import app.handlers.DetailsClickListener;
import app.handlers.DialogButtonClickListener;
import app.handlers.MoreLanguageRowClickListener;
import app.handlers.HideClickListener;
import app.handlers.NewFolderClickListener;
import app.handlers.PlaylistClickListener;
import app.handlers.ShareClickListener;
import app.views.LockClickListener;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.imageview.ShapeableImageView;

import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * Receives track and playback events from MainService through the service's listener field. This
 * class sets that field when it connects or restarts while bound, and clears it when it stops or
 * unbinds.
 */
public class MoreActivity extends BaseActivity implements PlaybackListener {
   public static final int DEFAULT_VALUE = 0;
   public ShapeableImageView albumArt;
   public RelativeLayout appSettings;
   public AppPreferences prefs;
   public RelativeLayout settingsRow;
   public RelativeLayout shareRow;
   public RelativeLayout deleteRow;
   public RelativeLayout renameRow;
   public RelativeLayout detailsRow;
   public RelativeLayout hideRow;
   public RelativeLayout playlistRow;
   public RelativeLayout lockRow;
   public RelativeLayout favoriteRow;
   public RelativeLayout infoRow;
   public Toolbar toolbar;
   public ImageButton playPauseButton;
   public ImageButton previousButton;
   /**
    * Language preference read once in onCreate; onActivityResult compares the current preference
    * with it to tell whether the language changed while this screen was open.
    */
   public String currentPath;
   /**
    * Set from bindService's return value and cleared on unbind or disconnect. onStart uses it to
    * choose between reusing a binding and binding anew, and the unbind paths check it before
    * calling unbindService.
    */
   public boolean isBound;
   public boolean skipRefresh;
   public TextView titleText;
   public MainService service;
   public AppCompatImageView placeholderArt;
   /**
    * On connect, the binder is cast to MainService.LocalBinder and this activity becomes the
    * service listener. The current state is then pulled at once rather than waiting for a
    * callback.
    */
   public final ServiceConnection serviceConnection = new ServiceConnection() {
      @Override
      public final void onServiceConnected(ComponentName cn, IBinder binder) {
         MoreActivity.this.isBound = true;
         MoreActivity.this.service = ((MainService.LocalBinder) binder).getService();
         MoreActivity.this.service.listener = MoreActivity.this;
         MoreActivity.this.refreshPlayerState();
      }

      @Override
      public final void onServiceDisconnected(ComponentName name) {
         // Dropping the reference makes refreshPlayerState and the listener checks skip the
         // service until the next connection.
         MoreActivity.this.isBound = false;
         MoreActivity.this.service = null;
      }
   };

   /**
    * Detaches before hiding the appSettings view, so the stopped service no longer holds this
    * activity as its listener.
    */
   @Override
   public final void onServiceStopped() {
      if (this.service != null) {
         this.service.listener = null;
      }

      this.appSettings.setVisibility(View.GONE);
   }

   @Override
   public final int getLayoutId() {
      return 2131558437;
   }

   @Override
   public final int onTrackChanged(Uri uri) {
      String path = uri.toString();
      int lastSlash = path.lastIndexOf("/");
      if (lastSlash != -1) {
         String fileName = path.substring(lastSlash + 1);
         this.titleText.setText(fileName);
      }

      this.loadAlbumArt(uri);
      return -1;
   }

   @Override
   public final void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks) {
   }

   @Override
   public final void onPlaybackStateChanged(PlaybackStateCompat state) {
      // 3 is PlaybackStateCompat.STATE_PLAYING; every other state, including paused and buffering,
      // gets the second icon.
      if (state.getState() == 3) {
         this.playPauseButton.setImageResource(2131231245);
      } else {
         this.playPauseButton.setImageResource(2131231257);
      }

   }

   @Override
   public final void init() {
   }

   /**
    * Loads artwork for the URI with MediaMetadataRetriever. With an embedded picture, the
    * placeholder is hidden and the decoded bitmap is shown; with none, the placeholder is shown
    * and a fixed drawable is set on albumArt. Any exception, such as an unreadable URI, is only
    * logged and leaves both views as they were. The retriever is released in finally whether or
    * not reading succeeded.
    */
   public final void loadAlbumArt(Uri uri) {
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      try {
         mmr.setDataSource(this.getApplicationContext(), uri);
         byte[] art = mmr.getEmbeddedPicture();
         if (art != null && art.length > 0) {
            this.placeholderArt.setVisibility(View.GONE);
            this.albumArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
         } else {
            this.placeholderArt.setVisibility(View.VISIBLE);
            this.albumArt.setImageResource(2131231028);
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
    * Pulls the service's current state instead of waiting for a callback; it is called on connect
    * and from onStart when already bound. With no service it does nothing. The appSettings view is
    * shown even when the current path is null, and title and art then keep their old values.
    */
   public final void refreshPlayerState() {
      if (this.service != null) {
         if (this.service.isPlaying()) {
            this.playPauseButton.setImageResource(2131231245);
         } else {
            this.playPauseButton.setImageResource(2131231257);
         }

         this.appSettings.setVisibility(View.VISIBLE);
         String path = this.service.getCurrentMediaPath();
         if (path != null) {
            int lastSlash = path.lastIndexOf("/");
            if (lastSlash != -1) {
               this.titleText.setText(path.substring(lastSlash + 1));
            }

            this.loadAlbumArt(Uri.parse(path));
         }
      }

   }

   @Override
   public final void onStart() {
      super.onStart();
      // Binding only when the service already runs keeps BIND_AUTO_CREATE from creating it just
      // for this screen; otherwise the appSettings view is hidden.
      if (FormatUtils.isServiceRunning(this.getApplicationContext())) {
         if (this.isBound) {
            if (this.service != null) {
               this.service.listener = this;
            }

            this.refreshPlayerState();
         } else {
            Intent intent = new Intent(this, MainService.class);
            // isBound takes bindService's result; refreshPlayerState then runs from
            // onServiceConnected, not here.
            this.isBound = this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
         }
      } else {
         this.appSettings.setVisibility(View.GONE);
      }

   }

   @Override
   public final void onStop() {
      super.onStop();
      if (this.isBound) {
         // The listener is cleared only if it still points here, so a screen that registered
         // itself afterwards keeps receiving events.
         if (this.service != null && this.service.listener == this) {
            this.service.listener = null;
         }
         this.unbindService(this.serviceConnection);
         this.isBound = false;
      }

   }

   /**
    * Same teardown as onStop; onBackPressed calls it before finishing so the binding is released
    * right away.
    */
   @Override
   public final void unbindFromService() {
      if (this.isBound) {
         if (this.service != null && this.service.listener == this) {
            this.service.listener = null;
         }
         this.unbindService(this.serviceConnection);
         this.isBound = false;
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      InterstitialHelper.logScreen("more_screen");
      this.settingsRow = (RelativeLayout) this.findViewById(2131362693);
      this.shareRow = (RelativeLayout) this.findViewById(2131362696);
      this.deleteRow = (RelativeLayout) this.findViewById(2131362702);
      this.renameRow = (RelativeLayout) this.findViewById(2131362254);
      this.detailsRow = (RelativeLayout) this.findViewById(2131362699);
      this.hideRow = (RelativeLayout) this.findViewById(2131362694);
      this.playlistRow = (RelativeLayout) this.findViewById(2131362703);
      this.lockRow = (RelativeLayout) this.findViewById(2131362692);
      this.favoriteRow = (RelativeLayout) this.findViewById(2131362701);
      this.infoRow = (RelativeLayout) this.findViewById(2131362657);
      this.appSettings = (RelativeLayout) this.findViewById(2131362470);
      this.albumArt = (ShapeableImageView) this.findViewById(2131362507);
      this.titleText = (TextView) this.findViewById(2131362973);
      this.playPauseButton = (ImageButton) this.findViewById(2131362036);
      this.previousButton = (ImageButton) this.findViewById(2131362035);
      this.placeholderArt = (AppCompatImageView) this.findViewById(2131362928);
      this.toolbar = (Toolbar) this.findViewById(2131362510);
      this.setSupportActionBar(this.toolbar);
      this.toolbar.setNavigationOnClickListener(new DialogButtonClickListener(this, 1));
      // isBound must start false so the first onStart binds instead of assuming a live connection.
      this.skipRefresh = false;
      this.isBound = false;
      this.prefs = AppPreferences.getInstance(this);
      // Captured before any listener here can change the preference, which gives onActivityResult
      // its baseline.
      this.currentPath = this.prefs.getLanguage();
      this.settingsRow.setOnClickListener(new NewFolderClickListener(this, 4));
      this.shareRow.setOnClickListener(new ShareClickListener(this, 2));
      this.deleteRow.setOnClickListener(new FavoriteClickListener(this, 2));
      this.renameRow.setOnClickListener(new InfoClickListener(this, 4));
      this.detailsRow.setOnClickListener(new DeleteClickListener(this, 1));
      this.hideRow.setOnClickListener(new LockClickListener(this, 4));
      this.playlistRow.setOnClickListener(new PlaylistClickListener(this, 1));
      this.lockRow.setOnClickListener(new MoreLanguageRowClickListener(this, 5));
      this.favoriteRow.setOnClickListener(new HideClickListener(this, 4));
      this.infoRow.setOnClickListener(new DetailsClickListener(this, 2));
      this.previousButton.setOnClickListener(new PreviousClickListener(this, 6));
      this.playPauseButton.setOnClickListener(new ToolbarNavListener(this, 7));
      this.appSettings.setOnClickListener(new PlayerBarClickListener(this, 6));
   }

   @Override
   public final void onBackPressed() {
      // Unbinds first so the service stops calling this screen, then lets
      // InterstitialHelper.handleBack run before finishing.
      this.unbindFromService();
      InterstitialHelper.handleBack(this);
      this.finish();
   }

   @Override
   public final void onResume() {
      super.onResume();
      this.skipRefresh = false;
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Only request code 8782 is handled; every other result goes only to the superclass.
      super.onActivityResult(requestCode, resultCode, data);
      // Close when the stored language differs from the one seen at creation
      if (requestCode == 8782 && !this.prefs.getLanguage().equals(this.currentPath)) {
         // Home restarts in a fresh task (as the music player's notification path starts it), so
         // it shows the new language.
         this.startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                 .putExtra("isFirstWinCalled", true).putExtra("isLanguageChanged", true));
         this.finish();
      }

   }

   /** Rate row: the app's store page. */
   public final void openStorePage() {
      // If no app can open the link, startActivity throws ActivityNotFoundException. The catch
      // only logs it, so the tap has no visible effect.
      try {
         this.startActivity(new Intent(Intent.ACTION_VIEW,
                 Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** Feedback row: a mail to the support address. */
   public final void sendFeedback() {
      // ACTION_SENDTO with a mailto URI lets only mail apps answer, and the app name is used as
      // the subject. A device without a mail app is handled like the store link above.
      Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + this.getString(R.string.support_email)));
      intent.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name));
      try {
         this.startActivity(intent);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** About row: the configured settings link, as the settings screen's about row. */
   public final void openAboutLink() {
      // The link comes from AppController's configuration under ConfigKeys.SETTINGS_LINK and is
      // opened by PremiumHelperUtils.openUrl.
      PremiumHelperUtils.openUrl(this, AppController.Companion.getInstance().configuration.get(ConfigKeys.SETTINGS_LINK));
   }
}
