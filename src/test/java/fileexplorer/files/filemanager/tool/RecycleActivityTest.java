/*
 * Drives the recycle-bin screen end to end under Robolectric: each test seeds bin entries on disk
 * and in the app database, opens the screen through the home tile, and checks listing, search,
 * sorting, restore and permanent delete. moveToBin builds an entry's copy plus its row,
 * openFromHome waits until the screen has finished its first load, and selectAllAndConfirm runs
 * the select-all, action and confirm-dialog steps, then waits for the list to empty. setUp drops
 * the preference and database singletons and tearDown closes the database, so each test gets
 * singletons built for its own application. waitFor sleeps and idles the main looper in turns,
 * giving background work time to finish and its posted results a chance to run.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Recycle bin: started from the home screen's recycle-bin tile. */
@RunWith(RobolectricTestRunner.class)
public class RecycleActivityTest {
    private Application app;
    private ManagerDataBase db;
    /**
     * External storage root; the original paths of bin entries are built under it.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the singletons makes getInstance build new ones for this test's application
        // instead of reusing ones from an earlier test.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        db = ManagerDataBase.getInstance(app);
        root = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        // Closed only if something opened it during the test.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 250 rounds of a 20 ms sleep plus 20 ms of simulated main-looper time, so about
        // five seconds of wall time before giving up.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Runs whatever is still queued once the condition holds, so the caller sees the screen
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * A file moved to the bin as the internal-storage delete does it: its copy under
     * recycleBinDir + deleteId + original path, and a row with the bin folder and the time.
     */
    private File moveToBin(String relativePath, String text, String deleteId) throws Exception {
        File original = new File(root, relativePath);
        // The absolute path starts with a slash, so the copy nests under a folder named by
        // deleteId, for example bin dir + 400025003000 + root path + /b.txt.
        File copy = new File(RecycleBinState.recycleBinDir + deleteId + original.getAbsolutePath());
        // mkdirs returns false for a folder that already exists, so each call needs a deleteId and
        // path pair not used before in the same test.
        assertTrue(copy.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // Only the copy is written; the original path is left absent, which the restore and delete
        // tests rely on to tell what came back. The text length serves as the size because the
        // test strings are ASCII.
        db.favFileDao().insertAll(new FileItem2(original.getName(), 5, 0, 0, original.getAbsolutePath(), text.length(),
                0, 0, false, false, false, System.currentTimeMillis(), null, deleteId, null));
        return original;
    }

    /** Home screen → recycle-bin tile → RecycleActivity, with the bin listed. */
    private RecycleActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_recycle_bin).performClick();
        // Takes the intent the tile click started and builds the recycle screen from it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RecycleActivity.class.getName(), next.getComponent().getClassName());
        RecycleActivity activity = Robolectric.buildActivity(RecycleActivity.class, next).setup().get();
        // The screen counts as ready only when its options menu exists, no operation is running
        // and the loading bar is hidden; checks made earlier could see a partial load.
        waitFor(() -> activity.optionsMenu != null && !activity.operationRunning
                && activity.loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    private static ArrayList<String> names(RecycleActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        // filteredItems is non-null while a search is applied, so this returns what the screen
        // currently shows.
        for (FileItem2 item : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
            names.add(item.fileName);
        }
        return names;
    }

    /** Long press on the first row, select all, then the menu action and the dialog's confirm button. */
    private void selectAllAndConfirm(RecycleActivity activity, int menuAction) throws Exception {
        // Long press on row 0 enters selection mode, so at least one entry must be listed.
        activity.adapter.listener.onItemLongClick(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        activity.onOptionsItemSelected(new RoboMenuItem(menuAction));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The same confirm button id serves both the restore and the delete dialog.
        dialog.findViewById(R.id.delete_but).performClick();
        // Done once every row has left the adapter, the operation flag is down and the progress
        // dialog has been released.
        waitFor(() -> activity.adapter.items.isEmpty() && !activity.operationRunning && activity.progressDialog == null);
    }

    @Test
    public void listsBinEntriesWhoseCopyExistsAndDropsTheOthers() throws Exception {
        moveToBin("Docs/a.txt", "alpha", "392121342821");
        moveToBin("b.txt", "beta", "400025003000");
        // A row with no copy on disk, to check that the screen drops such rows from both the list
        // and the database.
        db.favFileDao().insertAll(new FileItem2("gone.txt", 5, 0, 0, new File(root, "gone.txt").getAbsolutePath(), 1,
                0, 0, false, false, false, System.currentTimeMillis(), null, "500030004000", null));

        RecycleActivity activity = openFromHome();

        ArrayList<String> names = names(activity);
        assertEquals(2, names.size());
        assertTrue(names.contains("a.txt"));
        assertTrue(names.contains("b.txt"));
        assertNull("a row whose copy is gone is removed", db.favFileDao().getByPath(new File(root, "gone.txt").getAbsolutePath()));
        assertEquals(View.GONE, activity.emptyStateLayout.getVisibility());
        // Over a bin that holds items, the note tells how long they are kept.
        assertEquals(View.VISIBLE, activity.emptyStateText.getVisibility());
        assertEquals(app.getString(R.string.recycle_bin_note), activity.emptyStateText.getText().toString());

        // Search narrows the list, clearing it brings all rows back.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        // "b.t" matches b.txt but not a.txt, leaving one row.
        activity.searchInput.setText("b.t");
        waitFor(() -> names(activity).size() == 1);
        assertEquals("b.txt", names(activity).get(0));
        activity.searchInput.setText("");
        waitFor(() -> names(activity).size() == 2);

        // A tap only tells how to restore.
        activity.adapter.listener.onItemClick(0);
        assertEquals(app.getString(R.string.restore_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortByNameIsStoredAndOrdersTheList() throws Exception {
        moveToBin("b.txt", "beta", "400025003000");
        moveToBin("c.txt", "gamma", "400025003001");
        moveToBin("a.txt", "alpha", "400025003002");
        RecycleActivity activity = openFromHome();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        // Choosing the name entry stores the sort key and reorders the rows.
        activity.onMenuItemClick(popup.getMenu().findItem(R.id.name));

        assertEquals("name", AppPreferences.getInstance(app).prefs.getString("RECYCLE_SORT_TYPE_KEY", null));
        ArrayList<String> names = names(activity);
        ArrayList<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        ArrayList<String> reversed = new ArrayList<>(sorted);
        java.util.Collections.reverse(reversed);
        // Either direction is accepted; the test checks only that the list is ordered by name.
        assertTrue(names.toString(), names.equals(sorted) || names.equals(reversed));
    }

    @Test
    public void restoreBringsTheFilesBackToTheirFolders() throws Exception {
        File a = moveToBin("Docs/a.txt", "alpha", "392121342821");
        File b = moveToBin("b.txt", "beta", "400025003000");

        RecycleActivity activity = openFromHome();
        selectAllAndConfirm(activity, R.id.restore);

        assertEquals("alpha", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        // The copies being gone and the rows removed show each entry was moved out, not
        // duplicated.
        assertFalse(new File(RecycleBinState.recycleBinDir + "392121342821" + a.getAbsolutePath()).exists());
        assertFalse(new File(RecycleBinState.recycleBinDir + "400025003000" + b.getAbsolutePath()).exists());
        assertNull(db.favFileDao().getByPath(a.getAbsolutePath()));
        assertNull(db.favFileDao().getByPath(b.getAbsolutePath()));
        // With the bin empty, the empty-state layout shows and the note about how long items are
        // kept hides.
        assertEquals(View.VISIBLE, activity.emptyStateLayout.getVisibility());
        assertEquals(View.GONE, activity.emptyStateText.getVisibility());
    }

    @Test
    public void restoreOfAFolderAlsoEmptiesTheBin() throws Exception {
        File folder = new File(root, "Album");
        // A folder entry: the copy is a directory holding a.txt, and the row points at the folder
        // path rather than at a file.
        File copy = new File(RecycleBinState.recycleBinDir + "392121342821" + folder.getAbsolutePath(), "a.txt");
        assertTrue(copy.getParentFile().mkdirs());
        Files.write(copy.toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        db.favFileDao().insertAll(new FileItem2(folder.getName(), 0, 0, 0, folder.getAbsolutePath(), 5,
                0, 1, false, false, false, System.currentTimeMillis(), null, "392121342821", null));

        RecycleActivity activity = openFromHome();
        selectAllAndConfirm(activity, R.id.restore);

        assertEquals("alpha", new String(Files.readAllBytes(new File(folder, "a.txt").toPath()), StandardCharsets.UTF_8));
        // The per-id bin folder that held the copy must be gone as well.
        assertFalse(copy.getParentFile().exists());
    }

    @Test
    public void deleteRemovesTheFilesForGood() throws Exception {
        File a = moveToBin("Docs/a.txt", "alpha", "392121342821");
        File b = moveToBin("b.txt", "beta", "400025003000");

        RecycleActivity activity = openFromHome();
        selectAllAndConfirm(activity, R.id.delete);

        // The originals never existed on disk, so these show that delete brought nothing back.
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertFalse(new File(RecycleBinState.recycleBinDir + "392121342821" + a.getAbsolutePath()).exists());
        assertFalse(new File(RecycleBinState.recycleBinDir + "400025003000" + b.getAbsolutePath()).exists());
        assertNull(db.favFileDao().getByPath(a.getAbsolutePath()));
        assertNull(db.favFileDao().getByPath(b.getAbsolutePath()));
    }
}
