/*
 * Opens the single-folder image screen directly, with the extras the images screen sends (name,
 * folder path, adapter and filter positions). The folder is DCIM/Trip, holding two images plus a
 * third in a subfolder, and MediaStoreProvider is registered so the screen can query it. open()
 * waits for exactly two adapter items, then tests drive selection through the adapter listener and
 * the select-mode buttons. They check the copy hand-off to StorageActivity, adding a favourite,
 * and binning. They also check the result intent returned by onBackPressed, which echoes
 * adapter_position and lists only paths that were really deleted.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** One folder's images (opened from the images screen's folders tab). */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    private Application app;
    /**
     * DCIM/Trip below the external storage root, created anew by each test's setUp.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        // mkdirs must create the folder, so setup fails if it is already there.
        assertTrue(folder.mkdirs());
        ImagesActivityNewTest.write(new File(folder, "one.jpg"), 10);
        ImagesActivityNewTest.write(new File(folder, "two.jpg"), 20);
        File inner = new File(folder, "inner");
        assertTrue(inner.mkdirs());
        // three.jpg lies in a subfolder and must not count among the folder's images.
        ImagesActivityNewTest.write(new File(inner, "three.jpg"), 30);
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private ActivityController<ImageActivity> open() throws Exception {
        Intent intent = new Intent(app, ImageActivity.class)
                .putExtra("name", "Trip").putExtra("folder_path", folder.getPath())
                .putExtra("adapter_position", 4).putExtra("filter_position", -1);
        ActivityController<ImageActivity> controller = Robolectric.buildActivity(ImageActivity.class, intent).setup();
        ImageActivity activity = controller.get();
        // Waiting for exactly two items means the inner image was left out; the controller is
        // returned so a test can keep the activity's lifecycle handle.
        ImagesActivityNewTest.waitFor(() -> activity.adapter.items.size() == 2);
        return controller;
    }

    @Test
    public void listsOnlyTheImagesDirectlyInTheFolder() throws Exception {
        ImageActivity activity = open().get();
        assertEquals(2, activity.adapter.items.size());
        assertEquals("Trip", activity.toolbar.getTitle().toString());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    @Test
    public void copyOpensStorageAsDestinationPickerAfterTheFreeSpaceCheck() throws Exception {
        // A mounted state and registerStats(1000, 800, 800), meaning 800 of 1000 blocks free and
        // available, let the free-space check pass so the picker opens.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        ImageActivity activity = open().get();
        activity.adapter.listener.onItemLongClick(0);
        activity.findViewById(R.id.move_select_mode2).performClick();
        // The chooser dialog's store_layout picks internal storage as the destination.
        activity.chooserDialog.findViewById(R.id.store_layout).performClick();

        Intent intent = ImagesActivityNewTest.startedForResult(activity, StorageActivity.class).intent;
        assertTrue(intent.getBooleanExtra("isCopy", false));
        // The selection travels through the static RecycleBinState.selectedPaths rather than the
        // intent; its first entry is the long-clicked item's path.
        assertEquals(activity.adapter.items.get(0).filePath, RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void favouriteFromTheMorePopupStoresTheImage() throws Exception {
        ImageActivity activity = open().get();
        activity.adapter.listener.onItemLongClick(0);
        activity.findViewById(R.id.more_select_mode2).performClick();
        // The popup is waited for rather than read at once after the button click.
        ImagesActivityNewTest.waitFor(() -> org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu() != null);
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        activity.onMenuItemClick(popup.getMenu().findItem(R.id.ad_to_fav));

        String path = activity.adapter.items.get(0).filePath;
        // The favourite row is written after the click returns, so the test waits for it before
        // checking isFileFav.
        ImagesActivityNewTest.waitFor(() -> ManagerDataBase.getInstance(app).favFileDao().getByPath(path) != null);
        assertTrue(ManagerDataBase.getInstance(app).favFileDao().getByPath(path).isFileFav);
    }

    @Test
    public void deleteMovesTheImageToTheRecycleBinAndBackReportsTheFolder() throws Exception {
        ActivityController<ImageActivity> controller = open();
        ImageActivity activity = controller.get();
        File one = new File(folder, "one.jpg");
        // The test does not fix the adapter's order, so one.jpg's index is looked up first.
        int i = activity.adapter.items.get(0).fileName.equals("one.jpg") ? 0 : 1;
        activity.adapter.listener.onItemLongClick(i);
        activity.findViewById(R.id.delete_select_mode2).performClick();
        // An internal file: the "delete permanently" box, not the SD-card note.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.sd_card_layout).getVisibility());
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.perm_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();

        // Waits for both the list to shrink to one item and the file to leave the folder.
        ImagesActivityNewTest.waitFor(() -> activity.adapter.items.size() == 1 && !one.exists());
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(one.getPath());
        assertNotNull(row);
        // The binned image sits at recycleBinDir + deleteId + folder path, under its own name.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + folder.getPath(), "one.jpg").exists());

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        // counter is 1 for the one deletion and position is 4, echoing adapter_position. The
        // default of true in the isCopyCut check below means it passes only if that extra is
        // present and false.
        assertEquals(1, result.getIntExtra("counter", -1));
        assertEquals(4, result.getIntExtra("position", -1));
        assertEquals(one.getPath(), ((ArrayList<String>) result.getSerializableExtra("deletedList")).get(0));
        assertFalse(result.getBooleanExtra("isCopyCut", true));
    }

    @Test
    public void anImageTheRecycleBinCannotTakeStaysListedAndIsNotReportedDeleted() throws Exception {
        Runnable unblock = ApkActivityTest.blockRecycleBin();
        try {
            ImageActivity activity = open().get();
            activity.adapter.listener.onItemLongClick(0);
            activity.findViewById(R.id.delete_select_mode2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
            // A dismissed progress dialog and processing stopped mark the end of the failed
            // delete.
            ImagesActivityNewTest.waitFor(() -> activity.progressDialog == null && !activity.isProcessing);

            assertEquals(2, activity.adapter.items.size());
            activity.onBackPressed();
            // An empty deletedList tells the caller that nothing was removed.
            assertTrue(((ArrayList<String>) shadowOf(activity).getResultIntent().getSerializableExtra("deletedList")).isEmpty());
        } finally {
            unblock.run();
        }
    }
}
