/*
 * Exercises the favourites screen, whose list comes from favourite rows in the app database rather
 * than from a folder scan. favourite() writes a file to the external storage root and inserts its
 * row. openFromHome() follows the home tile and waits until the screen's first load is done, and
 * names() reads whichever list the adapter is showing. Tests drive row clicks through the
 * adapter's listener, the bottom buttons, the popup and the dialogs, then check the file, its row
 * and the recycle bin. setUp resets the singletons and clears FileProvider's root cache, and
 * tearDown closes the database, so each test starts from its own storage.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupMenu;

import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowPopupMenu;

/** Favourites: started from the home screen's favourites tile. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteActivityTest {
    private Application app;
    private ManagerDataBase db;
    /**
     * External storage root; every favourite file is written directly in it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // Built after clearing the instance, so db is a fresh database for this test and the same
        // one the screen will get.
        db = ManagerDataBase.getInstance(app);
        root = Environment.getExternalStorageDirectory();
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes an AssertionError, so setup fails outright
            // rather than running with stale roots.
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * Polls up to 250 times. Each round sleeps 20 ms so background threads can run, then advances
     * the main looper 20 ms so their posted results get handled, giving about 5 s at most. The
     * final idle() runs whatever is already due before the last check, and the assertion fails
     * only if the condition never came true.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A file on storage with its favourite row, as the other screens' "add to favourites" store it. */
    private File favourite(String name, int type) throws Exception {
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing the name as content gives the file a nonzero length, which the row then
            // records as its size.
            out.write(name.getBytes());
        }
        // The row copies the file's timestamp, absolute path and length, so it matches the file on
        // disk.
        db.favFileDao().insertAll(new FileItem2(name, type, file.lastModified(), file.lastModified(), file.getAbsolutePath(),
                file.length(), 0, 0, true, false, false, 0, null, null, null));
        return file;
    }

    private FavouriteActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_favourites).performClick();
        // The started intent is read from the home activity's own shadow.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouriteActivity.class.getName(), next.getComponent().getClassName());
        FavouriteActivity activity = Robolectric.buildActivity(FavouriteActivity.class, next).setup().get();
        // A non-null optionsMenu means the menu has been created. Together with no action running
        // and the loading bar hidden, this means the first load is finished, so tests can read the
        // adapter at once.
        waitFor(() -> activity.optionsMenu != null && !activity.isActionRunning
                && activity.loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    private static ArrayList<String> names(FavouriteActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        // filteredItems is used when set, so names reflects the rows a search has narrowed the
        // list to; otherwise it reads the full items list.
        for (FileItem2 item : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    public void listsTheFavouriteRowsWhoseFilesExist() throws Exception {
        favourite("notes.txt", 5);
        favourite("pack.zip", 8);
        // gone.txt gets a row but no file, and old.txt gets a row marking it as binned plus a file
        // inside the recycle bin. Neither may be listed, which leaves 2 of the 4 rows.
        File gone = new File(root, "gone.txt");
        db.favFileDao().insertAll(new FileItem2("gone.txt", 5, 0, 0, gone.getAbsolutePath(), 1, 0, 0, true, false, false,
                0, null, null, null));
        // The bin path is recycleBinDir, then the id, then the original absolute path. The row
        // below carries the same id string, so the row and the bin file agree.
        File binned = new File(RecycleBinState.recycleBinDir + "400025003000" + new File(root, "old.txt").getAbsolutePath());
        assertTrue(binned.getParentFile().mkdirs());
        assertTrue(binned.createNewFile());
        db.favFileDao().insertAll(new FileItem2("old.txt", 5, 0, 0, new File(root, "old.txt").getAbsolutePath(), 1, 0, 0,
                false, false, false, System.currentTimeMillis(), null, "400025003000", null));

        FavouriteActivity activity = openFromHome();

        ArrayList<String> names = names(activity);
        assertEquals(2, names.size());
        assertTrue(names.contains("notes.txt"));
        assertTrue(names.contains("pack.zip"));
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    @Test
    public void tapOpensTheFileWithItsType() throws Exception {
        File zip = favourite("pack.zip", 8);
        FavouriteActivity activity = openFromHome();

        // The row's position is looked up by name because the adapter, not insertion order,
        // decides where pack.zip sits.
        activity.adapter.listener.onItemClick(names(activity).indexOf("pack.zip"));

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A type-8 row must open with the application/zip type, and the data Uri must end with the
        // file's name.
        assertEquals("application/zip", open.getType());
        assertTrue(open.getData().toString().endsWith(zip.getName()));
    }

    @Test
    public void removeFromFavouritesDropsTheRowButKeepsTheFile() throws Exception {
        File notes = favourite("notes.txt", 5);
        FavouriteActivity activity = openFromHome();

        activity.adapter.listener.onItemLongClick(0);
        activity.findViewById(R.id.r5).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // The row is already a favourite, so the ad_to_fav item must read as "remove from
        // favourites"; the title is checked before the item is chosen.
        assertEquals(app.getString(R.string.rem_from_favs), popup.getMenu().findItem(R.id.ad_to_fav).getTitle().toString());
        // The item is handed straight to the activity's onMenuItemClick, as the popup's click
        // listener would do.
        activity.onMenuItemClick(popup.getMenu().findItem(R.id.ad_to_fav));

        waitFor(() -> activity.adapter.items.isEmpty() && !activity.isActionRunning);
        // Only the row goes: the file stays on disk, and the now-empty list shows the empty view.
        assertNull(db.favFileDao().getByPath(notes.getAbsolutePath()));
        assertTrue(notes.exists());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void deleteMovesTheFileToTheRecycleBin() throws Exception {
        File notes = favourite("notes.txt", 5);
        FavouriteActivity activity = openFromHome();

        activity.adapter.listener.onItemLongClick(0);
        activity.findViewById(R.id.r4).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // Waiting for both the empty list and the dismissed progress dialog makes sure the whole
        // delete has finished before the file and row are checked.
        waitFor(() -> activity.adapter.items.isEmpty() && activity.progressDialog == null);

        assertFalse(notes.exists());
        FileItem2 row = db.favFileDao().getByPath(notes.getAbsolutePath());
        assertNotNull(row);
        assertNotNull(row.deleteId);
        // After binning, the row keeps a deleteId but no longer counts as a favourite.
        assertFalse(row.isFileFav);
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + notes.getAbsolutePath()).exists());
    }

    /** Copy with no free space left: the notice says so and its OK closes it. */
    @Test
    public void copyWithoutFreeSpaceSaysSo() throws Exception {
        favourite("notes.txt", 5);
        // registerStats(root, 100, 0, 0) reports 100 blocks with 0 free and 0 available, so any
        // copy to this storage has no room.
        ShadowStatFs.registerStats(root, 100, 0, 0);
        FavouriteActivity activity = openFromHome();

        activity.adapter.listener.onItemLongClick(0);
        activity.findViewById(R.id.r2).performClick();
        // r2 opens the destination chooser, and store_layout picks internal storage. The
        // free-space check runs at that point and shows the notice instead of going on.
        ShadowDialog.getLatestDialog().findViewById(R.id.store_layout).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        ArrayList<View> message = new ArrayList<>();
        notice.getWindow().getDecorView().findViewsWithText(message, app.getString(R.string.not_enough_space), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, message.size());
        notice.findViewById(R.id.ok_but).performClick();

        assertFalse(notice.isShowing());
        // No destination picker may be started after the notice is closed.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFileTheRecycleBinCannotTakeStaysAFavourite() throws Exception {
        File notes = favourite("notes.txt", 5);
        Runnable unblock = ApkActivityTest.blockRecycleBin();
        try {
            FavouriteActivity activity = openFromHome();
            activity.adapter.listener.onItemLongClick(0);
            activity.findViewById(R.id.r4).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
            // A dismissed progress dialog marks the end of the failed delete.
            waitFor(() -> activity.progressDialog == null);

            assertTrue(notes.exists());
            assertEquals(1, activity.adapter.items.size());
            FileItem2 row = db.favFileDao().getByPath(notes.getAbsolutePath());
            // The row is untouched: still a favourite and with no deleteId.
            assertTrue(row.isFileFav);
            assertNull(row.deleteId);
        } finally {
            unblock.run();
        }
    }
}
