/*
 * Tests the settings screen reached from the home tile: the hidden-files switch and its effect on
 * the downloads list, turning off the keeping of deleted files, the dark theme choice, switching
 * language, and the remove-ads button when nothing is bought. setUp saves the default locale and
 * clears the preference and database singletons; tearDown closes the database, restores the locale
 * and resets night mode to follow-system, since both are process-wide and the theme and language
 * tests change them. waitFor here only waits and never fails; each test's own assertions decide.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;
    /**
     * Default locale at setup, put back in tearDown because the language test can change it.
     */
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
        Locale.setDefault(locale);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep and 100 ms of simulated main-looper time, about five
        // seconds of wall time.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Home's settings tile opens the settings screen; that screen is returned. */
    private SettingsActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_settings).performClick();
        // The started intent is taken from the application's record of started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void showHiddenFilesSwitchIsStoredAndTheDownloadsListSeesIt() throws Exception {
        // Registers MediaStoreProvider under its authority so the downloads screen can query it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Under Robolectric the public folders are not below the external storage root (on a device
        // they are); put the root above them so the MediaStore stand-in indexes the Download folder.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        // A dot-file, which counts as hidden and should be listed only once the setting is on.
        assertTrue(new File(downloads, ".secret.txt").createNewFile());

        SettingsActivity settings = openFromHome();
        // Starts unchecked: hidden files are off by default.
        SwitchCompat hiddenSwitch = settings.findViewById(R.id.auto_play_switch);
        assertFalse(hiddenSwitch.isChecked());
        // No music is playing, so the mini-player bar stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.player_layout).getVisibility());

        // Tapping the whole row toggles the switch and stores the choice.
        settings.findViewById(R.id.storage_settings_layout).performClick();

        assertTrue(hiddenSwitch.isChecked());
        // Read straight from the shared-preferences file, so the stored value is checked and not
        // only the switch.
        assertTrue(app.getSharedPreferences("ApplicationPreferences", 0).getBoolean("IS_SHOW_HIDDEN_FILE", false));
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        waitFor(() -> download.fileAdapter.items.size() > 0);
        // Exactly one item: the dot-file is the only thing created in Download, so it shows up
        // only because hidden files are now listed.
        assertEquals(1, download.fileAdapter.items.size());
        assertEquals(".secret.txt", download.fileAdapter.items.get(0).fileName);
    }

    @Test
    public void keepDeletedFilesOffAsksThenEmptiesTheRecycleBin() throws Exception {
        ManagerDataBase db = ManagerDataBase.getInstance(app);
        File binFolder = new File(RecycleBinState.recycleBinDir + "123412341234");
        assertTrue(binFolder.mkdirs());
        // A bin row tied to the bin folder above by the same id.
        db.favFileDao().insertAll(new FileItem2("a.txt", 5, 0, 0, "/storage/a.txt", 1, 0, 0, false, false, true,
                System.currentTimeMillis(), null, "123412341234", null));
        SettingsActivity settings = openFromHome();
        SwitchCompat keepSwitch = settings.findViewById(R.id.repeat_switch);
        // Keeping deleted files is on at the start.
        assertTrue(keepSwitch.isChecked());

        // Turning the option off asks first; confirming empties the bin.
        settings.findViewById(R.id.del_cache_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.keep_deleted_ok).performClick();
        // Waiting for the dialog to close gives the emptying time to finish before the checks.
        waitFor(() -> !dialog.isShowing());

        assertFalse(keepSwitch.isChecked());
        assertFalse(AppPreferences.getInstance(app).isKeepDeletedFiles());
        assertFalse(binFolder.exists());
        // Both the folder on disk and its row must be removed.
        assertEquals(null, db.favFileDao().getByPath("/storage/a.txt"));
    }

    @Test
    public void darkThemeChoiceSetsNightMode() {
        SettingsActivity settings = openFromHome();

        settings.findViewById(R.id.theme_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picking a row applies the theme and closes the dialog without a separate OK.
        dialog.findViewById(R.id.theme_dark_row).performClick();

        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(AppPreferences.getInstance(app).isDarkMode());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void languageChoiceRestartsHomeInThatLanguage() throws Exception {
        SettingsActivity settings = openFromHome();

        settings.findViewById(R.id.language_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.language_list);
        // Rows are bound by a later layout pass, so the holder at position 5 is waited for before
        // clicking it.
        waitFor(() -> list.findViewHolderForAdapterPosition(5) != null);
        list.findViewHolderForAdapterPosition(5).itemView.performClick(); // French
        dialog.findViewById(R.id.language_ok).performClick();

        assertEquals("fr", AppPreferences.getInstance(app).getLanguage());
        // The screen finishes itself and starts a new home screen carrying the isLanguageChanged
        // extra.
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLanguageChanged", false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The new home screen applies the stored language to its resources.
        assertEquals("fr", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void removeAdsAnswersUnpaid() {
        SettingsActivity settings = openFromHome();
        View removeAds = settings.findViewById(R.id.button_show_purchase);
        assertEquals(View.VISIBLE, removeAds.getVisibility());

        // With no purchase, the button stays visible and the status line shows the restore-update
        // text.
        removeAds.performClick();

        assertFalse(premium.PremiumState.isPremium());
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        assertEquals(settings.getString(R.string.updating_restore),
                ((TextView) settings.findViewById(R.id.status_text)).getText().toString());
    }
}
