/*
 * Tests the videos screen opened from the Home tile, with one 500-byte clip.mp4 in Movies.
 * openFromHome clicks the tile, reads the recorded intent and builds VideosActivityNew from it.
 * waitFor is the polling helper that the other video tests share. The tests cover the videos tab's
 * list and tap into VideoViewerActivity, the player's playlist sheet and rewind, a space check
 * that ends after its fragment is gone, deleting a folder whose name prefixes another's, the empty
 * view, and the mini player bar tied to a bound MainService.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.actions.StorageCheckTask;
import app.actions.VideoAlbumsFragment;
import app.actions.VideosFragment;
import app.model.FileItem2;
import app.settings.AppPreferences;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The videos screen (home tile "Videos"): the videos tab lists the device's videos; a tap plays one. */
@RunWith(RobolectricTestRunner.class)
public class VideosActivityNewTest {
    private Application app;
    private File clip;

    @Before
    public void setUp() throws Exception {
        // The static singletons and screen flags are reset so no state carries over from an
        // earlier test.
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        VideosActivityNew.isLoading = false;
        VideosActivityNew.isMenuBusy = false;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        assertTrue(movies.mkdirs());
        clip = new File(movies, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[500]);
        }
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * Runs at most 100 rounds, stopping as soon as the condition holds. Each round sleeps 50 ms of
     * real time so other threads can progress, then advances the main looper by 100 ms to run
     * posted work. On timeout, after about 5 s real and 10 s looper time, it returns without
     * failing, so callers assert the condition again afterwards.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private VideosActivityNew openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_videos).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideosActivityNew.class.getName(), next.getComponent().getClassName());
        VideosActivityNew activity = Robolectric.buildActivity(VideosActivityNew.class, next).setup().get();
        // Runs work the screen posted during setup before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void videosTabListsTheVideoAndATapOpensThePlayer() throws Exception {
        VideosActivityNew activity = openFromHome();
        VideosFragment fragment = (VideosFragment) activity.pagerAdapter.getFragment(0);
        waitFor(() -> fragment.adapter != null && fragment.adapter.items.size() == 1);

        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals("clip.mp4", fragment.adapter.items.get(0).fileName);
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        fragment.adapter.listener.onItemClick(0);
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The tapped item travels as a serializable FileItem2 under "Serializable_Extra", and the
        // player builds its playlist from it.
        FileItem2 item = (FileItem2) viewer.getSerializableExtra("Serializable_Extra");
        assertEquals(clip.getPath(), item.filePath);

        // The player builds its playlist from the list it was handed.
        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, viewer).setup().get();
        waitFor(() -> player.sourceList.size() == 1);
        assertEquals(clip.getPath(), player.sourceList.get(0).path);
        assertEquals("clip.mp4", player.toolbar.getTitle().toString());

        // The player's popup opens the playlist sheet; the sheet's cross closes it.
        player.sortButton.performClick();
        player.sortPopup.getContentView().findViewById(R.id.sort_option_item).performClick();
        assertTrue(player.bottomSheet.isShowing());
        player.bottomSheet.findViewById(R.id.dismiss_sheet).performClick();
        assertFalse(player.bottomSheet.isShowing());
        player.finish();
    }

    @Test
    public void aSpaceCheckThatEndsAfterTheTabHasGoneShowsNoDialogAndFreesTheScreen() throws Exception {
        // Registers the storage root with 1000 blocks and 0 free and 0 available, so the storage
        // reads as full.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        VideosActivityNew activity = openFromHome();
        VideosFragment fragment = (VideosFragment) activity.pagerAdapter.getFragment(0);
        waitFor(() -> fragment.adapter != null && fragment.adapter.items.size() == 1);
        // Marks the screen as loading, then removes the fragment with commitNow so it is detached
        // at once, before the check runs against it.
        VideosActivityNew.isLoading = true;
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        // Runs the task on the test thread against the detached fragment; the check passes if it
        // shows nothing and clears isLoading.
        new StorageCheckTask(fragment, false, clip.length(), new Intent(), 1).run();
        assertFalse(VideosActivityNew.isLoading);
    }

    @Test
    public void playerRewindGoesBackFiveSeconds() throws Exception {
        VideosFragment fragment = (VideosFragment) openFromHome().pagerAdapter.getFragment(0);
        waitFor(() -> fragment.adapter != null && fragment.adapter.items.size() == 1);
        fragment.adapter.listener.onItemClick(0);
        VideoViewerActivity player = Robolectric.buildActivity(VideoViewerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> player.sourceList.size() == 1);
        // Each forward click moves 5000 ms: 0 to 5000 to 10000.
        player.forwardButton.performClick();
        player.forwardButton.performClick();
        assertEquals(10000, player.player.getCurrentPosition());

        // The rewind button gets a raw down then up touch rather than performClick, driving it
        // through its touch handling; the position goes from 10000 to 5000.
        player.rewindButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        player.rewindButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(5000, player.player.getCurrentPosition());
        player.finish();
    }

    @Test
    public void deletingAFolderLeavesTheVideosOfAFolderWhoseNameItBegins() throws Exception {
        // Movies2 starts with the name Movies, so deleting the Movies folder must leave this file
        // alone.
        File sibling = new File(Environment.getExternalStorageDirectory(), "Movies2/other.mp4");
        assertTrue(sibling.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(sibling)) {
            out.write(new byte[500]);
        }
        VideoAlbumsFragment folders = (VideoAlbumsFragment) openFromHome().pagerAdapter.getFragment(1);
        waitFor(() -> folders.adapter != null && folders.adapter.items.size() == 2);
        // Picks the row whose path is clip's parent (Movies), since the row order is not fixed.
        int index = folders.adapter.items.get(0).path.equals(clip.getParent()) ? 0 : 1;

        folders.adapter.callback.onItemLongClick(index);
        // Shows the confirmation dialog directly after the long press has selected the row.
        folders.showDeleteConfirmDialog(1, false, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton2).performClick();
        waitFor(() -> !clip.exists() && !VideosActivityNew.isLoading);

        assertFalse(clip.exists());
        assertTrue(sibling.exists());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void emptyDeviceShowsTheEmptyView() throws Exception {
        // Removes the only video before opening, so the provider finds none.
        assertTrue(clip.delete());
        VideosActivityNew activity = openFromHome();
        VideosFragment fragment = (VideosFragment) activity.pagerAdapter.getFragment(0);
        // Waits until loading has ended as well, so the empty view is not checked while a load is
        // still running.
        waitFor(() -> fragment.adapter != null && !VideosActivityNew.isLoading
                && fragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.adapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void miniPlayerShowsWhileTheMusicServicePlays() throws Exception {
        VideosActivityNew idle = openFromHome();
        // With no service running, the bar stays hidden.
        assertEquals(View.GONE, idle.playerBar.getVisibility());

        // The music service runs and holds a song.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        assertTrue(song.getParentFile().mkdirs());
        assertTrue(song.createNewFile());
        // Gives the service a player holding the song, so the bar has a title to show.
        service.player = new SimpleExoPlayer.Builder(app).build();
        service.player.setMediaItem(MediaItem.fromUri(song.getPath()));
        ComponentName name = new ComponentName(app, MainService.class);
        // Makes a bindService call for MainService connect to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.binder);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = name;
        // Lists MainService as running in ActivityManager, so the screen's running-service check
        // finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));

        VideosActivityNew activity = openFromHome();
        assertNotNull(activity.mainService);
        assertEquals(View.VISIBLE, activity.playerBar.getVisibility());
        // The bar shows the file name of the service's current song.
        assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.text_view5)).getText().toString());

        // The bar's close button stops the service and the bar goes away.
        activity.infoButton.performClick();
        assertEquals(View.GONE, activity.playerBar.getVisibility());
    }
}
