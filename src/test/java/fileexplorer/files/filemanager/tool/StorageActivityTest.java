/*
 * End-to-end Robolectric tests of the internal storage browser. They drive StorageActivity and its
 * FileListFragment through listing, navigation, opening files by type, folder creation, selection,
 * sharing, copying and moving through a picker, deleting, renaming, details and favourites,
 * sorting, grid mode, search and locate, and they check the real files and database rows
 * afterwards. Setup resets the static state the screens share, grants all-files access, reports
 * free space, and writes a small tree under the emulated external storage root. File work runs on
 * real background threads, so every step that triggers it is followed by waitFor, which polls
 * while advancing the main looper. The helpers read the fragment's adapter directly, both to find
 * rows by name and to drive clicks through its listener.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import app.actions.FileListFragment;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Internal storage browser: started from the home screen's internal storage card. */
@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    private Application app;
    /**
     * root is the emulated external storage directory; the fixture tree is written into it.
     */
    private File root;
    private ManagerDataBase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // actionsLocked is a static flag, so it would otherwise keep the value a previous test
        // left behind.
        StorageActivity.actionsLocked = false;
        // The selection handed to the copy/move picker lives in static fields, and they are reset
        // here for the same reason.
        RecycleBinState.selectedPaths = new ArrayList<>();
        RecycleBinState.secondFragment = null;
        // All-files access granted (the screens check it before listing).
        // Environment.isExternalStorageManager() reads the first external volume and the app's uid.
        ShadowEnvironment.addExternalDir("volume0");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        root = Environment.getExternalStorageDirectory();
        // Free space for the copy's size check (StatFs reports nothing by default here).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available block counts for the root. Without them, the
        // copy's free-space check would find no room.
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        // Fixture: a folder with one file inside, a visible file, and a dot-file that is only
        // listed when hidden files are shown.
        assertTrue(new File(root, "Alpha").mkdirs());
        write(new File(root, "Alpha/inner.txt"), "inner");
        write(new File(root, "notes.txt"), "hello");
        write(new File(root, ".secret"), "hidden");
        db = ManagerDataBase.getInstance(app);
        // FileProvider keeps its roots in a static cache; each test has a new storage folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence setAccessible, and get(null) reads it without an
        // instance.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Closing the database releases it before the next test's setUp builds a new instance.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * Writes the text using the platform default charset; try-with-resources closes the stream
     * even if the write fails.
     */
    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Workers are real threads; the main looper's clock is advanced so that delayed steps
        // (the progress dialogs close after one second) run too.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last idle runs whatever is due now. If the condition still fails, the assertion
        // reports it instead of letting the test go on with stale state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Home screen → internal storage card → StorageActivity, with the root listed. */
    private StorageActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the internal storage card is recorded as a started activity; the test then
        // checks that the intent targets StorageActivity.
        home.findViewById(R.id.internal_storage_card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StorageActivity.class.getName(), next.getComponent().getClassName());
        // startActivity is recorded in the for-result queue too (request code -1): drop it.
        shadowOf(home).getNextStartedActivityForResult();
        // Launches the browser from the recorded intent, so any extras home put on it are kept.
        return start(next);
    }

    private StorageActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume. Listing then happens in the
        // background, so readiness is awaited below.
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class, intent).setup().get();
        // Ready means the current fragment exists, its adapter is set, it is not busy, and its
        // loading bar is gone.
        waitFor(() -> fragment(activity) != null && fragment(activity).adapter != null && !fragment(activity).isBusy
                && fragment(activity).loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    private static FileListFragment fragment(StorageActivity activity) {
        // Each folder shown gets its own fragment, so callers fetch the current one again after
        // every navigation.
        return activity.currentFragment();
    }

    private static ArrayList<String> names(FileListFragment f) {
        ArrayList<String> names = new ArrayList<>();
        // While a search filter is active, the filtered list is what is on screen; otherwise it is
        // the full list.
        ArrayList<FileItem2> shown = f.adapter.filteredItems != null ? f.adapter.filteredItems : f.adapter.items;
        for (FileItem2 item : shown) {
            names.add(item.fileName);
        }
        return names;
    }

    private static int indexOf(FileListFragment f, String name) {
        return names(f).indexOf(name);
    }

    private static void select(FileListFragment f, String... names) {
        for (String name : names) {
            int position = indexOf(f, name);
            // The first name goes through a long click, which turns on selection mode. Later names
            // are ticked on the items and the listener is told, as a tap in selection mode would
            // do.
            if (!f.adapter.selectionMode) {
                f.adapter.listener.onItemLongClick(position);
            } else {
                f.adapter.items.get(position).isFileChecked = true;
                f.adapter.listener.onSelectionChanged();
            }
        }
    }

    @Test
    public void listsTheRootOpensAFolderGoesBackAndJumpsByBreadcrumb() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment rootLevel = fragment(activity);
        // The first screen lists the storage root itself.
        assertEquals(root.getAbsolutePath(), rootLevel.currentPath);
        assertTrue(names(rootLevel).contains("Alpha"));
        assertTrue(names(rootLevel).contains("notes.txt"));
        assertFalse("hidden files only with the setting on", names(rootLevel).contains(".secret"));
        assertEquals(10, rootLevel.adapter.items.get(indexOf(rootLevel, "Alpha")).fileType);

        // Opening a folder replaces the fragment. The wait is for a new, idle fragment holding
        // Alpha's single file.
        rootLevel.adapter.listener.onItemClick(indexOf(rootLevel, "Alpha"));
        waitFor(() -> fragment(activity) != rootLevel && !fragment(activity).isBusy && fragment(activity).adapter.items.size() == 1);
        FileListFragment alpha = fragment(activity);
        assertEquals(new File(root, "Alpha").getPath(), alpha.currentPath);
        assertEquals("inner.txt", alpha.adapter.items.get(0).fileName);

        // Back returns to a root-level fragment, a different object from Alpha's, and the wait is
        // for it to list Alpha again.
        activity.onBackPressed();
        waitFor(() -> fragment(activity) != alpha && root.getAbsolutePath().equals(fragment(activity).currentPath)
                && !fragment(activity).isBusy && names(fragment(activity)).contains("Alpha"));

        fragment(activity).adapter.listener.onItemClick(indexOf(fragment(activity), "Alpha"));
        waitFor(() -> new File(root, "Alpha").getPath().equals(fragment(activity).currentPath));
        FileListFragment level = fragment(activity);
        // With Alpha open, the last crumb is Alpha, so the one before it is expected to be the
        // root, as the next assertion checks.
        int rootCrumb = level.pathAdapter.items.size() - 2;
        assertEquals(root.getAbsolutePath(), level.pathAdapter.items.get(rootCrumb).path);
        level.pathAdapter.listener.onPathClick(rootCrumb);
        waitFor(() -> root.getAbsolutePath().equals(fragment(activity).currentPath));

        // The hidden-files setting is stored before a new activity starts, so the new listing
        // picks it up; the activity is started directly with a plain intent.
        AppPreferences.getInstance(app).editor.putBoolean("IS_SHOW_HIDDEN_FILE", true).commit();
        StorageActivity again = start(new Intent(app, StorageActivity.class));
        assertTrue(names(fragment(again)).contains(".secret"));
    }

    @Test
    public void aFolderWhoseNameEndsInAFileExtensionOpensAsAFolder() throws Exception {
        // A folder whose name looks like an image must be listed and opened as a folder, not
        // handed to a viewer.
        assertTrue(new File(root, "Trip.jpg").mkdirs());
        write(new File(root, "Trip.jpg/beach.txt"), "sand");
        StorageActivity activity = openFromHome();
        FileListFragment rootLevel = fragment(activity);
        // Trip.jpg is expected to get the same type code the first test expects for the plain
        // folder Alpha.
        assertEquals(10, rootLevel.adapter.items.get(indexOf(rootLevel, "Trip.jpg")).fileType);

        rootLevel.adapter.listener.onItemClick(indexOf(rootLevel, "Trip.jpg"));
        waitFor(() -> fragment(activity) != rootLevel && !fragment(activity).isBusy && fragment(activity).adapter.items.size() == 1);
        assertEquals(new File(root, "Trip.jpg").getPath(), fragment(activity).currentPath);
        assertEquals("beach.txt", fragment(activity).adapter.items.get(0).fileName);
    }

    @Test
    public void opensFilesByType() throws Exception {
        write(new File(root, "app.apk"), "apk");
        write(new File(root, "pack.zip"), "zip");
        write(new File(root, "photo.jpg"), "jpg");
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        // The in-app image viewer is on by default.
        f.adapter.listener.onItemClick(indexOf(f, "photo.jpg"));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the tapped item as a serialized FileItem2 under the
        // Serializable_Extra key.
        assertEquals(new File(root, "photo.jpg").getPath(), ((FileItem2) viewer.getSerializableExtra("Serializable_Extra")).filePath);
        // The lock is cleared by hand between clicks so that the next tap is handled.
        StorageActivity.actionsLocked = false;
        // With the in-app viewer off, the same image goes to an outside app instead, as checked at
        // the end of this test.
        AppPreferences.getInstance(app).editor.putBoolean("IS_IMG_VIEWER_ON", false).commit();

        f.adapter.listener.onItemClick(indexOf(f, "app.apk"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        // An APK is offered to the system installer with the package-archive MIME type.
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        StorageActivity.actionsLocked = false;

        f.adapter.listener.onItemClick(indexOf(f, "pack.zip"));
        Intent zip = shadowOf(activity).getNextStartedActivity();
        // A zip is opened with a plain ACTION_VIEW carrying the zip MIME type.
        assertEquals(Intent.ACTION_VIEW, zip.getAction());
        assertEquals("application/zip", zip.getType());
        StorageActivity.actionsLocked = false;

        f.adapter.listener.onItemClick(indexOf(f, "photo.jpg"));
        // The photo tapped earlier now leaves the app as ACTION_VIEW with image/jpeg.
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals("image/jpeg", image.getType());
    }

    @Test
    public void createsAFolderAndRefusesEmptyAndExistingNames() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        f.createFolderButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("Fresh");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        // The folder is made off the main thread; the wait is for the refreshed list to show it.
        waitFor(() -> names(f).contains("Fresh"));
        assertTrue(new File(root, "Fresh").isDirectory());
        assertFalse(dialog.isShowing());
        // Once the work finishes, the dialog is closed and the action lock is released.
        assertFalse(StorageActivity.actionsLocked);

        f.createFolderButton.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.dialog_text_folder_name)).setText("  ");
        second.findViewById(R.id.dialog_ok_folder_button).performClick();
        assertEquals(app.getString(R.string.name_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.dialog_text_folder_name)).setText("Alpha");
        second.findViewById(R.id.dialog_ok_folder_button).performClick();
        assertEquals(app.getString(R.string.error_creating_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(second.isShowing());
    }

    @Test
    public void aFolderThatCannotBeMadeShowsTheError() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        f.createFolderButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("Trips/2024");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        assertFalse(new File(root, "Trips").exists());
        assertEquals(app.getString(R.string.error_creating_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void longPressSelectsAndSelectAllTogglesWithTheCount() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);
        // The root shows Alpha and notes.txt; .secret is hidden. The total is what select all is
        // expected to count.
        int total = f.adapter.getItemCount();

        // A long press enters selection mode and shows the selection bar. onSelectionChanged is
        // then called so the toolbar title shows the count, here "1" plus the selected label.
        f.adapter.listener.onItemLongClick(indexOf(f, "notes.txt"));
        assertTrue(f.adapter.selectionMode);
        assertEquals(View.VISIBLE, f.selectionBar.getVisibility());
        f.adapter.listener.onSelectionChanged();
        assertEquals("1 " + app.getString(R.string.status_selected), activity.toolbar.getTitle().toString());

        // Select all with nothing else selected checks every row and sets the count to the total.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(total + " " + app.getString(R.string.status_selected), activity.toolbar.getTitle().toString());
        assertTrue(activity.allSelected);

        // A second select all, once everything is selected, clears every check and leaves
        // selection mode.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertFalse(f.adapter.selectionMode);
        assertEquals(View.GONE, f.selectionBar.getVisibility());
        for (FileItem2 item : f.adapter.items) {
            assertFalse(item.isFileChecked);
        }
    }

    @Test
    public void sharesTheSelectedFiles() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);
        select(f, "notes.txt");

        f.shareButton.performClick();
        // The chooser is started only after work done off the main thread, so the test waits for
        // it to be recorded before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share is wrapped in a chooser and always uses SEND_MULTIPLE. With one file selected
        // it carries one stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** Copy: storage chooser → StorageActivity as picker (1815) → paste in a folder → caller reloads. */
    @Test
    public void copiesTheSelectionThroughThePicker() throws Exception {
        StorageActivity source = openFromHome();
        FileListFragment f = fragment(source);
        select(f, "notes.txt");

        f.copyButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The storage button in the sheet starts StorageActivity for a result, possibly after
        // background work, so the test waits for that start.
        sheet.findViewById(R.id.btnExternalStorage).performClick();
        waitFor(() -> shadowOf(source).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(source).getNextStartedActivityForResult();
        Intent pick = started.intent;
        assertEquals(StorageActivity.class.getName(), pick.getComponent().getClassName());
        // isCopy marks a copy. The chosen paths are not in the intent; they travel in the static
        // RecycleBinState.selectedPaths, which holds the one selected file.
        assertTrue(pick.getBooleanExtra("isCopy", false));
        assertEquals(1, RecycleBinState.selectedPaths.size());

        StorageActivity picker = start(pick);
        // As a picker, the activity shows the paste bar.
        assertEquals(View.VISIBLE, fragment(picker).pasteBar.getVisibility());
        fragment(picker).adapter.listener.onItemClick(indexOf(fragment(picker), "Alpha"));
        waitFor(() -> new File(root, "Alpha").getPath().equals(fragment(picker).currentPath) && !fragment(picker).isBusy);
        // Confirming pastes into the folder the picker currently shows, here Alpha.
        fragment(picker).confirmText.performClick();
        waitFor(() -> names(fragment(picker)).contains("notes.txt") && !fragment(picker).isBusy);

        assertTrue(new File(root, "Alpha/notes.txt").exists());
        assertTrue("a copy keeps the source", new File(root, "notes.txt").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // This file is written only after the paste, so it can appear in the source list only if
        // the source reloads when the result arrives.
        write(new File(root, "later.txt"), "x");
        // Hands the picker's result to the source as if the picker had just returned to it.
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> names(fragment(source)).contains("later.txt"));
        // After the reload, the source has also left selection mode.
        assertFalse(fragment(source).adapter.selectionMode);
    }

    @Test
    public void movesTheSelectionAndItsFavouriteRow() throws Exception {
        String oldPath = new File(root, "notes.txt").getPath();
        // A favourite row keyed by the old path lets the test check that a move carries the row
        // over to the new path.
        db.favFileDao().insertAll(new FileItem2("notes.txt", 5, 0, 0, oldPath, 5, 0, 0, true, false, false, 0, null, null, null));
        StorageActivity source = openFromHome();
        FileListFragment f = fragment(source);
        select(f, "notes.txt");

        f.moveButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExternalStorage).performClick();
        waitFor(() -> shadowOf(source).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(source).getNextStartedActivityForResult().intent;
        // The default passed here is true, so reading false proves the intent explicitly marks the
        // operation as a move.
        assertFalse(pick.getBooleanExtra("isCopy", true));

        StorageActivity picker = start(pick);
        fragment(picker).adapter.listener.onItemClick(indexOf(fragment(picker), "Alpha"));
        waitFor(() -> new File(root, "Alpha").getPath().equals(fragment(picker).currentPath) && !fragment(picker).isBusy);
        fragment(picker).confirmText.performClick();
        waitFor(() -> names(fragment(picker)).contains("notes.txt") && !fragment(picker).isBusy);

        assertTrue(new File(root, "Alpha/notes.txt").exists());
        assertFalse(new File(oldPath).exists());
        // The row is moved rather than copied: nothing remains under the old path, and the row is
        // found under the new one.
        assertNull(db.favFileDao().getByPath(oldPath));
        assertNotNull(db.favFileDao().getByPath(new File(root, "Alpha/notes.txt").getPath()));
    }

    @Test
    public void deletesToTheRecycleBinOrForGood() throws Exception {
        write(new File(root, "gone.txt"), "bye");
        // With keep-deleted on, a plain delete moves the file into the recycle bin instead of
        // removing it.
        AppPreferences.getInstance(app).setKeepDeletedFiles(true);
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        select(f, "notes.txt");
        f.deleteButton.performClick();
        // The confirmation dialog may only appear after background work, so the wait is for a
        // dialog with an OK button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> !names(f).contains("notes.txt") && !f.isBusy);
        String path = new File(root, "notes.txt").getPath();
        assertFalse(new File(path).exists());
        FileItem2 row = db.favFileDao().getByPath(path);
        assertNotNull("a recycle bin row", row);
        assertNotNull(row.deleteId);
        // The bin copy sits at recycleBinDir, then the row's deleteId, then the full original
        // path. Because that path starts with a separator, the original folders are recreated
        // under the id's folder.
        assertTrue(new File(RecycleBinState.recycleBinDir + row.deleteId + path).exists());

        // The second delete needs the lock from the first to have been released.
        waitFor(() -> !StorageActivity.actionsLocked);
        select(f, "gone.txt");
        f.deleteButton.performClick();
        // The wait is for a showing dialog with a checkbox. With keep-deleted on, the checkbox is
        // visible, and ticking it makes this delete permanent.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ivCheckBox) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.ivCheckBox).isShown());
        dialog.findViewById(R.id.ivCheckBox).performClick();
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        String gone = new File(root, "gone.txt").getPath();
        waitFor(() -> !new File(gone).exists() && !f.isBusy);
        // A permanent delete leaves no recycle bin row for the path.
        assertNull("deleted for good: no row", db.favFileDao().getByPath(gone));
        assertFalse(names(f).contains("gone.txt"));
    }

    @Test
    public void renamesAndRefusesAnExistingName() throws Exception {
        write(new File(root, "taken.txt"), "t");
        String oldPath = new File(root, "notes.txt").getPath();
        // A favourite row at the old path lets the test check that the rename updates it.
        db.favFileDao().insertAll(new FileItem2("notes.txt", 5, 0, 0, oldPath, 5, 0, 0, true, false, false, 0, null, null, null));
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        select(f, "notes.txt");
        f.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_text_folder_name);
        // The rename box is filled with the name without its extension.
        assertEquals("notes", input.getText().toString());
        input.setText("taken");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        // Choosing an existing name is refused with a toast, and the file keeps its name. The same
        // dialog and input are reused for the next attempt.
        waitFor(() -> app.getString(R.string.same_name_file_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(oldPath).exists());

        input.setText("renamed");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        // Only the base name is edited, so typing "renamed" keeps the .txt extension.
        String newPath = new File(root, "renamed.txt").getPath();
        waitFor(() -> new File(newPath).exists() && !dialog.isShowing());
        assertFalse(new File(oldPath).exists());
        assertTrue(names(f).contains("renamed.txt"));
        // The favourite row follows the rename: it is gone under the old path, and under the new
        // path it carries the new file name.
        assertNull(db.favFileDao().getByPath(oldPath));
        assertEquals("renamed.txt", db.favFileDao().getByPath(newPath).fileName);
    }

    @Test
    public void renamesAFileWithNoExtensionAlsoInADottedFolder() throws Exception {
        // A name with no dot must be renamed exactly as typed, with no extension added.
        write(new File(root, "README"), "r");
        // A dotted folder holding a file with no extension checks that the folder's ".docs" is not
        // taken as that file's extension.
        assertTrue(new File(root, "my.docs").mkdirs());
        write(new File(root, "my.docs/LICENSE"), "l");
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        select(f, "README");
        f.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("INFO");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        waitFor(() -> !dialog.isShowing() && !StorageActivity.actionsLocked);
        assertTrue(new File(root, "INFO").isFile());
        assertFalse(new File(root, "README").exists());

        f.adapter.listener.onItemClick(indexOf(f, "my.docs"));
        waitFor(() -> fragment(activity) != f && !fragment(activity).isBusy && fragment(activity).adapter.items.size() == 1);
        FileListFragment docs = fragment(activity);
        select(docs, "LICENSE");
        docs.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.dialog_text_folder_name)).setText("NOTICE");
        second.findViewById(R.id.dialog_ok_folder_button).performClick();
        // Here too the wait is for the dialog to close and the lock to be released before the file
        // and its listed name are checked.
        waitFor(() -> !second.isShowing() && !StorageActivity.actionsLocked);
        assertTrue(new File(root, "my.docs/NOTICE").isFile());
        assertEquals("NOTICE", docs.adapter.items.get(0).fileName);
    }

    @Test
    public void showsDetailsAndTogglesTheFavourite() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);
        String path = new File(root, "notes.txt").getPath();

        select(f, "notes.txt");
        f.onMenuItemClick(new RoboMenuItem(R.id.details));
        Dialog details = ShadowDialog.getLatestDialog();
        // The details dialog shows the name and the full path.
        assertEquals("notes.txt", ((TextView) details.findViewById(R.id.file_name_text)).getText().toString());
        assertEquals(path, ((TextView) details.findViewById(R.id.file_location_text)).getText().toString());
        details.findViewById(R.id.dialog_ok_folder_button).performClick();
        // Idling runs the work posted when the dialog is dismissed, which releases the lock.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StorageActivity.actionsLocked);

        f.moreButton.performClick();
        // The popup may be built after background work, so the wait is for it to exist and for the
        // fragment to be idle.
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null && !f.isBusy);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's favourite entry says "add" while the file has no favourite row.
        assertEquals(app.getString(R.string.add_to_favs), popup.getMenu().findItem(R.id.ad_to_fav).getTitle().toString());
        // The popup's item listener is called directly with the menu item, as a tap on that entry
        // would do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.ad_to_fav));
        waitFor(() -> db.favFileDao().getByPath(path) != null && !StorageActivity.actionsLocked);
        assertTrue(db.favFileDao().getByPath(path).isFileFav);

        select(f, "notes.txt");
        f.moreButton.performClick();
        // The wait is for a new popup, not the earlier one. Its entry should now say "remove",
        // since the file has a favourite row.
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != popup && !f.isBusy);
        PopupMenu second = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(app.getString(R.string.rem_from_favs), second.getMenu().findItem(R.id.ad_to_fav).getTitle().toString());
        shadowOf(second).getOnMenuItemClickListener().onMenuItemClick(second.getMenu().findItem(R.id.ad_to_fav));
        // Removing the favourite deletes the row, not just its flag.
        waitFor(() -> db.favFileDao().getByPath(path) == null);
    }

    @Test
    public void sortsByNameAndSwitchesToGrid() throws Exception {
        write(new File(root, "a.txt"), "a");
        write(new File(root, "z.txt"), "z");
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.sort_name)).setChecked(true);
        assertEquals("name", AppPreferences.getInstance(app).prefs.getString("STORAGE_SORT_TYPE_KEY", null));
        assertFalse(dialog.isShowing());
        // By name, A to Z ignoring case, folders among the files.
        assertEquals(java.util.Arrays.asList("a.txt", "Alpha", "notes.txt", "z.txt"), names(f));
        shadowOf(Looper.getMainLooper()).idle();

        // The layout item switches the list to a grid, swaps in a GridLayoutManager and stores
        // tile mode. A second press switches back.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.disk_scan_layout));
        assertTrue(f.adapter.gridMode);
        assertTrue(f.fileList.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(AppPreferences.getInstance(app).isTileMode());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.disk_scan_layout));
        assertFalse(f.adapter.gridMode);
    }

    @Test
    public void searchesInTheFolder() throws Exception {
        StorageActivity activity = openFromHome();
        FileListFragment f = fragment(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(View.VISIBLE, activity.searchInput.getVisibility());
        // Filtering may finish after a delay, so the wait is for a filtered list of one. Among
        // Alpha and notes.txt, only Alpha contains "Alp".
        activity.searchInput.setText("Alp");
        waitFor(() -> f.adapter.filteredItems != null && f.adapter.getItemCount() == 1);
        assertEquals("Alpha", f.adapter.filteredItems.get(0).fileName);

        // The cross lies below the toolbar, clear of its menu icons.
        int[] cross = new int[2];
        activity.clearSearchButton.getLocationInWindow(cross);
        // getLocationInWindow puts the top y coordinate in the second slot. It must be at or below
        // the toolbar's bottom edge.
        assertTrue(cross[1] >= activity.toolbar.getBottom());
        activity.clearSearchButton.performClick();
        // Clearing hides the input and drops the filter, so the full list, including notes.txt, is
        // shown again.
        assertEquals(View.GONE, activity.searchInput.getVisibility());
        assertTrue(names(f).contains("notes.txt"));
    }

    @Test
    public void locateOpensTheFolderOfTheFile() throws Exception {
        // locate_address holds the path of the folder to open, and the browser starts straight in
        // that folder.
        Intent locate = new Intent(app, StorageActivity.class).putExtra("locate_address", new File(root, "Alpha").getPath());
        StorageActivity activity = start(locate);
        FileListFragment f = fragment(activity);
        assertEquals(new File(root, "Alpha").getPath(), f.currentPath);
        assertTrue(names(f).contains("inner.txt"));
        // A locate launch is not a copy or move, so the paste bar stays hidden.
        assertEquals(View.GONE, f.pasteBar.getVisibility());
    }
}
