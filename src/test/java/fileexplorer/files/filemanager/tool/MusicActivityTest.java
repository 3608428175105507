/*
 * Drives the music list screen from the home tile through listing, search, share, copy, move,
 * delete, favourite, rename and details. setUp clears the preference and database singletons and
 * registers MediaStoreProvider. It writes a 400-byte song.mp3 and a non-audio notes.txt into the
 * external Music folder, resets the static action lock and picker target, grants all-files access
 * and empties FileProvider's root cache. Every test enters through openFromHome, which waits for
 * the first load. The press and more helpers select a song by long press, and pasteInto plays the
 * storage picker's part for copy and move and returns its result to the music screen.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.actions.FileListFragment;
import app.model.FileItem2;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The music screen (home tile "Music"): the device's audio files; a tap plays the song; the
 * selection is shared, copied, moved, deleted, renamed or shown in details.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private Application app;
    /**
     * The one audio file each test starts with; the player intent, the recycle-bin path and the
     * database rows are all checked against its path.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both singletons are nulled so getInstance builds fresh ones against this test's
        // application and storage instead of reusing those an earlier test left behind.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // Registers the app's MediaStoreProvider under its authority, so the screen's audio
        // queries resolve in the test process.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Asserting on mkdirs makes the setup fail at once if the Music folder cannot be created.
        assertTrue(music.mkdirs());
        song = new File(music, "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[400]);
        }
        // Not audio: stays out of the list.
        new File(music, "notes.txt").createNewFile();
        // Both are static, so a lock left set or a picker target left by an earlier test would
        // leak in; the copy test relies on secondFragment starting null.
        StorageActivity.actionsLocked = false;
        RecycleBinState.secondFragment = null;
        // All-files access for the storage picker; FileProvider's roots are cached per process.
        ShadowEnvironment.addExternalDir("volume0");
        // The package is mapped to the app's uid first, so the AppOps shadow can match that uid
        // and package when MODE_ALLOWED is set for MANAGE_EXTERNAL_STORAGE.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // sCache is a private static map, so it is reached by reflection and cleared; roots are
        // then resolved again against this test's external storage directory.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Closes the database only when a test opened one; the next setUp drops the reference
        // either way.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * Also called from MusicPlayerActivityTest. Clicks the home Music tile, checks that the
     * started intent names MusicActivity, builds that activity from the same intent and polls
     * until loading has ended. The wait only requires at least one row, so tests that add a second
     * song wait again for a count of two.
     */
    static MusicActivity openFromHome(Application app) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_music).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        VideosActivityNewTest.waitFor(() -> !activity.isLoading && activity.adapter.getItemCount() > 0);
        return activity;
    }

    @Test
    public void listShowsTheAudioFileAndATapOpensThePlayerWithTheQueue() throws Exception {
        MusicActivity activity = openFromHome(app);
        // Only song.mp3 is listed, because notes.txt is not audio.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("song.mp3", activity.adapter.items.get(0).fileName);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Calls the adapter's click listener for row 0 directly rather than clicking a row view.
        activity.adapter.listener.onItemClick(0);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The tapped FileItem2 travels under the key "Serializable_Extra", and its filePath must
        // equal the song's path.
        assertEquals(song.getPath(), ((FileItem2) player.getSerializableExtra("Serializable_Extra")).filePath);
        // The shown list goes with it: the player's queue is built from it.
        assertSame(activity.adapter.items, SelectionHolder.getInstance().items);
    }

    @Test
    public void searchKeepsOnlyMatchingSongs() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(song.getParentFile(), "other.mp3"))) {
            out.write(new byte[10]);
        }
        MusicActivity activity = openFromHome(app);
        VideosActivityNewTest.waitFor(() -> activity.adapter.getItemCount() == 2);
        // Text set on resetToolbarNormal filters the list; idling the main looper lets the
        // text-change handling run before the count is read.
        activity.resetToolbarNormal.setText("oth");
        shadowOf(Looper.getMainLooper()).idle();
        // "oth" matches other.mp3 only, so getItemCount now reports the filtered size, 1, and
        // filteredItems holds that single row.
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("other.mp3", activity.adapter.filteredItems.get(0).fileName);
        // The clear button empties the field and the whole list shows again.
        activity.clearSearchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
    }

    /** Long press on the song of that name, then a tap on a selection bar button. */
    private static void press(MusicActivity activity, String name, int button) {
        // Every row with a matching name gets a long press; the names here are unique, so exactly
        // one row enters selection.
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).fileName.equals(name)) {
                activity.adapter.listener.onItemLongClick(i);
            }
        }
        // The bar button is clicked after the long press, so the action sees the song already
        // selected.
        activity.findViewById(button).performClick();
    }

    /** The more popup's item (one song selected). */
    private static void more(MusicActivity activity, int item) {
        // Always selects song.mp3, so every more-popup test acts on that one song.
        press(activity, "song.mp3", R.id.music_more);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Instead of tapping the shown popup, the test fetches its click listener from the shadow
        // and calls it with the menu item found by id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The picker (StorageActivity started for 1827) opens folder and pastes there; its result goes back. */
    private static void pasteInto(MusicActivity activity, String folder, boolean copy) throws Exception {
        // The picker must be started for result with request code 1827. The default passed to
        // getBooleanExtra is the opposite of copy, so a missing isCopy extra fails the check: for
        // a copy the default false would not equal true.
        IntentForResult started = ImagesActivityNewTest.startedForResult(activity, StorageActivity.class);
        assertEquals(1827, started.requestCode);
        assertEquals(copy, started.intent.getBooleanExtra("isCopy", !copy));
        // While the picker is open, the music screen must be recorded in
        // RecycleBinState.secondFragment.
        assertSame(activity, RecycleBinState.secondFragment);
        // The picker is built from the very intent the music screen started, so it gets the same
        // extras.
        StorageActivity picker = Robolectric.buildActivity(StorageActivity.class, started.intent).setup().get();
        FileListFragment f = picker.currentFragment();
        // Waits until the picker's first folder listing exists, is not busy and has rows, before
        // searching it for the target folder.
        VideosActivityNewTest.waitFor(() -> f.adapter != null && !f.isBusy && f.adapter.getItemCount() > 0);
        for (int i = 0; i < f.adapter.items.size(); i++) {
            if (f.adapter.items.get(i).fileName.equals(folder)) {
                f.adapter.listener.onItemClick(i);
            }
        }
        // The folder opens as a new level (a new fragment).
        VideosActivityNewTest.waitFor(() -> picker.currentFragment().currentPath.endsWith("/" + folder) && !picker.currentFragment().isBusy);
        // confirmText on the opened folder's fragment pastes there; the result code becomes
        // RESULT_OK once the paste has finished.
        picker.currentFragment().confirmText.performClick();
        VideosActivityNewTest.waitFor(() -> shadowOf(picker).getResultCode() == Activity.RESULT_OK);
        // Robolectric does not route one activity's result to another, so the picker's result
        // intent is delivered to the music screen by hand.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void shareSendsTheSelectedSongsToTheChooser() throws Exception {
        MusicActivity activity = openFromHome(app);
        press(activity, "song.mp3", R.id.music_share);
        // The chooser is polled for rather than read at once, so any work done before it starts
        // can finish first.
        VideosActivityNewTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Even a single selected song is sent as ACTION_SEND_MULTIPLE, with its URIs in
        // EXTRA_STREAM.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // Only the end of the path is checked; the prefix before /Music depends on how
        // FileProvider maps its roots.
        assertTrue(uris.get(0).getPath().endsWith("/Music/song.mp3"));
    }

    /** Without free space the no-space dialog shows; with it the picker's paste copies the song. */
    @Test
    public void copyChecksTheFreeSpaceThenPastesThroughThePicker() throws Exception {
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        assertTrue(backup.mkdirs());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts; 1000 blocks with 0 free and
        // 0 available leaves no space, so the 400-byte song cannot fit.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        MusicActivity activity = openFromHome(app);
        press(activity, "song.mp3", R.id.music_copy);
        // The first dialog's store_layout row runs the free-space check, which opens the no-space
        // dialog read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.store_layout).performClick();
        Dialog noSpace = ShadowDialog.getLatestDialog();
        noSpace.findViewById(R.id.ok_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the no-space dialog must end the action, and no picker may be started, so
        // secondFragment stays null.
        assertFalse(noSpace.isShowing());
        assertFalse(activity.isActionRunning);
        assertNull("no picker", RecycleBinState.secondFragment);

        // 100000 blocks with 50000 free and available leaves room for the song, so the second
        // attempt gets through to the picker.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // No new long press: the copy button is clicked again on the selection still in place.
        activity.findViewById(R.id.music_copy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.store_layout).performClick();
        pasteInto(activity, "Backup", true);
        assertTrue(new File(backup, "song.mp3").exists());
        // A copy keeps the source, and the copy also lies on external storage, so the reloaded
        // list shows two songs and selection mode ends.
        assertTrue(song.exists());
        VideosActivityNewTest.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals(2, activity.adapter.getItemCount());
        assertFalse(activity.adapter.selectionMode);
    }

    @Test
    public void moveTakesTheSongToTheFolderPickedAndTheListFollows() throws Exception {
        File backup = new File(Environment.getExternalStorageDirectory(), "Backup");
        assertTrue(backup.mkdirs());
        MusicActivity activity = openFromHome(app);
        press(activity, "song.mp3", R.id.music_move);
        ShadowDialog.getLatestDialog().findViewById(R.id.store_layout).performClick();
        pasteInto(activity, "Backup", false);
        File moved = new File(backup, "song.mp3");
        assertTrue(moved.exists());
        // A move removes the source file.
        assertFalse(song.exists());
        // The list reloads after the move, so the test waits until its first row points at the new
        // path.
        VideosActivityNewTest.waitFor(() -> moved.getPath().equals(activity.adapter.items.get(0).filePath));
        assertEquals(moved.getPath(), activity.adapter.items.get(0).filePath);
    }

    @Test
    public void deletesToTheRecycleBinOrForGood() throws Exception {
        File other = new File(song.getParentFile(), "other.mp3");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write(new byte[10]);
        }
        // With keep-deleted-files on, a delete without the permanent box sends the file to the
        // recycle bin.
        AppPreferences.getInstance(app).setKeepDeletedFiles(true);
        MusicActivity activity = openFromHome(app);
        VideosActivityNewTest.waitFor(() -> activity.adapter.getItemCount() == 2);
        press(activity, "song.mp3", R.id.music_delete);
        // An internal file: the "delete permanently" box, not the SD-card note.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sd_card_layout).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.perm_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // Waits for both the shorter list and loadingBar to be cleared before reading the database
        // and disk.
        VideosActivityNewTest.waitFor(() -> activity.adapter.getItemCount() == 1 && activity.loadingBar == null);
        assertEquals("other.mp3", activity.adapter.items.get(0).fileName);
        // The recycle bin keeps a row keyed by the original path. Its deleteId names the bin
        // folder, so the file lies at recycleBinDir + deleteId + original path.
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(song.getPath());
        assertNotNull("a recycle bin row", row);
        assertFalse(song.exists());
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + song.getPath()).exists());

        press(activity, "other.mp3", R.id.music_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // check_img ticks the permanent box, so this delete bypasses the bin.
        dialog.findViewById(R.id.check_img).performClick();
        dialog.findViewById(R.id.delete_but).performClick();
        VideosActivityNewTest.waitFor(() -> activity.adapter.getItemCount() == 0 && !activity.isProcessing);
        assertFalse(other.exists());
        // A permanent delete writes no row, and with no songs left the empty view is shown.
        assertNull("deleted for good: no row", ManagerDataBase.getInstance(app).favFileDao().getByPath(other.getPath()));
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void favouriteFromTheMorePopupStoresTheSong() throws Exception {
        MusicActivity activity = openFromHome(app);
        more(activity, R.id.ad_to_fav);
        VideosActivityNewTest.waitFor(() -> !activity.isProcessing && !activity.adapter.selectionMode);
        // The favourite flag lives in the same favFileDao rows the recycle bin uses, looked up by
        // path.
        assertTrue(ManagerDataBase.getInstance(app).favFileDao().getByPath(song.getPath()).isFileFav);
        assertEquals(app.getString(R.string.added_to_favs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesABlankNameAndKeepsTheExtension() throws Exception {
        MusicActivity activity = openFromHome(app);
        more(activity, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_text);
        // The field opens with the name minus its extension, so the user edits "song" and not
        // ".mp3".
        assertEquals("song", input.getText().toString());
        input.setText("  ");
        dialog.findViewById(R.id.ok_but).performClick();
        // A name made only of spaces is refused with a toast, and the dialog stays open for
        // another try.
        assertEquals(app.getString(R.string.name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("tune");
        dialog.findViewById(R.id.ok_but).performClick();
        // "tune" gets the kept extension, giving tune.mp3; the old file no longer exists, so the
        // rename happened on disk.
        VideosActivityNewTest.waitFor(() -> "tune.mp3".equals(activity.adapter.items.get(0).fileName));
        assertEquals("tune.mp3", activity.adapter.items.get(0).fileName);
        assertFalse(song.exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detailsShowTheSongsNameAndPath() throws Exception {
        MusicActivity activity = openFromHome(app);
        more(activity, R.id.details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("song.mp3", ((TextView) dialog.findViewById(R.id.file_name_tv)).getText().toString());
        assertEquals(song.getPath(), ((TextView) dialog.findViewById(R.id.tv_path_val)).getText().toString());
        dialog.findViewById(R.id.ok_but).performClick();
        // Idling the main looper lets the dialog's dismissal clear isActionRunning before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isActionRunning);
    }
}
