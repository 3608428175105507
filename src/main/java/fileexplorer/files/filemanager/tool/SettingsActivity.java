/*
 * Runs the settings screen. onCreate finds each row, switch and player-bar view. It fills the
 * switches, the theme label and the language label from AppPreferences, and gives each clickable
 * view a listener built from this activity and an integer code. While the activity is started and
 * the playback service is running, it binds to MainService, registers as the service's
 * PlaybackListener and shows the play state, track name and embedded album art in the player bar.
 * The binding is released in onStop, onBackPressed or unbindFromService, and serviceBound is
 * checked first so no path unbinds twice.
 */
package fileexplorer.files.filemanager.tool;

import favorites.FavoriteClickListener;

import clicks.ViewClickHandler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.SelectionAdapter;
import app.handlers.DarkModeClickListener;
import app.handlers.DarkModeToggleListener;
import app.handlers.LanguageChoiceClickListener;
import app.handlers.SettingsConfirmClickListener;
import app.models.CheckItem;

import app.handlers.DetailsClickListener;
import app.handlers.PlayPauseClickListener;
import app.handlers.SettingsClickListener;
import app.handlers.MenuActionClickListener;
import handlers.RateClickListener;
import app.handlers.MoreClickListener;
import app.handlers.NewFolderClickListener;
import app.handlers.ShareClickListener;
import app.handlers.DeleteClickListener;
import app.handlers.ItemClickListener;

import app.views.ClickHandler;

import player.PreviousClickListener;
import player.ToolbarNavListener;
import player.PlayerBarClickListener;

import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.storage.StorageUtils;

import premium.PremiumState;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.imageview.ShapeableImageView;

import callbacks.PlaybackListener;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import operations.FileOperation;

import java.io.File;
import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements PlaybackListener {

    /**
     * Integer code handed to the toolbar's navigation listener in onCreate.
     */
    public static final int DEFAULT_INDEX = 0;
    public RelativeLayout languageLayout, hiddenFilesLayout, themeLayout, storageLayout, sortLayout, viewLayout, clearCacheLayout, rateLayout, shareLayout, feedbackLayout, privacyLayout, aboutLayout;
    public TextView titleText, subtitleText, versionText;
    public SwitchCompat notifySwitch, backgroundSwitch, autoPlaySwitch, videoPlayerSwitch, repeatSwitch;
    public AppPreferences preferences;
    public Button removeAdsButton;
    public TextView statusText;
    public RelativeLayout playerBar;
    public ShapeableImageView albumArtView;
    public TextView trackNameText;
    public ImageButton playPauseButton, stopButton;
    public AppCompatImageView albumArtPlaceholder;
    public ManagerDataBase dataBase;

    /**
     * True from a successful bindService until the matching unbindService. Each unbind path checks
     * it and then clears it, because unbindService on a connection that is not registered throws
     * IllegalArgumentException.
     */
    public boolean serviceBound;
    /**
     * Set only while connected, so it is null before the first connection and after
     * onServiceDisconnected; each use below checks it for null first.
     */
    public MainService mainService;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // onStart already set the flag from bindService's return value. Setting it here as
            // well keeps it true when the system reconnects after an earlier
            // onServiceDisconnected.
            serviceBound = true;
            // The cast requires MainService to return its LocalBinder from onBind; any other
            // binder type throws ClassCastException here.
            MainService.LocalBinder binder = (MainService.LocalBinder) service;
            mainService = binder.getService();
            // From here on the service calls back into this activity's PlaybackListener methods,
            // such as onPlaybackStateChanged and onTrackChanged.
            mainService.listener = SettingsActivity.this;
            // The player bar is filled at once, so it does not wait for the next track or state
            // change.
            refreshPlayerState();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            // With the reference cleared, refreshPlayerState, onStart and onStop skip their
            // service calls until a new connection arrives.
            mainService = null;
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public final void onBackPressed() {
        // The connection is released before finish. When onStop runs later it finds serviceBound
        // false and does not unbind a second time.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBase = ManagerDataBase.getInstance(getApplicationContext());
        serviceBound = false;

        storageLayout = findViewById(R.id.storage_settings_layout);
        themeLayout = findViewById(R.id.theme_layout);
        titleText = findViewById(R.id.theme_text);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        repeatSwitch = findViewById(R.id.repeat_switch);
        videoPlayerSwitch = findViewById(R.id.shuffle_switch);
        notifySwitch = findViewById(R.id.notify_switch);
        backgroundSwitch = findViewById(R.id.switch_select);
        hiddenFilesLayout = findViewById(R.id.hidden_file_layout);
        sortLayout = findViewById(R.id.sort_layout);
        viewLayout = findViewById(R.id.view_layout);
        clearCacheLayout = findViewById(R.id.del_cache_layout);
        rateLayout = findViewById(R.id.rate_app_layout);
        shareLayout = findViewById(R.id.share_app_layout);
        feedbackLayout = findViewById(R.id.feedback_layout);
        privacyLayout = findViewById(R.id.privacy_layout);
        languageLayout = findViewById(R.id.language_layout);
        aboutLayout = findViewById(R.id.about_layout);
        versionText = findViewById(R.id.version_name_text);
        subtitleText = findViewById(R.id.language_text);
        removeAdsButton = findViewById(R.id.button_show_purchase);
        statusText = findViewById(R.id.status_text);
        // preferences must be assigned before the switch and label reads below, which all go
        // through it.
        preferences = AppPreferences.getInstance(this);

        playerBar = findViewById(R.id.player_layout);
        albumArtView = findViewById(R.id.art_album);
        trackNameText = findViewById(R.id.music_title);
        playPauseButton = findViewById(R.id.play_btn);
        stopButton = findViewById(R.id.stop);
        albumArtPlaceholder = findViewById(R.id.icon_view_music_64pt);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The toolbar's navigation (up) icon uses the same listener type as the about row, but
        // with DEFAULT_INDEX as its code.
        toolbar.setNavigationOnClickListener(new SettingsClickListener(this, DEFAULT_INDEX));

        // The label is the separator string followed by a version number written into the code,
        // not one read from the package info.
        String version = getString(R.string.settings_separator) + " 2.1.0.1";
        versionText.setText(version);

        // The preference each switch shows follows the getter, not the field name: autoPlaySwitch
        // shows hidden files, repeatSwitch keep-deleted-files, videoPlayerSwitch the video player,
        // notifySwitch the music player and backgroundSwitch the image viewer.
        boolean isCheckedAutoPlay = preferences.isShowHiddenFile();
        autoPlaySwitch.setChecked(isCheckedAutoPlay);

        boolean isCheckedRepeat = preferences.isKeepDeletedFiles();
        repeatSwitch.setChecked(isCheckedRepeat);

        boolean isCheckedShuffle = preferences.isVidPlayerOn();
        videoPlayerSwitch.setChecked(isCheckedShuffle);

        boolean isCheckedNotify = preferences.isMusPlayerOn();
        notifySwitch.setChecked(isCheckedNotify);

        boolean isCheckedBackground = preferences.isImgViewerOn();
        backgroundSwitch.setChecked(isCheckedBackground);

        // The theme row reads the dark-theme string when dark mode is on and the general app-theme
        // string otherwise.
        titleText.setText(getString(preferences.isDarkMode() ? R.string.theme_dark : R.string.app_theme));

        // Each row's action depends on the listener class together with its integer code, so
        // swapping a class or a code changes what that row does.
        languageLayout.setOnClickListener(new FavoriteClickListener(this, 4));
        aboutLayout.setOnClickListener(new SettingsClickListener(this, 1));
        storageLayout.setOnClickListener(new DeleteClickListener(this, 3));
        themeLayout.setOnClickListener(new ViewClickHandler(this, 3));
        feedbackLayout.setOnClickListener(new ItemClickListener(this, 5));
        privacyLayout.setOnClickListener(new MoreClickListener(this, 6));
        shareLayout.setOnClickListener(new MenuActionClickListener(this, 4));
        rateLayout.setOnClickListener(new RateClickListener(this, 2));
        hiddenFilesLayout.setOnClickListener(new ClickHandler(this, 5));
        sortLayout.setOnClickListener(new PlayPauseClickListener(this, 5));
        viewLayout.setOnClickListener(new DetailsClickListener(this, 4));
        clearCacheLayout.setOnClickListener(new PreviousClickListener(this, 8));
        removeAdsButton.setOnClickListener(new ToolbarNavListener(this, 9));
        stopButton.setOnClickListener(new PlayerBarClickListener(this, 10));
        playPauseButton.setOnClickListener(new NewFolderClickListener(this, 6));
        playerBar.setOnClickListener(new ShareClickListener(this, 5));

        // The cases compare whole strings, so "pt-rBR" never matches the "pt" case. A code not
        // listed leaves the text that the layout supplies.
        String language = preferences.getLanguage();
        switch (language) {
            case "pt-rBR":
                subtitleText.setText(getString(R.string.language_pt_rBR));
                break;
            case "ar":
                subtitleText.setText(getString(R.string.language_ar));
                break;
            case "de":
                subtitleText.setText(getString(R.string.language_de));
                break;
            case "en":
                subtitleText.setText(getString(R.string.language_english));
                break;
            case "es":
                subtitleText.setText(getString(R.string.language_es));
                break;
            case "fr":
                subtitleText.setText(getString(R.string.language_fr));
                break;
            case "in":
                subtitleText.setText(getString(R.string.language_in));
                break;
            case "ja":
                subtitleText.setText(getString(R.string.language_ja));
                break;
            case "ko":
                subtitleText.setText(getString(R.string.language_ko));
                break;
            case "ms":
                subtitleText.setText(getString(R.string.language_ms));
                break;
            case "nl":
                subtitleText.setText(getString(R.string.language_nl));
                break;
            case "pt":
                subtitleText.setText(getString(R.string.language_pt));
                break;
            case "ru":
                subtitleText.setText(getString(R.string.language_ru));
                break;
            case "th":
                subtitleText.setText(getString(R.string.language_th));
                break;
            case "tr":
                subtitleText.setText(getString(R.string.language_tr));
                break;
            case "vi":
                subtitleText.setText(getString(R.string.language_vi));
                break;
            case "zh":
                subtitleText.setText(getString(R.string.language_zh));
                break;
            default:
                break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // This runs on every resume, not just in onCreate, so a premium state that changes while
        // another screen is open is shown when the user returns. Non-premium users see the restore
        // text and the purchase button; premium users see the welcome title and the button is
        // removed from the layout.
        if (!PremiumState.isPremium()) {
            statusText.setText(R.string.updating_restore);
            removeAdsButton.setVisibility(View.VISIBLE);
        } else {
            statusText.setText(R.string.welcome_premium_title);
            removeAdsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // When the service is not running, no bind is attempted and the player bar is hidden.
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            if (serviceBound) {
                if (mainService != null) {
                    // onServiceStopped may have cleared the listener, so it is re-attached on each
                    // start while bound.
                    mainService.listener = this;
                }
                // The bar is refreshed again because the track or play state may have changed
                // while the activity was stopped.
                refreshPlayerState();
            } else {
                // The flag takes bindService's return value, so a bind that fails leaves it false
                // and no later unbind is tried.
                serviceBound = bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // This pairs with the bind in onStart. The flag is cleared so onBackPressed and
        // unbindFromService do not unbind again.
        if (mainService != null && mainService.listener == this) {
            mainService.listener = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void init() {
    }

    /**
     * The icon, bar visibility, track name and album art are all read from the bound service. With
     * no service nothing changes, so the bar keeps whatever visibility it had.
     */
    public final void refreshPlayerState() {
        if (mainService != null) {
            playPauseButton.setImageResource(mainService.isPlaying()
                    ? R.drawable.ic_svg_pause : R.drawable.ic_svg_play);
            playerBar.setVisibility(View.VISIBLE);
            String uriString = mainService.getCurrentMediaPath();
            if (uriString != null) {
                // The name shown is everything after the last slash; for example,
                // "/storage/emulated/0/Music/song.mp3" gives "song.mp3". A path with no slash
                // leaves the previous name in place, but the art is still loaded.
                int index = uriString.lastIndexOf("/");
                if (index != -1) {
                    trackNameText.setText(uriString.substring(index + 1));
                }
                loadAlbumArt(Uri.parse(uriString));
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Only STATE_PLAYING shows the pause icon; every other state, including buffering and
        // paused, shows the play icon.
        playPauseButton.setImageResource(state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? R.drawable.ic_svg_pause : R.drawable.ic_svg_play);
    }

    @Override
    public final int onTrackChanged(Uri uri) {
        String uriString = uri.toString();
        // The name is taken the same way as in refreshPlayerState, using the text after the last
        // slash of the URI string.
        int index = uriString.lastIndexOf("/");
        if (index != -1) {
            trackNameText.setText(uriString.substring(index + 1));
        }
        loadAlbumArt(uri);
        // Returns -1 in every case.
        return -1;
    }

    @Override
    public final void onServiceStopped() {
        if (mainService != null) {
            // The listener is detached so the stopped service no longer calls this activity, and
            // the bar is hidden until a later onStart finds the service running again.
            mainService.listener = null;
        }
        playerBar.setVisibility(View.GONE);
    }

    @Override
    public final void unbindFromService() {
        // This uses the same guarded unbind as onBackPressed and onStop, so it is harmless to call
        // when the activity is not bound.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public final void loadAlbumArt(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws when the URI cannot be opened. The catch then only logs, so
            // both art views keep what they showed before.
            retriever.setDataSource(getApplicationContext(), uri);
            byte[] coverArt = retriever.getEmbeddedPicture();
            // A picture is decoded only when there is a non-empty embedded one; if not, the
            // placeholder icon is shown and the image view gets the generic music drawable.
            if (coverArt != null && coverArt.length > 0) {
                albumArtPlaceholder.setVisibility(View.GONE);
                albumArtView.setImageBitmap(BitmapFactory.decodeByteArray(coverArt, 0, coverArt.length));
            } else {
                albumArtPlaceholder.setVisibility(View.VISIBLE);
                albumArtView.setImageResource(R.drawable.ic_svg_music);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally so the retriever is freed whether or not reading failed,
                // and its own exception is logged rather than passed on.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onPlaylistChanged(int i, SimpleExoPlayer simpleExoPlayer, ConcatenatingMediaSource concatenatingMediaSource, int i2) {
    }

    /**
     * Deletes depth first: the children are removed before their parent, because File.delete fails
     * on a directory that still has entries.
     */
    public final void deleteFileTree(File file) {
        // This is looked up again on every recursive call, once per file visited.
        boolean isSDCard = StorageUtils.hasRemovableStorage(SettingsActivity.this);

        try {
            // On API 30 and above, removable storage is not checked and each entry goes through
            // File.delete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (file.isDirectory()) {
                    // If listFiles returns null, for example for an unreadable directory, the loop
                    // throws NullPointerException. The catch logs it, and this directory's
                    // file.delete is skipped.
                    for (File child : file.listFiles()) {
                        deleteFileTree(child);
                    }
                }
            } else {
                String filePath = file.getPath();
                if (isSDCard) {
                    // Below API 30, files whose path contains the removable-storage root are
                    // deleted through FileOperation, and the early return skips the plain
                    // File.delete.
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(SettingsActivity.this))) {
                        if (file.isDirectory()) {
                            File[] files = file.listFiles();
                            for (File f : files) {
                                deleteFileTree(f);
                            }
                        }
                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    } else if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            deleteFileTree(child);
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            deleteFileTree(child);
                        }
                    }
                }
            }

            // The boolean result is ignored, so a failed delete produces no error.
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Language row: single-choice list of the languages; OK stores the chosen one. */
    public final void showLanguageDialog() {
        // codes and labels are parallel arrays: the label at index i names the code at index i.
        // Both must keep the same length and order.
        String[] codes = {"en", "es", "pt-rBR", "in", "ar", "fr", "ko", "nl", "pt", "tr", "ms", "zh", "ja", "de",
                "ru", "th", "vi"};
        int[] labels = {R.string.english, R.string.spanish, R.string.brazilian_portuguese, R.string.indonesian,
                R.string.arabic, R.string.french, R.string.korean, R.string.dutch, R.string.portuguese,
                R.string.turkish, R.string.malay, R.string.chinese, R.string.japanese, R.string.german,
                R.string.russian, R.string.thai, R.string.vietnamese};
        String language = preferences.getLanguage();
        ArrayList<CheckItem> items = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Exactly one item is checked when the stored language is in codes; if it is not, none
            // is.
            items.add(new CheckItem(getString(labels[i]), codes[i].equals(language)));
        }
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_language, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        SelectionAdapter adapter = new SelectionAdapter();
        // The same items list is given to the OK-button listener below, so the choice marked
        // through the adapter is what that listener receives.
        adapter.items = items;
        adapter.nightMode = preferences.isDarkMode();
        adapter.listener = position -> {
        };
        RecyclerView list = dialogView.findViewById(R.id.language_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The OK listener gets the dialog so it can dismiss it once the choice has been handled;
        // Cancel only dismisses.
        dialogView.findViewById(R.id.language_ok).setOnClickListener(new LanguageChoiceClickListener(this, items, dialog));
        dialogView.findViewById(R.id.language_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Theme row: light or dark; the current one is checked. */
    public final void showThemeDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_theme, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        AppCompatImageView lightIcon = dialogView.findViewById(R.id.theme_light_icon);
        AppCompatImageView darkIcon = dialogView.findViewById(R.id.theme_dark_icon);
        boolean dark = preferences.isDarkMode();
        // The two icons show the current mode, with exactly one of them checked.
        lightIcon.setImageResource(dark ? R.drawable.ic_unchecked : R.drawable.ic_checked);
        darkIcon.setImageResource(dark ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        // Each row listener gets both icons and the dialog, so either row can update both check
        // marks and close the dialog.
        dialogView.findViewById(R.id.theme_light_row).setOnClickListener(new DarkModeClickListener(this, lightIcon, darkIcon, dialog));
        dialogView.findViewById(R.id.theme_dark_row).setOnClickListener(new DarkModeToggleListener(this, lightIcon, darkIcon, dialog));
        dialog.show();
    }

    /** Keep-deleted-files turned off: asks first, as the recycle bin is then emptied. */
    public final void showKeepDeletedDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_keep_deleted, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // The confirming listener gets the dialog so it can dismiss it; Cancel dismisses with no
        // further action.
        dialogView.findViewById(R.id.keep_deleted_ok).setOnClickListener(new SettingsConfirmClickListener(this, dialog));
        dialogView.findViewById(R.id.keep_deleted_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Feedback row: a mail to the support address. */
    public final void sendFeedback() {
        // ACTION_SENDTO with a mailto URI, with the address taken from a string resource, limits
        // the chooser to mail apps. The app name fills the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        try {
            // With no app able to handle the intent, startActivity throws
            // ActivityNotFoundException, which is logged instead of crashing the screen.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Rate row: the app's store page. */
    public final void openStorePage() {
        try {
            // The store URL is built from getPackageName, so it points at whatever package is
            // installed. Failures to start are logged.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
