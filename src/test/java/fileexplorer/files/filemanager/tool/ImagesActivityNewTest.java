/*
 * Exercises the images screen reached from the home tile: an all-images tab (FolderFragment at
 * pager index 0) and a folders tab (ImageGalleryFragment at index 1). Setup writes three
 * zero-filled files, two in DCIM/Camera and one in Pictures, and registers MediaStoreProvider so
 * the screens' queries resolve to it. Loading, deleting, renaming and similar actions finish on
 * worker threads, so tests poll with waitFor, which sleeps and idles the main looper, before
 * asserting. The static helpers waitFor, startedForResult and write are shared with
 * ImageViewerActivityTest.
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
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.actions.FolderFragment;
import app.actions.ImageGalleryFragment;
import app.model.AlbumItem;
import app.model.FileItem2;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The images screen (home tile "Images"): all images (FolderFragment) and image folders (ImageGalleryFragment). */
@RunWith(RobolectricTestRunner.class)
public class ImagesActivityNewTest {
    private Application app;
    /**
     * Holds a.jpg (300 bytes) and b.png (200 bytes), so its album should report 2 items and 500
     * bytes.
     */
    private File camera;
    /**
     * Holds only c.jpg (100 bytes).
     */
    private File pictures;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the cached singletons so that preferences or a database from an earlier test are
        // not reused.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        camera = new File(root, "DCIM/Camera");
        pictures = new File(root, "Pictures");
        // Both mkdirs calls must create the directory, so a test fails early if storage was not
        // fresh.
        assertTrue(camera.mkdirs());
        assertTrue(pictures.mkdirs());
        write(new File(camera, "a.jpg"), 300);
        write(new File(camera, "b.png"), 200);
        write(new File(pictures, "c.jpg"), 100);
    }

    @After
    public void tearDown() {
        // Only closes the database if a test caused one to be opened.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /** Lets worker threads finish and the main looper run what they posted. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of a 50 ms sleep plus 100 ms of main-looper time, so about 5 seconds of
        // wall time; on timeout it returns quietly and the caller's own assertion reports the
        // failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The next activity started for a result whose screen is {@code screen} (waits for worker threads). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(android.app.Activity activity, Class<?> screen) throws Exception {
        // A one-element array, because the lambda below cannot assign to a local variable.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = {null};
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains the queue of activities started for a result; entries for other screens are
            // consumed and dropped, so a later call cannot see them.
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        // Unlike waitFor, this fails the test itself when no matching screen was started in time.
        assertNotNull("nothing started for " + screen.getSimpleName(), found[0]);
        return found[0];
    }

    static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is all zero bytes of the given size, not a decodable image, so only the
            // name and size matter for these listings.
            out.write(new byte[size]);
        }
    }

    private ImagesActivityNew openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen's images tile must start ImagesActivityNew; the intent it started is
        // reused to build the activity.
        home.findViewById(R.id.home_images).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagesActivityNew.class.getName(), next.getComponent().getClassName());
        ImagesActivityNew activity = Robolectric.buildActivity(ImagesActivityNew.class, next).setup().get();
        // Runs what creation posted to the main looper so the pager's fragments exist before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private FolderFragment allImages(ImagesActivityNew activity) throws Exception {
        FolderFragment fragment = (FolderFragment) activity.pagerAdapter.getFragment(0);
        // Waits until all three written images are listed; if that never happens the fragment is
        // still returned and later lookups yield -1.
        ImagesActivityNewTest.waitFor(() -> fragment.adapter != null && fragment.adapter.items.size() == 3);
        return fragment;
    }

    private int indexOf(FolderFragment fragment, String name) {
        for (int i = 0; i < fragment.adapter.items.size(); i++) {
            if (fragment.adapter.items.get(i).fileName.equals(name)) {
                return i;
            }
        }
        // -1 means no listed item has that file name.
        return -1;
    }

    /** Long press on the named image: selection mode with that row selected. */
    private int select(FolderFragment fragment, String name) {
        int i = indexOf(fragment, name);
        // Goes through the adapter's listener, the path a real long press takes, rather than
        // touching the view.
        fragment.adapter.listener.onItemLongClick(i);
        return i;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void underNativeGraphicsARealImageIsListed() throws Exception {
        // Writes a real 4 by 3 PNG, which native graphics mode lets Bitmap encode, next to the
        // zero-filled files.
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "real.png"))) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FolderFragment all = (FolderFragment) openFromHome().pagerAdapter.getFragment(0);
        // Waits only for real.png, since with four files the three-item wait in allImages would
        // not apply.
        ImagesActivityNewTest.waitFor(() -> all.adapter != null && indexOf(all, "real.png") >= 0);
        assertTrue(indexOf(all, "real.png") >= 0);
    }

    @Test
    public void imagesTabListsEveryImageAndFoldersTabGroupsThemByFolder() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        assertTrue(indexOf(all, "a.jpg") >= 0 && indexOf(all, "b.png") >= 0 && indexOf(all, "c.jpg") >= 0);
        // With images listed, the empty-state view must be hidden.
        assertEquals(View.GONE, all.emptyView.getVisibility());

        ImageGalleryFragment folders = (ImageGalleryFragment) activity.pagerAdapter.getFragment(1);
        // Two folders hold images, so the folders tab should show exactly two albums.
        ImagesActivityNewTest.waitFor(() -> folders.imageAdapter != null && folders.imageAdapter.items.size() == 2);
        AlbumItem cameraAlbum = null;
        for (AlbumItem album : folders.imageAdapter.items) {
            if (album.path.equals(camera.getPath())) {
                cameraAlbum = album;
            }
        }
        assertNotNull(cameraAlbum);
        assertEquals(2, cameraAlbum.count);
        // 300 + 200 bytes from a.jpg and b.png; the delta of 0.0 requires an exact sum.
        assertEquals(500.0, cameraAlbum.size, 0.0);
    }

    @Test
    public void tappingAnImageOpensItInTheViewerWhichSwipesThroughTheList() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        int i = indexOf(all, "c.jpg");
        all.adapter.listener.onItemClick(i);

        // Tapping must start the viewer for a result; the -2 default tells a missing
        // adapter_position extra apart from any real index.
        Intent intent = startedForResult(activity, ImageViewerActivity.class).intent;
        assertEquals(i, intent.getIntExtra("adapter_position", -2));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        // The viewer pages through all three listed images and opens on the tapped index.
        assertEquals(3, viewer.pagerAdapter.getCount());
        assertEquals(i, viewer.viewPager.getCurrentItem());
        assertEquals("c.jpg", viewer.titleView.getText().toString());

        // Any other page, wrapping around; for example i = 2 gives page 0, whose title must match
        // that adapter row.
        int other = (i + 1) % 3;
        viewer.viewPager.setCurrentItem(other);
        assertEquals(all.adapter.items.get(other).fileName, viewer.titleView.getText().toString());
    }

    @Test
    public void longPressSelectsAndShareSendsTheSelectedImage() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "a.jpg");
        assertEquals(View.VISIBLE, all.selectionBar.getVisibility());
        // Selection mode replaces the toolbar title with the count, here "1 " followed by the
        // items string.
        assertEquals("1 " + activity.getString(R.string.items), activity.toolbar.getTitle().toString());

        // Clicking scanButton in selection mode is expected to open a chooser wrapping
        // ACTION_SEND_MULTIPLE with one stream, the selected image.
        all.scanButton.performClick();
        ImagesActivityNewTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void copyOpensStorageAsDestinationPickerWithTheSelectedPath() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "b.png");
        // Free space on internal storage, for the copy's size check.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks with 800 free and 800 available for external storage, so the size
        // check before copying passes.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        // Here moveButton is the one expected to lead to a picker with isCopy true.
        all.moveButton.performClick();
        // Chooses the store_layout entry in the bottom sheet that the button opened.
        all.bottomSheet.findViewById(R.id.store_layout).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(activity, StorageActivity.class);
        assertTrue(started.intent.getBooleanExtra("isCopy", false));
        // The selected file's path is handed over through the static RecycleBinState.selectedPaths
        // list, not through the intent.
        assertEquals(new File(camera, "b.png").getPath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void copyWithoutFreeSpaceShowsTheNoSpaceDialogInsteadOfThePicker() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Zero free and available blocks are registered before the screen opens, so the size check
        // fails.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "a.jpg");
        all.moveButton.performClick();
        all.bottomSheet.findViewById(R.id.store_layout).performClick();

        // The no-space dialog is recognised by its d_storage_btn_ok button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.d_storage_btn_ok) != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.d_storage_btn_ok));
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        // Every queued started-for-result entry is drained to confirm none of them is the storage
        // picker.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertFalse(next.intent.getComponent().getClassName().equals(StorageActivity.class.getName()));
        }
        // The static busy flag must be cleared after the refused action, or later actions could
        // stay blocked.
        assertFalse(ImagesActivityNew.actionInProgress);
    }

    @Test
    public void moveOpensStorageAsDestinationPickerForAMove() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "b.png");
        // In the opposite pairing, copyButton leads to a picker with isCopy false.
        all.copyButton.performClick();
        all.bottomSheet.findViewById(R.id.store_layout).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(activity, StorageActivity.class);
        assertFalse(started.intent.getBooleanExtra("isCopy", true));
    }

    @Test
    public void deleteMovesTheImageToTheRecycleBinAndRecordsIt() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        File a = new File(camera, "a.jpg");
        select(all, "a.jpg");
        all.deleteButton.performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirms the delete through the dialog's delete_but button.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();

        // Waits for both the list to drop to two rows and the file to leave its folder, since the
        // delete runs in the background.
        ImagesActivityNewTest.waitFor(() -> all.adapter.items.size() == 2 && !a.exists());
        assertFalse(a.exists());
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(a.getPath());
        assertNotNull(row);
        // The file now lives at the bin root plus the row's deleteId plus its original directory
        // path, under its old name.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + camera.getPath(), "a.jpg").exists());
    }

    @Test
    public void deleteWithTheRecycleBinOffDeletesForGood() throws Exception {
        // Turned off before the screen opens, so the delete reads the recycle-bin-off setting.
        AppPreferences.getInstance(app).setKeepDeletedFiles(false);
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        File c = new File(pictures, "c.jpg");
        select(all, "c.jpg");
        all.deleteButton.performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();

        ImagesActivityNewTest.waitFor(() -> all.adapter.items.size() == 2);
        assertFalse(c.exists());
        // With the bin off, no database row is written for the deleted path.
        assertNull(ManagerDataBase.getInstance(app).favFileDao().getByPath(c.getPath()));
    }

    @Test
    public void renameFromTheMorePopupRenamesTheFile() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "c.jpg");
        // Calls the fragment's menu handler directly with a rename item instead of opening the
        // popup.
        all.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("holiday");
        dialog.findViewById(R.id.ok_but).performClick();

        // Only the base name is typed, and the .jpg extension is expected to be kept.
        File renamed = new File(pictures, "holiday.jpg");
        ImagesActivityNewTest.waitFor(renamed::exists);
        assertTrue(renamed.exists());
        assertFalse(new File(pictures, "c.jpg").exists());
    }

    @Test
    public void detailsShowNameAndPathOfTheSelectedImage() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "b.png");
        all.onMenuItemClick(new RoboMenuItem(R.id.details));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("b.png", ((TextView) dialog.findViewById(R.id.file_name_tv)).getText().toString());
        // The details dialog shows the full path of the selected file, not just its folder.
        assertEquals(new File(camera, "b.png").getPath(), ((TextView) dialog.findViewById(R.id.tv_path_val)).getText().toString());
    }

    @Test
    public void favouriteFromTheMorePopupStoresTheImageAsFavourite() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        select(all, "a.jpg");
        all.optionsButton.performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Takes the ad_to_fav item from the popup that optionsButton actually showed, so the item
        // must exist in that menu.
        all.onMenuItemClick(popup.getMenu().findItem(R.id.ad_to_fav));

        String path = new File(camera, "a.jpg").getPath();
        ImagesActivityNewTest.waitFor(() -> ManagerDataBase.getInstance(app).favFileDao().getByPath(path) != null);
        // The favourite is stored as a database row for the path with isFileFav set.
        assertTrue(ManagerDataBase.getInstance(app).favFileDao().getByPath(path).isFileFav);
    }

    @Test
    public void sortByNameIsStoredAndOrdersTheList() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        // The sort option opens a popup; the sort choice is then delivered to the activity's
        // handler.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
        ShadowPopupMenu.getLatestPopupMenu().getMenu();
        activity.onMenuItemClick(new RoboMenuItem(R.id.sort_by_name));
        // The choice is stored as the string "name" in preferences.
        assertEquals("name", AppPreferences.getInstance(app).getImagesSortType());
        ArrayList<String> names = new ArrayList<>();
        for (FileItem2 item : all.adapter.items) {
            names.add(item.fileName);
        }
        ArrayList<String> ascending = new ArrayList<>(names);
        java.util.Collections.sort(ascending, String.CASE_INSENSITIVE_ORDER);
        ArrayList<String> descending = new ArrayList<>(ascending);
        java.util.Collections.reverse(descending);
        // Either case-insensitive direction is accepted because the test does not fix the sort
        // direction, only that the list is ordered by name.
        assertTrue(names.toString(), names.equals(ascending) || names.equals(descending));
    }

    @Test
    public void gridListToggleSwitchesTheLayoutAndIsStored() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        // Reads the starting mode so the test holds whichever layout is the default.
        boolean grid = AppPreferences.getInstance(app).isTileMode();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings_action));
        assertEquals(!grid, AppPreferences.getInstance(app).isTileMode());
        assertEquals(!grid, all.adapter.gridMode);
        // One toggle must flip the stored preference, the adapter's gridMode and the layout
        // manager together.
        assertEquals(!grid, all.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void searchFiltersTheImagesByName() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.search_action_default));
        assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
        // "b.p" is a substring of b.png only, so exactly one image should remain after filtering.
        activity.searchInput.setText("b.p");
        ImagesActivityNewTest.waitFor(() -> all.adapter.filteredItems != null && all.adapter.filteredItems.size() == 1);
        assertEquals("b.png", all.adapter.filteredItems.get(0).fileName);
    }

    @Test
    public void deletingAFolderMovesItsImagesToTheRecycleBin() throws Exception {
        ImagesActivityNew activity = openFromHome();
        ImageGalleryFragment folders = (ImageGalleryFragment) activity.pagerAdapter.getFragment(1);
        ImagesActivityNewTest.waitFor(() -> folders.imageAdapter != null && folders.imageAdapter.items.size() == 2);
        // The album order is not fixed, so the Pictures album is found by its path.
        int index = folders.imageAdapter.items.get(0).path.equals(pictures.getPath()) ? 0 : 1;
        folders.imageAdapter.callback.onItemLongClick(index);
        assertEquals(View.VISIBLE, folders.selectionBar.getVisibility());
        // In folder selection mode, clicking optionsLayout is expected to open the confirmation
        // dialog for deleting the folder.
        folders.optionsLayout.performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        File c = new File(pictures, "c.jpg");
        // Waits for both the file to disappear and the Pictures album to drop out of the tab,
        // leaving one album.
        ImagesActivityNewTest.waitFor(() -> !c.exists() && folders.imageAdapter.items.size() == 1);
        assertFalse(c.exists());
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(c.getPath());
        assertNotNull(row);
        // Images of a deleted folder follow the same bin layout as single deletes: root, deleteId,
        // folder path, name.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + pictures.getPath(), "c.jpg").exists());
    }

    @Test
    public void tappingAFolderOpensItsImages() throws Exception {
        ImagesActivityNew activity = openFromHome();
        ImageGalleryFragment folders = (ImageGalleryFragment) activity.pagerAdapter.getFragment(1);
        ImagesActivityNewTest.waitFor(() -> folders.imageAdapter != null && folders.imageAdapter.items.size() == 2);
        int index = folders.imageAdapter.items.get(0).path.equals(camera.getPath()) ? 0 : 1;
        // The album order is not fixed, so the Camera album is located by path before it is
        // tapped.
        folders.imageAdapter.callback.onItemClick(index);

        Intent intent = startedForResult(activity, ImageActivity.class).intent;
        // The folder screen receives the album's directory in the folder_path extra.
        assertEquals(camera.getPath(), intent.getStringExtra("folder_path"));
        ImageActivity folder = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImagesActivityNewTest.waitFor(() -> folder.adapter.items.size() == 2);
        // The folder screen lists only the Camera images, a.jpg and b.png.
        assertEquals(2, folder.adapter.items.size());
    }

    @Test
    public void renamingInAFolderShowsTheNewNameInTheImagesTabAfterBack() throws Exception {
        ImagesActivityNew activity = openFromHome();
        FolderFragment all = allImages(activity);
        ImageGalleryFragment folders = (ImageGalleryFragment) activity.pagerAdapter.getFragment(1);
        ImagesActivityNewTest.waitFor(() -> folders.imageAdapter != null && folders.imageAdapter.items.size() == 2);
        folders.imageAdapter.callback.onItemClick(folders.imageAdapter.items.get(0).path.equals(camera.getPath()) ? 0 : 1);
        Intent open = startedForResult(activity, ImageActivity.class).intent;
        ImageActivity folder = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
        ImagesActivityNewTest.waitFor(() -> folder.adapter.items.size() == 2);

        // The order within the folder is not fixed, so the long press targets whichever row is
        // a.jpg.
        folder.adapter.listener.onItemLongClick(folder.adapter.items.get(0).fileName.equals("a.jpg") ? 0 : 1);
        folder.findViewById(R.id.more_select_mode2).performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        folder.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("beach");
        dialog.findViewById(R.id.ok_but).performClick();
        // Waiting for the dialog to close as well keeps back from being pressed while the rename
        // is still in progress.
        ImagesActivityNewTest.waitFor(() -> new File(camera, "beach.jpg").exists() && !dialog.isShowing());

        folder.onBackPressed();
        // Robolectric does not pass the folder screen's result back by itself, so its code and
        // intent are delivered to the images screen by hand.
        shadowOf(activity).receiveResult(open, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        ImagesActivityNewTest.waitFor(() -> indexOf(all, "beach.jpg") >= 0);
        assertEquals(-1, indexOf(all, "a.jpg"));
        // After the result, the all-images tab must show the new name and no longer list the old
        // one.
        assertTrue(indexOf(all, "beach.jpg") >= 0);
    }
}
