/*
 * Drives ImageViewerActivity the way a list screen starts it: the whole list goes into the
 * SelectionHolder singleton, and the intent carries the tapped item, its list position and a
 * filter position of -1. Each test writes two images and a text file into Pictures. It then checks
 * which pages the viewer shows and which title it displays, and that deleting moves the file to
 * the recycle bin, records it in the database and reports the deleted path in the result on back.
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

import app.model.FileItem2;
import app.selection.SelectionHolder;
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
import org.robolectric.shadows.ShadowDialog;

/** The full-screen image viewer, as a list screen opens it (SelectionHolder + extras). */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    private Application app;
    /**
     * Rows in list order p1.jpg, notes.txt, p2.png; the positions passed to open are indexes into
     * this list.
     */
    private ArrayList<FileItem2> list;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops the cached singletons so that preferences or a database left by an earlier test
        // are not reused.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // mkdirs returns false if Pictures already exists, so the test needs fresh external
        // storage.
        assertTrue(dir.mkdirs());
        list = new ArrayList<>();
        for (String name : new String[]{"p1.jpg", "notes.txt", "p2.png"}) {
            File file = new File(dir, name);
            ImagesActivityNewTest.write(file, 50);
            // The .txt row gets 5 as the second constructor argument and the images get 11; with
            // the text file between the two images, the tests can check that the viewer leaves
            // non-images out of the pager.
            list.add(new FileItem2(name, name.endsWith(".txt") ? 5 : 11, 0, 0, file.getPath(), 50, 0, 0, false, false, false, 0, null, null, null));
        }
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private ImageViewerActivity open(int position) {
        // The list goes into the shared holder before the activity is built; the intent itself
        // carries only the tapped item and the positions.
        SelectionHolder.getInstance().items = list;
        Intent intent = new Intent(app, ImageViewerActivity.class)
                .putExtra("Serializable_Extra", list.get(position))
                .putExtra("adapter_position", position).putExtra("filter_position", -1);
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    @Test
    public void showsOnlyTheImagesOfTheListStartingAtTheTappedOne() {
        ImageViewerActivity viewer = open(2);
        // List index 2 is p2.png, but notes.txt is dropped, so the pager has 2 pages and p2.png is
        // page 1; page 0 is then p1.jpg.
        assertEquals(2, viewer.pagerAdapter.getCount());
        assertEquals("p2.png", viewer.titleView.getText().toString());
        viewer.viewPager.setCurrentItem(0);
        assertEquals("p1.jpg", viewer.titleView.getText().toString());
    }

    @Test
    public void deleteMovesTheShownImageToTheRecycleBinAndReturnsItsPath() throws Exception {
        ImageViewerActivity viewer = open(0);
        File p1 = new File(dir, "p1.jpg");
        viewer.findViewById(R.id.viewer_delete).performClick();
        ImagesActivityNewTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        // The pager shrinking to one page shows that the background delete has finished.
        ImagesActivityNewTest.waitFor(() -> viewer.pagerAdapter.getCount() == 1);
        assertFalse(p1.exists());
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(p1.getPath());
        assertNotNull(row);
        // Recycle bin layout as asserted: the bin root, then the row's deleteId, then the file's
        // original directory path, then the file name.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + dir.getPath(), "p1.jpg").exists());
        assertEquals("p2.png", viewer.titleView.getText().toString());

        viewer.onBackPressed();
        // After back, the result's deletedList extra carries the removed file's path as its first
        // entry.
        ArrayList<String> deleted = (ArrayList<String>) shadowOf(viewer).getResultIntent().getSerializableExtra("deletedList");
        assertEquals(p1.getPath(), deleted.get(0));
    }
}
