/*
 * Starts the standalone video folders screen with no intent after writing two 200-byte videos into
 * Movies. It checks that the screen lists one folder row named Movies with a count of 2. It then
 * checks that tapping the row starts VideoActivity with that row's path as "folder_path". Setup
 * and teardown reset preferences and the database and register the media provider, as the other
 * video tests do.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import app.model.AlbumItem;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video folders screen of another version (no route leads to it; started directly). */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(movies.mkdirs());
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            try (FileOutputStream out = new FileOutputStream(new File(movies, name))) {
                out.write(new byte[200]);
            }
        }
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    @Test
    public void listsTheFoldersAndOpensOne() throws Exception {
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        // Polls because the folder list fills in after setup, not during it.
        VideosActivityNewTest.waitFor(() -> activity.adapter.items.size() == 1);
        AlbumItem movies = activity.adapter.items.get(0);
        assertEquals("Movies", movies.name);
        assertEquals(2, movies.count);

        activity.adapter.callback.onItemClick(0);
        // The tap only records a started intent in Robolectric; the test checks its target class
        // and extra without launching it.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(movies.path, open.getStringExtra("folder_path"));
    }
}
