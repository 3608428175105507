/*
 * Exercises the recent-files screen opened from the home tile: files changed in the last 30 days
 * under a day header, search, select-all, visible toolbar items, opening files, favourites,
 * rename, and deleting to the recycle bin or for good. setUp clears the singletons, opens a fresh
 * database, clears FileProvider's static root cache and registers MediaStoreProvider. write
 * creates files under external storage. openFromHome waits until the menu exists and loading has
 * ended, and fileRow finds rows by name, so tests never depend on row positions.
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
import android.view.View;
import android.widget.EditText;

import app.model.FileItem2;
import app.models.FileItem;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Recent files (through the MediaStore stand-in): started from the home screen's recent tile. */
@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {
    private Application app;
    private ManagerDataBase db;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // db is fetched after the singleton is cleared, so it is the same database instance the
        // screen will get.
        db = ManagerDataBase.getInstance(app);
        root = Environment.getExternalStorageDirectory();
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so setup fails outright instead of
            // running with stale FileProvider roots.
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * Polls at most 250 rounds; each round sleeps 20 ms for background threads and then advances
     * the main looper by 20 ms to deliver their posted work, about 5 seconds in all. A final idle
     * and assert fail the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private File write(String name) throws Exception {
        File file = new File(root, name);
        // Creates parent folders such as Docs for nested names; the result is ignored because the
        // folder may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file holds the bytes of its own name, so no file is empty.
            out.write(name.getBytes());
        }
        return file;
    }

    private RecentActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_recent).performClick();
        // The started intent is read from the home activity's shadow, and its component must be
        // RecentActivity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecentActivity.class.getName(), next.getComponent().getClassName());
        RecentActivity activity = Robolectric.buildActivity(RecentActivity.class, next).setup().get();
        // optionsMenu is non-null once the menu is built, and the progress bar being GONE marks
        // the end of the first load; tests read both menu items and rows.
        waitFor(() -> activity.optionsMenu != null && !activity.isLoading
                && activity.loadingProgressBar.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Only rows with viewType 1 are matched, which skips headers such as row 0. Returns the first
     * matching index, or -1 when the name is absent; the delete and rename waits poll for that -1
     * or for a new name.
     */
    private static int fileRow(RecentActivity activity, String name) {
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            FileItem item = activity.adapter.items.get(i);
            if (item.viewType == 1 && item.fileName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listsTheFilesOfTheLast30DaysUnderADayHeader() throws Exception {
        write("Docs/report.pdf");
        write("notes.txt");
        File old = write("old.txt");
        // Backdated by 40 days, so old.txt lies outside the 30-day window the screen lists.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000));

        RecentActivity activity = openFromHome();

        ArrayList<FileItem> items = activity.adapter.items;
        // The first row is a header (viewType 0), so every file row sits at an index above 0.
        assertEquals(0, items.get(0).viewType);
        assertTrue(fileRow(activity, "report.pdf") > 0);
        assertEquals(1, items.get(fileRow(activity, "report.pdf")).fileType);
        assertTrue(fileRow(activity, "notes.txt") > 0);
        assertEquals(5, items.get(fileRow(activity, "notes.txt")).fileType);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        // Search keeps the matching file rows only.
        activity.adapter.isSearchMode = true;
        activity.searchEditText.setText("notes");
        // filteredItems is null until filtering has run, so the condition checks for null before
        // reading its size.
        waitFor(() -> activity.adapter.filteredItems != null && activity.adapter.filteredItems.size() == 1);
        assertEquals("notes.txt", activity.adapter.filteredItems.get(0).fileName);
    }

    @Test
    public void selectAllWhileSearchingCountsTheShownFiles() throws Exception {
        write("notes.txt");
        write("report.pdf");
        RecentActivity activity = openFromHome();
        activity.adapter.isSearchMode = true;
        activity.searchEditText.setText("notes");
        waitFor(() -> activity.adapter.filteredItems != null && activity.adapter.filteredItems.size() == 1);

        // A RoboMenuItem carrying the select-all id is passed straight to onOptionsItemSelected.
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_select_all));

        // With "notes" showing one of two files, select-all counts only the shown file, so the
        // title reads "1 " followed by the selected string.
        assertEquals("1 " + activity.getString(R.string.selected), activity.toolbar.getTitle().toString());
    }

    @Test
    public void toolbarShowsSearchAndViewOverTheListAndSelectAllInSelection() throws Exception {
        write("notes.txt");
        RecentActivity activity = openFromHome();

        // Both sides use List.toString form: over the list only search and the view toggle are
        // visible, and once a long press starts selection only select-all is visible.
        assertEquals("[" + R.id.action_search + ", " + R.id.action_view_toggle + "]", visibleItems(activity.optionsMenu));
        activity.adapter.selectionListener.onItemLongClick(fileRow(activity, "notes.txt"));
        assertEquals("[" + R.id.action_select_all + "]", visibleItems(activity.optionsMenu));
    }

    /**
     * Collects the ids of visible items in menu order and returns the list's toString, so the
     * result can be compared as one string.
     */
    private static String visibleItems(android.view.Menu menu) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids.toString();
    }

    @Test
    public void tapOpensTheFileWithItsType() throws Exception {
        write("pack.zip");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemClick(fileRow(activity, "pack.zip"));

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A zip is opened directly with an ACTION_VIEW intent typed application/zip, without the
        // chooser sheet that PDFs get.
        assertEquals("application/zip", open.getType());
    }

    @Test
    public void moreMenuAddsTheSelectedFileToTheFavourites() throws Exception {
        File notes = write("notes.txt");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemLongClick(fileRow(activity, "notes.txt"));
        // layout_4 opens the more popup; the item with id action_info is passed to the activity's
        // onMenuItemClick, and the assertions below expect it to store a favourite.
        activity.findViewById(R.id.layout_4).performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        activity.onMenuItemClick(popup.getMenu().findItem(R.id.action_info));

        // The action finishes off the main thread; it is done once isActionInProgress clears and
        // selection mode has ended.
        waitFor(() -> !activity.isActionInProgress && !activity.adapter.isSelectionMode);
        FileItem2 row = db.favFileDao().getByPath(notes.getAbsolutePath());
        assertNotNull(row);
        assertTrue(row.isFileFav);
    }

    @Test
    public void deleteMovesTheSelectedFileToTheRecycleBin() throws Exception {
        File notes = write("notes.txt");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemLongClick(fileRow(activity, "notes.txt"));
        // layout_3 starts the delete, and the test waits until the confirmation dialog is actually
        // showing before pressing delete_but.
        activity.findViewById(R.id.layout_3).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // The file row being gone, progressDialog being cleared and isLoading being false together
        // mark the end of both the delete and the reload.
        waitFor(() -> fileRow(activity, "notes.txt") == -1 && activity.progressDialog == null && !activity.isLoading);

        assertFalse(notes.exists());
        FileItem2 row = db.favFileDao().getByPath(notes.getAbsolutePath());
        assertNotNull(row);
        assertNotNull(row.deleteId);
        // Recycle-bin copies sit at recycleBinDir + deleteId + the original absolute path.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + notes.getAbsolutePath()).exists());
    }

    /** A document with no chosen app opens "open with"; the reader card's install opens its store page. */
    @Test
    public void documentTapOffersTheReadersStorePage() throws Exception {
        write("report.pdf");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemClick(fileRow(activity, "report.pdf"));
        // With no app chosen for PDFs, the tap opens a bottom sheet instead of a VIEW intent, so
        // the test waits for that sheet.
        waitFor(() -> activity.bottomSheetDialog != null && activity.bottomSheetDialog.isShowing());
        // In this sheet the view with id cancel is the reader card's install button; tapping it
        // starts a VIEW intent for a Play Store page and closes the sheet.
        activity.bottomSheetDialog.findViewById(R.id.cancel).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));
        assertFalse(activity.bottomSheetDialog.isShowing());
    }

    @Test
    public void afterARenameATapStillOpensTheFile() throws Exception {
        File pack = write("pack.zip");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemLongClick(fileRow(activity, "pack.zip"));
        activity.findViewById(R.id.layout_4).performClick();
        activity.onMenuItemClick(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_rename));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_text)).setText("box");
        dialog.findViewById(R.id.ok_but).performClick();
        // The rename is done once a box.zip row appears and the dialog has closed.
        waitFor(() -> fileRow(activity, "box.zip") != -1 && !dialog.isShowing());
        assertTrue(new File(root, "box.zip").exists() && !pack.exists());

        // The row is looked up again by its new name instead of reusing the earlier index.
        activity.adapter.selectionListener.onItemClick(fileRow(activity, "box.zip"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteWithThePermanentBoxTickedDeletesForGood() throws Exception {
        File notes = write("notes.txt");
        RecentActivity activity = openFromHome();

        activity.adapter.selectionListener.onItemLongClick(fileRow(activity, "notes.txt"));
        activity.findViewById(R.id.layout_3).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Ticking check_img before delete makes the delete permanent, so no recycle-bin row is
        // written for the path.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        waitFor(() -> fileRow(activity, "notes.txt") == -1 && activity.progressDialog == null && !activity.isLoading);

        assertFalse(notes.exists());
        assertNull(db.favFileDao().getByPath(notes.getAbsolutePath()));
    }
}
