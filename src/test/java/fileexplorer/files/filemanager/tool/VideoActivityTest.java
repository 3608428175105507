/*
 * Tests the video folder screen with Robolectric, reaching it either by tapping a row on the
 * videos screen's folders tab or by building it straight from an intent that carries
 * "folder_path". Setup clears static singletons and busy flags, registers the media content
 * provider, and writes two videos in Movies and one in DCIM, so the folders tab shows two rows and
 * Movies counts 2. Each test drives long-press selection, the delete or rename dialog and the back
 * press. It then checks the files on disk, the recycle bin row and the result handed back. Lists
 * fill in over time, so every step polls with VideosActivityNewTest.waitFor before asserting.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.actions.VideoAlbumsFragment;
import app.actions.VideosFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A video folder's screen, opened from the folders tab of the videos screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private Application app;
    private File movies;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics can outlive a test, so clearing them gives each test fresh preferences, a
        // fresh database and a videos screen that is neither loading nor busy with its menu.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        VideosActivityNew.isLoading = false;
        VideosActivityNew.isMenuBusy = false;
        // Registers MediaStoreProvider under its authority so the app's media queries resolve
        // inside Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        File root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        // mkdirs returns false when the folder already exists, so this also checks that external
        // storage starts empty.
        assertTrue(movies.mkdirs());
        // Two files in Movies and one in DCIM give two folder rows, with Movies counting 2.
        write(new File(movies, "one.mp4"));
        write(new File(movies, "two.mp4"));
        assertTrue(new File(root, "DCIM").mkdirs());
        write(new File(root, "DCIM/other.mp4"));
    }

    @After
    public void tearDown() {
        // The database only exists if a test opened it, so it is closed only then, before the next
        // test clears the instance.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[300]);
        }
    }

    @Test
    public void folderTapListsItsVideosAndDeleteReportsBack() throws Exception {
        Intent start = new Intent(app, VideosActivityNew.class);
        VideosActivityNew videos = Robolectric.buildActivity(VideosActivityNew.class, start).setup().get();
        VideoAlbumsFragment folders = (VideoAlbumsFragment) videos.pagerAdapter.getFragment(1);
        VideosActivityNewTest.waitFor(() -> folders.adapter != null && folders.adapter.items.size() == 2);
        // The test does not fix the order of the folder rows, so the Movies row is found by path:
        // if row 0 is Movies the index is 0, otherwise it is 1 (DCIM).
        int index = folders.adapter.items.get(0).path.equals(movies.getPath()) ? 0 : 1;
        assertEquals(2, folders.adapter.items.get(index).count);

        folders.adapter.callback.onItemClick(index);
        // Robolectric records the started intent instead of launching it, so the test reads it
        // here and builds the screen from it.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(movies.getPath(), open.getStringExtra("folder_path"));

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, open).setup();
        VideoActivity folder = controller.get();
        VideosActivityNewTest.waitFor(() -> folder.adapter.getItemCount() == 2);
        assertEquals(2, folder.adapter.getItemCount());

        // Long press one video, delete it and answer the question: it goes to the recycle bin.
        FileItem2 first = folder.adapter.items.get(0);
        folder.adapter.listener.onItemLongClick(0);
        folder.deleteButton.performClick();
        // The permanent-delete checkbox is left unticked, so this confirmation sends the file to
        // the recycle bin.
        ShadowDialog.getLatestDialog().findViewById(R.id.removeBtn).performClick();
        VideosActivityNewTest.waitFor(() -> folder.adapter.items.size() == 1 && !folder.operationRunning);
        assertFalse(new File(first.filePath).exists());
        // The bin copy lives at recycleBinDir + deleteId + the original folder path, with the file
        // name inside; the deleteId comes from the database row saved for the deleted path.
        String binId = ManagerDataBase.getInstance(app).favFileDao().getByPath(first.filePath).deleteId;
        assertTrue(new File(RecycleBinState.recycleBinDir + binId + movies.getPath(), first.fileName).exists());
        assertEquals(1, folder.adapter.items.size());

        // Back: the folder row learns its new count and which video went.
        folder.onBackPressed();
        // The back press sets the result: "counter" is the 1 video left and "deletedList" holds
        // the removed path.
        Intent result = shadowOf(folder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        assertEquals(1, result.getIntExtra("counter", -1));
        assertEquals(first.filePath, ((ArrayList<?>) result.getSerializableExtra("deletedList")).get(0));
        // Runs two seconds of main-looper time so work posted by the back press finishes before
        // tearDown closes the database.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void deleteForGoodDoesNotSayItMovesToTheRecycleBin() throws Exception {
        Intent open = new Intent(app, VideoActivity.class).putExtra("name", "Movies").putExtra("folder_path", movies.getPath());
        VideoActivity folder = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        VideosActivityNewTest.waitFor(() -> folder.adapter.getItemCount() == 2);
        folder.adapter.listener.onItemLongClick(0);
        folder.deleteButton.performClick();
        // Ticking the checkbox before confirming selects deletion for good, so the progress text
        // checked next must be the plain deleting_msg string.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_checkbox).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeBtn).performClick();
        // Checked right after the click, while the progress dialog is still up and before the wait
        // below lets the operation finish.
        assertEquals(app.getString(R.string.deleting_msg), ((TextView) folder.progressDialog.findViewById(R.id.delete_tv)).getText().toString());
        VideosActivityNewTest.waitFor(() -> folder.adapter.items.size() == 1 && !folder.operationRunning);
    }

    @Test
    public void renameInTheFolderShowsTheNewNameInTheVideosTabAfterBack() throws Exception {
        VideosActivityNew videos = Robolectric.buildActivity(VideosActivityNew.class, new Intent(app, VideosActivityNew.class)).setup().get();
        VideosFragment all = (VideosFragment) videos.pagerAdapter.getFragment(0);
        VideoAlbumsFragment folders = (VideoAlbumsFragment) videos.pagerAdapter.getFragment(1);
        // Also waits for the videos tab, whose list is read after the back press to see the
        // rename.
        VideosActivityNewTest.waitFor(() -> folders.adapter != null && folders.adapter.items.size() == 2 && all.isAdapterReady());
        folders.adapter.callback.onItemClick(folders.adapter.items.get(0).path.equals(movies.getPath()) ? 0 : 1);
        Intent open = ImagesActivityNewTest.startedForResult(videos, VideoActivity.class).intent;
        VideoActivity folder = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        VideosActivityNewTest.waitFor(() -> folder.adapter.getItemCount() == 2);

        // Long-presses whichever row holds one.mp4, because the row order is not fixed.
        folder.adapter.listener.onItemLongClick(folder.adapter.items.get(0).fileName.equals("one.mp4") ? 0 : 1);
        folder.renameButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("first");
        dialog.findViewById(R.id.ok_but).performClick();
        VideosActivityNewTest.waitFor(() -> new File(movies, "first.mp4").exists() && !dialog.isShowing());

        folder.onBackPressed();
        // Robolectric does not pass results back by itself, so the folder screen's result code and
        // intent are fed to the videos screen by hand.
        shadowOf(videos).receiveResult(open, shadowOf(folder).getResultCode(), shadowOf(folder).getResultIntent());
        ArrayList<String> names = new ArrayList<>();
        VideosActivityNewTest.waitFor(() -> {
            // Rebuilt on each poll so names from an earlier, stale list do not linger.
            names.clear();
            all.adapter.items.forEach(item -> names.add(item.fileName));
            return names.contains("first.mp4");
        });
        assertTrue(names.contains("first.mp4"));
        assertFalse(names.contains("one.mp4"));
    }
}
