/*
 * Follows a tapped song from the music list into the player and into MainService. setUp clears the
 * singletons, registers MediaStoreProvider and writes a.mp3 and b.mp3. The test taps b.mp3 and
 * creates the player so that it starts the service, then runs that service by hand and binds the
 * player to it. It then checks the two-song queue, the playing index and the queue sheet. tearDown
 * releases the static media session and closes the database so that neither carries into the next
 * test.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import app.model.FileItem2;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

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
import org.robolectric.android.controller.ActivityController;

/** The music player: a tapped song starts the music service, which queues the list around it. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(music.mkdirs());
        for (String name : new String[]{"a.mp3", "b.mp3"}) {
            try (FileOutputStream out = new FileOutputStream(new File(music, name))) {
                out.write(new byte[100]);
            }
        }
    }

    @After
    public void tearDown() {
        // mediaSession is static, so it is released and nulled here; otherwise the next test would
        // start with this session.
        if (MainService.mediaSession != null) {
            MainService.mediaSession.release();
            MainService.mediaSession = null;
        }
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    @Test
    public void tappedSongStartsTheServiceWithTheQueue() throws Exception {
        MusicActivity list = MusicActivityTest.openFromHome(app);
        VideosActivityNewTest.waitFor(() -> list.adapter.getItemCount() == 2);
        // The list order is not fixed, so b.mp3's index is found: 0 if the first row is b.mp3,
        // otherwise 1.
        int tapped = list.adapter.items.get(0).fileName.equals("b.mp3") ? 0 : 1;
        list.adapter.listener.onItemClick(tapped);
        Intent playerIntent = shadowOf(app).getNextStartedActivity();

        // Only create() runs at first; that is enough for the player to start the service, while
        // start and resume wait until the binder is registered.
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, playerIntent).create();
        // The player hands the song to the music service.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), serviceIntent.getComponent().getClassName());
        FileItem2 song = (FileItem2) serviceIntent.getSerializableExtra("Serializable_Extra");
        assertEquals("b.mp3", song.fileName);

        // Robolectric does not run started services itself, so the service is built from the
        // captured intent and given a start command with flags 0 and start id 1.
        MainService service = Robolectric.buildService(MainService.class, serviceIntent).create().startCommand(0, 1).get();
        assertEquals("b.mp3", service.currentSong.fileName);
        // A bind to MainService now returns this instance's binder, so the player talks to the
        // service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.binder);

        MusicPlayerActivity player = controller.start().resume().visible().get();
        // The queue is filled after binding, so the wait holds until both the playlist and the
        // player carry the two songs.
        VideosActivityNewTest.waitFor(() -> service.playlist.size() == 2 && service.player != null
                && service.player.getMediaItemCount() == 2);

        assertNotNull(MainService.mediaSession);
        assertEquals(2, service.playlist.size());
        assertEquals(2, service.player.getMediaItemCount());
        // Playback starts at the tapped song.
        assertEquals("b.mp3", service.playlist.get(service.player.getCurrentMediaItemIndex()).title);
        assertEquals("b.mp3", player.toolbar.getTitle().toString());

        // The queue button shows the queue in a sheet, the playing song marked.
        player.nextButton.performClick();
        assertTrue(player.queueSheet.isShowing());
        assertEquals(2, player.songAdapter.getItemCount());
        assertTrue(service.playlist.get(service.player.getCurrentMediaItemIndex()).current);
        player.queueSheet.dismiss();
        // The test releases and clears the player itself, because tearDown handles only the media
        // session.
        player.finish();
        service.player.release();
        service.player = null;
    }
}
