/*
 * Drives the downloads screen, opened from the home screen's downloads tile, against a real
 * Download folder on Robolectric's external storage. MediaStoreProvider is registered so the
 * screen's content queries see the files written there. Each test writes its files before opening
 * the screen. It then waits for the adapter, list or dialog state that the screen's background
 * work updates, and checks the list, the database row and the recycle bin folder. Every delete
 * goes long-click, then the r4 button, then the dialog's delete_but. The last test runs with the
 * recycle bin blocked and lifts the block in a finally block.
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private Application app;
    /**
     * The public Download folder that the screen lists; setUp makes sure it exists before any test
     * writes into it.
     */
    private File downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing both singletons makes each test build its preferences and database afresh for
        // this test's application, instead of reusing ones left by an earlier test.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // Registering the provider under its authority routes the screen's content queries to it
        // for the whole test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Under Robolectric the public folders are not below the external storage root (on a device
        // they are); put the root above them so the MediaStore stand-in indexes the Download folder.
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // The folder may already exist or may need creating; setup fails here only if neither
        // holds.
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
    }

    @After
    public void tearDown() {
        // The database singleton exists only if the test touched it, so a test that never opened
        // it has nothing to close.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private DownloadActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_downloads).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Confirms the tile started DownloadActivity, then builds that activity from the very
        // intent the home screen sent, so any extras it set reach the screen.
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
    }

    @Test
    public void listShowsAFilePutInTheDownloadFolderButNotOneInASubfolder() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(downloads, "report.pdf"))) {
            out.write(new byte[]{1, 2, 3});
        }
        // The nested file must not be listed, because the screen shows only what lies directly in
        // Download: one top-level file and one in sub must give a count of 1.
        File sub = new File(downloads, "sub");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "deeper.pdf").createNewFile());

        DownloadActivity download = openFromHome();
        // The wait is only for a first row, so the exact count of 1 below still catches a listing
        // that also pulled in sub/deeper.pdf.
        SettingsActivityTest.waitFor(() -> download.fileAdapter.items.size() > 0);

        assertEquals(1, download.fileAdapter.items.size());
        assertEquals("report.pdf", download.fileAdapter.items.get(0).fileName);
        assertEquals(1, download.fileAdapter.items.get(0).fileType); // pdf
        assertEquals(View.GONE, download.noRecLayout.getVisibility());
        assertEquals(View.GONE, download.loadingBar.getVisibility());
        assertEquals(1, download.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void deleteWithKeepDeletedFilesOnMovesTheFileToTheRecycleBin() throws Exception {
        File report = new File(downloads, "report.pdf");
        assertTrue(report.createNewFile());
        DownloadActivity download = openFromHome();
        SettingsActivityTest.waitFor(() -> download.recyclerView.getChildCount() > 0);

        // A long-click on the first row enters selection mode, which is what shows the bottom bar
        // and makes r4 usable.
        download.recyclerView.getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, download.bottomLayout.getVisibility());
        download.findViewById(R.id.r4).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // An empty adapter is the sign that the deletion and the list refresh have both finished.
        SettingsActivityTest.waitFor(() -> download.fileAdapter.items.isEmpty());

        assertFalse(report.exists());
        // A binned file keeps a row looked up by its old absolute path. Its deleteId names the bin
        // subfolder, so the file sits at recycleBinDir + deleteId + original absolute path.
        FileItem2 row = ManagerDataBase.getInstance(app).favFileDao().getByPath(report.getAbsolutePath());
        assertNotNull(row);
        assertNotNull(row.deleteId);
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + report.getAbsolutePath()).exists());
    }

    @Test
    public void emptyDownloadFolderShowsTheEmptyView() throws Exception {
        DownloadActivity download = openFromHome();
        // A hidden loading bar marks the end of the scan even when no rows arrive, so waiting on
        // the item count would never end here.
        SettingsActivityTest.waitFor(() -> download.loadingBar.getVisibility() == View.GONE);

        assertEquals(0, download.fileAdapter.items.size());
        assertEquals(View.VISIBLE, download.noRecLayout.getVisibility());
    }

    @Test
    public void aFileTheRecycleBinCannotTakeStaysListedWithoutABinRecord() throws Exception {
        File report = new File(downloads, "report.pdf");
        assertTrue(report.createNewFile());
        // blockRecycleBin returns the Runnable that lifts the block. Running it in finally keeps a
        // failed assertion from leaving the bin blocked for later tests.
        Runnable unblock = ApkActivityTest.blockRecycleBin();
        try {
            DownloadActivity download = openFromHome();
            SettingsActivityTest.waitFor(() -> download.recyclerView.getChildCount() > 0);
            download.recyclerView.getChildAt(0).performLongClick();
            download.findViewById(R.id.r4).performClick();
            SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
            // With nothing deleted the list never empties, so the wait is instead on the progress
            // dialog being gone and processing having stopped.
            SettingsActivityTest.waitFor(() -> download.deleteProgressDialog == null && !download.isProcessing);

            assertTrue(report.exists());
            assertEquals(1, download.fileAdapter.items.size());
            // A failed move must leave no database row at all for the file.
            assertNull(ManagerDataBase.getInstance(app).favFileDao().getByPath(report.getAbsolutePath()));
        } finally {
            unblock.run();
        }
    }
}
