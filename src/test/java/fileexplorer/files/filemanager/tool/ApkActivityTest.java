/*
 * Robolectric tests for the APK list screen, started directly and not through Home. Before each
 * test the shared preference and database singletons are reset, the media store provider is
 * registered, FileProvider's root cache is cleared, and a twelve-byte game.apk and an empty
 * notes.txt are put in the external Download folder. Every test goes through open(), which waits
 * until the list holds exactly one row and loading has finished. The tests then use taps, long
 * presses, the r4 button and its dialog, and check the file, the row favFileDao returns for the
 * path, and the folder under the recycle bin. blockRecycleBin is package-private and static so
 * other tests can make moves into the bin fail.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * ApkActivity, the APK list of another version of the app: nothing in the program starts it, so
 * the test starts it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkActivityTest {
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Both singletons are static and outlive a test in the same process; nulling them makes
        // the next getInstance build fresh ones for this test's application.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // The cache would otherwise keep roots made from an earlier test's external storage
        // directory.
        DocumentActivityTest.clearFileProviderCache();
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        assertTrue(folder.isDirectory() || folder.mkdirs());
        apk = new File(folder, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Only the name marks this as an APK; notes.txt beside it is the file the list must
            // leave out, which open() checks by waiting for a size of exactly one.
            out.write(new byte[12]);
        }
        assertTrue(new File(folder, "notes.txt").createNewFile());
    }

    @After
    public void tearDown() {
        // The null check covers a test that never opened the database; closing it here lets the
        // next setUp start from a null instance.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private ApkActivity open() throws Exception {
        ApkActivity activity = Robolectric.buildActivity(ApkActivity.class).setup().get();
        // The list fills asynchronously, so the helper polls for one item and a GONE progress bar;
        // returning sooner would hand tests an empty or half-loaded list.
        SettingsActivityTest.waitFor(() -> activity.adapter.items.size() == 1 && activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listShowsTheApkFilesAndTappingOneOpensTheInstaller() throws Exception {
        ApkActivity activity = open();
        assertEquals("game.apk", activity.adapter.items.get(0).fileName);
        assertEquals(View.GONE, activity.noRecLayout.getVisibility());

        // Rows are bound by RecyclerView layout after the data arrives, so the holder for position
        // 0 can still be missing right after open().
        SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric records started activities instead of running them; the next one must be the
        // install intent, with a data URI that ends in the APK's name.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertTrue(install.getData().toString().endsWith("game.apk"));
    }

    @Test
    public void deleteMovesTheApkToTheRecycleBin() throws Exception {
        ApkActivity activity = open();
        SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // The long press enters selection mode, which shows the bottom bar holding r4.
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());

        activity.findViewById(R.id.r4).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // Both the empty list and a cleared deleting flag are needed, so the checks run only after
        // the whole move has finished.
        SettingsActivityTest.waitFor(() -> activity.adapter.items.isEmpty() && !activity.deleting);

        assertFalse(apk.exists());
        FileItem2 binRow = ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath());
        assertNotNull(binRow);
        // The bin path is recycleBinDir, then deleteId, then the full original absolute path,
        // joined with no separator added between them.
        assertTrue(new File(RecycleBinState.recycleBinDir + binRow.deleteId + apk.getAbsolutePath()).exists());
    }

    @Test
    public void aDoubleTapOnDeleteOpensOneDialog() throws Exception {
        ApkActivity activity = open();
        SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();

        // Two clicks in a row, before the looper runs the first one, check that a second tap while
        // the dialog is coming up does not open another.
        activity.findViewById(R.id.r4).performClick();
        activity.findViewById(R.id.r4).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The pause and the idle give any posted or delayed second dialog time to show before the
        // dialogs are counted.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Puts a plain file where the recycle bin's folder belongs, so nothing can be moved into the
     * bin; the returned step puts things back.
     */
    static Runnable blockRecycleBin() throws Exception {
        File bin = new File(RecycleBinState.recycleBinDir);
        File aside = new File(bin.getPath() + ".aside");
        // An existing bin folder is renamed aside rather than deleted, so its contents come back
        // afterwards; a failed rename fails the test.
        assertTrue(!bin.exists() || bin.renameTo(aside));
        assertTrue(bin.getParentFile().isDirectory() || bin.getParentFile().mkdirs());
        // With a plain file holding the bin's name, no folder can be made there, so any move into
        // the bin fails.
        assertTrue(bin.createNewFile());
        return () -> {
            // The restore step deletes the blocking file and renames the saved folder back; when
            // nothing was set aside, renameTo just returns false.
            bin.delete();
            aside.renameTo(bin);
        };
    }

    @Test
    public void aMoveToTheRecycleBinThatFailsKeepsTheRowAndWritesNoBinRecord() throws Exception {
        Runnable unblock = blockRecycleBin();
        try {
            ApkActivity activity = open();
            SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(0) != null);
            activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();

            activity.findViewById(R.id.r4).performClick();
            SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
            // The dialog reference and the deleting flag are expected to clear once the attempt
            // ends, even though the move failed.
            SettingsActivityTest.waitFor(() -> activity.deleteDialog == null && !activity.deleting);

            assertTrue(apk.exists());
            assertEquals(1, activity.adapter.items.size());
            // No row may exist for the path, so a bin record must not be written for a move that
            // did not happen.
            assertNull(ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath()));
        } finally {
            // Runs in finally so a failed assertion still restores the bin folder for later tests.
            unblock.run();
        }
    }
}
