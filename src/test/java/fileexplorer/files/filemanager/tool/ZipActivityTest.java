/*
 * Tests the archives screen opened from Home's archives tile against a Backups folder holding
 * photos.zip (20 bytes), music.rar (10 bytes) and readme.txt. openFromHome builds the screen from
 * the tile's intent, waits for the two archives and drains intents started during startup.
 * position, longPress and morePopup then find rows, select one and reach the "more" menu. The
 * tests cover the filtered list, opening in another app, sharing, copy and cut with the space
 * check, recycle-bin delete, a double-tapped delete, rename, details, favourites, search and
 * sorting by size, asserting on intents, dialogs, disk and the database.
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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

/** The archives screen (Home's archives tile): zip and rar files and their list actions. */
@RunWith(RobolectricTestRunner.class)
public class ZipActivityTest {
    private Application app;
    private File zip;
    private File rar;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        DocumentActivityTest.clearFileProviderCache();
        File folder = new File(Environment.getExternalStorageDirectory(), "Backups");
        // Unlike the other video tests, an existing Backups folder is accepted here.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        zip = new File(folder, "photos.zip");
        rar = new File(folder, "music.rar");
        // The sizes differ so that sorting by size has a fixed order: photos.zip (20) ahead of
        // music.rar (10).
        write(zip, 20);
        write(rar, 10);
        // A non-archive file, present so the list can be shown to leave it out.
        assertTrue(new File(folder, "readme.txt").createNewFile());
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private ZipActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_archives).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ZipActivity.class.getName(), next.getComponent().getClassName());
        ZipActivity activity = Robolectric.buildActivity(ZipActivity.class, next).setup().get();
        // Two items means only the zip and the rar were listed.
        SettingsActivityTest.waitFor(() -> activity.adapter.items.size() == 2 && !activity.operationRunning);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        return activity;
    }

    /**
     * Returns the first row whose fileName matches, or -1 when no row does.
     */
    private static int position(ZipActivity activity, String name) {
        for (int i = 0; i < activity.adapter.items.size(); i++) {
            if (activity.adapter.items.get(i).fileName.equals(name)) return i;
        }
        return -1;
    }

    private static void longPress(ZipActivity activity, String name) throws Exception {
        int position = position(activity, name);
        // The view holder stays null until the RecyclerView has laid out that position, so the
        // test waits before using it.
        SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(position) != null);
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // A long press enters selection mode and shows bottomLayout, which holds the action
        // buttons r1 to r5 used below.
        assertTrue(activity.adapter.selectionMode);
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
    }

    @Test
    public void listShowsTheZipAndRarFilesOnly() throws Exception {
        ZipActivity activity = openFromHome();

        // Each archive type carries its own fileType value, and readme.txt has no row at all.
        assertEquals(8, activity.adapter.items.get(position(activity, "photos.zip")).fileType);
        assertEquals(7, activity.adapter.items.get(position(activity, "music.rar")).fileType);
        assertEquals(-1, position(activity, "readme.txt"));
        assertEquals(View.GONE, activity.emptyStateLayout.getVisibility());
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertEquals(View.GONE, activity.playerBar.getVisibility());
    }

    @Test
    public void tappingAnArchiveOpensItInAnotherApp() throws Exception {
        ZipActivity activity = openFromHome();
        int position = position(activity, "photos.zip");
        SettingsActivityTest.waitFor(() -> activity.recyclerView.findViewHolderForAdapterPosition(position) != null);
        activity.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        // The view intent may arrive wrapped in a chooser, so it is unwrapped from EXTRA_INTENT
        // first.
        Intent view = Intent.ACTION_CHOOSER.equals(opened.getAction()) ? opened.getParcelableExtra(Intent.EXTRA_INTENT) : opened;
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/zip", view.getType());
        assertTrue(view.getData().toString().endsWith("photos.zip"));
    }

    @Test
    public void shareSendsTheSelectedArchive() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "music.rar");

        activity.findViewById(R.id.r1).performClick();
        // Waits because the share intent may be started after the click returns.
        SettingsActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = Intent.ACTION_CHOOSER.equals(chooser.getAction()) ? chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        // One file goes as ACTION_SEND with a single stream.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().endsWith("music.rar"));
    }

    @Test
    public void copyChecksTheSpaceAndOpensInternalStorageAsDestination() throws Exception {
        // Storage is reported as mounted, and 1000 blocks with 800 free and 800 available leave
        // room for the copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        activity.findViewById(R.id.r2).performClick();
        // store_layout in the destination dialog picks internal storage.
        activity.activeDialog.findViewById(R.id.store_layout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isCopy", false));
        // The selection is handed over through the static RecycleBinState.selectedPaths, not the
        // intent.
        assertEquals(zip.getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void copyWithoutRoomShowsTheNoSpaceDialogAndOpensNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Zero free and available blocks make the space check fail.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        activity.findViewById(R.id.r2).performClick();
        activity.activeDialog.findViewById(R.id.store_layout).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okay) != null);

        // With no room, no destination screen is started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the no-space dialog must release the action lock so the bar works again.
        assertFalse(activity.isActionLocked);
    }

    @Test
    public void cutOpensInternalStorageAsDestinationForAMove() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        activity.findViewById(R.id.r3).performClick();
        activity.activeDialog.findViewById(R.id.store_layout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
        // The default is true here, so false proves the cut put isCopy explicitly.
        assertFalse(started.getBooleanExtra("isCopy", true));
        assertEquals(zip.getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void deleteMovesTheArchiveToTheRecycleBin() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        activity.findViewById(R.id.r4).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        SettingsActivityTest.waitFor(() -> position(activity, "photos.zip") == -1 && !activity.operationRunning);

        assertFalse(zip.exists());
        FileItem2 binRow = ManagerDataBase.getInstance(app).favFileDao().getByPath(zip.getAbsolutePath());
        assertNotNull(binRow);
        // The bin copy's path is recycleBinDir + deleteId + the archive's full original path.
        assertTrue(new File(RecycleBinState.recycleBinDir + binRow.deleteId + zip.getAbsolutePath()).exists());
        assertTrue(rar.exists());
    }

    @Test
    public void aDoubleTapOnDeleteAsksOnce() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        // Two clicks in a row must still end with one confirmation dialog.
        activity.findViewById(R.id.r4).performClick();
        activity.findViewById(R.id.r4).performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Real time passes and the looper is drained so a second dialog, if one were coming, would
        // already be shown.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        int asked = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.delete_but) != null) asked++;
        }
        assertEquals(1, asked);
    }

    /** Opens the selection bar's "more" popup and clicks the item with the given id. */
    private static void morePopup(ZipActivity activity, int itemId) throws Exception {
        activity.findViewById(R.id.r5).performClick();
        SettingsActivityTest.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null && !activity.operationRunning);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item looked up by id, the same path a
        // tap on the item would take.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void renameRenamesTheArchive() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "music.rar");

        morePopup(activity, R.id.rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        // Entered without an extension, and the file becomes songs.rar, so the rename keeps .rar.
        name.setText("songs");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_but).performClick();
        File renamed = new File(rar.getParentFile(), "songs.rar");
        SettingsActivityTest.waitFor(() -> renamed.exists() && position(activity, "songs.rar") != -1);

        assertFalse(rar.exists());
        assertNotEquals(-1, position(activity, "songs.rar"));
    }

    private static void assertNotEquals(int unexpected, int actual) {
        assertTrue(unexpected != actual);
    }

    @Test
    public void detailsShowTheArchivesPath() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        morePopup(activity, R.id.details);
        assertEquals(zip.getAbsolutePath(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_path_val)).getText().toString());
    }

    @Test
    public void favouriteAddsTheArchiveToTheFavourites() throws Exception {
        ZipActivity activity = openFromHome();
        longPress(activity, "photos.zip");

        morePopup(activity, R.id.ad_to_fav);
        // Waits for both the favourite row and the action lock to clear, as the list is updated
        // after the database write.
        SettingsActivityTest.waitFor(() -> ManagerDataBase.getInstance(app).favFileDao().getByPath(zip.getAbsolutePath()) != null
                && !activity.isActionLocked);

        assertTrue(ManagerDataBase.getInstance(app).favFileDao().getByPath(zip.getAbsolutePath()).isFileFav);
        // The action also ends selection mode.
        assertFalse(activity.adapter.selectionMode);
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        ZipActivity activity = openFromHome();
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, activity.searchEditText.getVisibility());

        // "mus" matches only music.rar, and getItemCount then counts the filtered list, giving 1.
        activity.searchEditText.setText("mus");
        SettingsActivityTest.waitFor(() -> activity.adapter.filteredItems != null);
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("music.rar", activity.adapter.filteredItems.get(0).fileName);
    }

    @Test
    public void sortBySizeIsStoredForThisScreen() throws Exception {
        ZipActivity activity = openFromHome();
        shadowOf(activity).clickMenuItem(R.id.sort);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.size));

        // The choice is stored under ZIP_SORT_TYPE_KEY as "size", and the list is reordered at
        // once, photos.zip (20 bytes) ahead of music.rar (10).
        assertEquals("size", AppPreferences.getInstance(app).prefs.getString("ZIP_SORT_TYPE_KEY", null));
        assertEquals("photos.zip", activity.adapter.items.get(0).fileName);
    }
}
