/*
 * Robolectric checks of what happens when the app starts: the splash screen finishes and hands on
 * to the home screen, the splash resets stored SD card settings when no removable storage is
 * present, and it deletes recycle bin entries older than 31 days. A further test checks that the
 * home screen's mini player shows only while the music service is running, and that the player
 * closes it. Each test starts from the fresh application Robolectric provides, and the static
 * preference and database singletons are cleared first so nothing carries over from an earlier
 * test.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static singletons makes the next getInstance call build new objects for
        // this test's application instead of reusing ones tied to an earlier test.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
    }

    @Test
    public void launcherStartsSplashWhichHandsOnToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself during setup, and the activity it starts is recorded on the
        // shadow application rather than launched.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the intent the splash recorded, so any extras the splash put on it
        // reach home as they would on a device.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        for (int id : new int[]{R.id.home_images, R.id.home_videos, R.id.home_music, R.id.home_documents,
                R.id.home_apks, R.id.home_archives, R.id.home_downloads, R.id.home_recent,
                R.id.home_favourites, R.id.home_recycle_bin, R.id.home_more, R.id.home_settings}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        String summary = ((TextView) home.findViewById(R.id.internal_storage_summary)).getText().toString();
        // The summary text is passed as the failure message so a mismatch shows what was actually
        // displayed.
        assertTrue(summary, summary.endsWith(" Available"));
        // No removable volume is set up here, so the SD card card is expected to stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.sd_card_card).getVisibility());
    }

    @Test
    public void sdCardPreferencesAreResetWithoutRemovableStorage() {
        SharedPreferences prefs = app.getSharedPreferences("ApplicationPreferences", 0);
        // commit writes synchronously, so the values are stored before the splash reads them.
        prefs.edit().putString("SD_CARD_NAME", "ABCD-1234").putString("SD_CARD_TREE_PATH", "content://tree/ABCD-1234").commit();

        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals("default", prefs.getString("SD_CARD_NAME", null));
        assertEquals("default", prefs.getString("SD_CARD_TREE_PATH", null));
    }

    @Test
    public void startRemovesRecycleBinEntriesOlderThan31Days() throws Exception {
        // Milliseconds in a day, 86,400,000. The L suffix keeps the arithmetic in long: 32 * day
        // is 2,764,800,000, which would overflow an int.
        long day = 24L * 60 * 60 * 1000;
        ManagerDataBase db = ManagerDataBase.getInstance(app);
        // Each bin folder is named by the id that the matching row carries, so the row and folder
        // for an entry can be checked together.
        File expired = new File(RecycleBinState.recycleBinDir + "111111111111");
        File kept = new File(RecycleBinState.recycleBinDir + "222222222222");
        // A nested file makes the check prove the whole tree is removed, not just an empty folder.
        assertTrue(new File(expired, "sub").mkdirs());
        assertTrue(new File(expired, "sub/old.txt").createNewFile());
        assertTrue(kept.mkdirs());
        // The three rows differ in their flags, their timestamp (32 days ago, 30 days ago, and 0)
        // and the id that names their bin folder; only the first is past the limit.
        db.favFileDao().insertAll(
                new FileItem2("old.txt", 1, 0, 0, "/storage/old.txt", 1, 0, 0, false, false, true,
                        System.currentTimeMillis() - 32 * day, null, "111111111111", null),
                new FileItem2("new.txt", 1, 0, 0, "/storage/new.txt", 1, 0, 0, false, false, true,
                        System.currentTimeMillis() - 30 * day, null, "222222222222", null),
                new FileItem2("fav.txt", 1, 0, 0, "/storage/fav.txt", 1, 0, 0, true, false, false,
                        0, null, null, null));

        Robolectric.buildActivity(SplashActivity.class).setup();
        // The cleanup finishes off the main thread, so the loop polls up to 100 times at 50 ms
        // each (about 5 s), idling the main looper each round so posted work can run.
        for (int i = 0; i < 100 && db.favFileDao().getByPath("/storage/old.txt") != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNull(db.favFileDao().getByPath("/storage/old.txt"));
        assertFalse(expired.exists());
        // Thirty days is inside the limit, so both that entry and its folder must survive. The
        // favourite row is not a bin entry and is left alone.
        assertNotNull(db.favFileDao().getByPath("/storage/new.txt"));
        assertTrue(kept.exists());
        assertNotNull(db.favFileDao().getByPath("/storage/fav.txt"));
    }

    @Test
    public void homeMiniPlayerShowsWhileTheMusicServicePlaysAndClosesIt() {
        HomeActivity idle = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, idle.playerBar.getVisibility());

        // A real service instance is given a player holding one media item, so home can read what
        // is playing.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.player = new SimpleExoPlayer.Builder(app).build();
        service.player.setMediaItem(MediaItem.fromUri("/storage/emulated/0/Music/song.mp3"));
        ComponentName name = new ComponentName(app, MainService.class);
        // Binding to the service's component name now hands back this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.binder);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        // The shadow ActivityManager lists the service as running, the other condition this
        // scenario sets up before home is built.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.playerBar.getVisibility());
        // The bar's title is the file name taken from the media item's path.
        assertEquals("song.mp3", ((TextView) home.findViewById(R.id.text_view5)).getText().toString());

        // The button_info view acts as the bar's close control here; pressing it hides the bar.
        home.findViewById(R.id.button_info).performClick();
        assertEquals(View.GONE, home.playerBar.getVisibility());
    }
}
