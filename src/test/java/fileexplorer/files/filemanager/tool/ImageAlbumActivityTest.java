/*
 * Builds the image-folders screen with no intent, over DCIM/Camera holding a.jpg and b.jpg, with
 * MediaStoreProvider registered, and checks the single album it lists. Tapping the album starts
 * ImageActivity for a result with that folder's path. Long-clicking it, then the delete layout,
 * then the dialog's delete_but bins every image in the folder and writes one database row per
 * image. With the bin blocked, the images stay and no rows are written.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import app.model.AlbumItem;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older image-folders screen (started by nothing in this version; built and tested on its own). */
@RunWith(RobolectricTestRunner.class)
public class ImageAlbumActivityTest {
    private Application app;
    /**
     * DCIM/Camera below the external storage root; its two images form the one album.
     */
    private File camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        ImagesActivityNewTest.write(new File(camera, "a.jpg"), 10);
        ImagesActivityNewTest.write(new File(camera, "b.jpg"), 20);
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private ImageAlbumActivity open() throws Exception {
        ImageAlbumActivity activity = Robolectric.buildActivity(ImageAlbumActivity.class).setup().get();
        // Both images sit in one folder, so exactly one album must appear.
        ImagesActivityNewTest.waitFor(() -> activity.adapter.items.size() == 1);
        return activity;
    }

    @Test
    public void listsTheImageFolderAndATapOpensItsImages() throws Exception {
        ImageAlbumActivity activity = open();
        AlbumItem album = activity.adapter.items.get(0);
        assertEquals(camera.getPath(), album.path);
        // count is 2, the number of images in the folder.
        assertEquals(2, album.count);

        // The adapter callback's onItemClick(0) acts as a tap on the album.
        activity.adapter.callback.onItemClick(0);
        Intent intent = ImagesActivityNewTest.startedForResult(activity, ImageActivity.class).intent;
        assertEquals(camera.getPath(), intent.getStringExtra("folder_path"));
    }

    @Test
    public void deletingAFolderMovesItsImagesToTheRecycleBin() throws Exception {
        ImageAlbumActivity activity = open();
        activity.adapter.callback.onItemLongClick(0);
        activity.deleteLayout.performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();

        File a = new File(camera, "a.jpg");
        // The wait needs both a.jpg gone and the album list empty before b.jpg and the rows are
        // checked.
        ImagesActivityNewTest.waitFor(() -> !a.exists() && activity.adapter.items.isEmpty());
        assertFalse(a.exists());
        assertFalse(new File(camera, "b.jpg").exists());
        // Two rows, one for each binned image.
        assertEquals(2, ManagerDataBase.getInstance(app).favFileDao().getAll().size());
    }

    @Test
    public void imagesTheRecycleBinCannotTakeStayWithoutBinRecords() throws Exception {
        Runnable unblock = ApkActivityTest.blockRecycleBin();
        try {
            ImageAlbumActivity activity = open();
            activity.adapter.callback.onItemLongClick(0);
            activity.deleteLayout.performClick();
            ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
            // A dismissed progress dialog and deleting back to false mark the end of the failed
            // delete.
            ImagesActivityNewTest.waitFor(() -> activity.progressDialog == null && !activity.deleting);

            assertTrue(new File(camera, "a.jpg").exists());
            assertTrue(new File(camera, "b.jpg").exists());
            // No rows exist because nothing reached the bin.
            assertEquals(0, ManagerDataBase.getInstance(app).favFileDao().getAll().size());
        } finally {
            unblock.run();
        }
    }
}
