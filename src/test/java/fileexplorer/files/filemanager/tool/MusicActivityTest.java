package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.model.FileItem2;
import app.selection.SelectionHolder;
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

/** The music screen (home tile "Music"): the device's audio files; a tap plays the song. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    private Application app;
    private File song;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(music.mkdirs());
        song = new File(music, "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[400]);
        }
        // Not audio: stays out of the list.
        new File(music, "notes.txt").createNewFile();
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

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
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("song.mp3", activity.adapter.items.get(0).fileName);
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        activity.adapter.listener.onItemClick(0);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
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
        activity.resetToolbarNormal.setText("oth");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("other.mp3", activity.adapter.filteredItems.get(0).fileName);
        // The clear button empties the field and the whole list shows again.
        activity.clearSearchButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
    }
}
