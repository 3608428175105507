/*
 * Exercises the SD card browser under Robolectric with a simulated removable volume whose root
 * holds Music/song.txt and card.txt. setUp grants all-files access through the package and app-ops
 * shadows, adds and fills the volume, and resets static state the screen keeps across instances.
 * Each test opens SdCardActivity, waits until the current StorageBrowserFragment lists the
 * expected names and is not busy, then drives navigation, folder creation, renaming, the
 * move-destination chooser, opening and sharing. names reads whichever fragment it is given, so
 * tests fetch activity.currentFragment() again after navigating.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.actions.StorageBrowserFragment;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SD card browser: started from the home screen's SD card card (shown when a removable volume exists). */
@RunWith(RobolectricTestRunner.class)
public class SdCardActivityTest {
    private Application app;
    private File sdRoot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // These statics outlive a single activity, so they are reset before each test.
        SdCardActivity.actionsLocked = false;
        RecycleBinState.selectedPaths = new ArrayList<>();
        // Registers the package under the app's uid, which the app-ops entry below is keyed by
        // together with the package name.
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // Marks all-files storage access as allowed for this app.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A second, removable volume: its app files folder is what StorageUtils looks at.
        ShadowEnvironment.addExternalDir("sdcard1");
        File[] dirs = app.getExternalFilesDirs(null);
        // The last entry belongs to the volume just added.
        File appDir = dirs[dirs.length - 1];
        // Also accepts a folder that already exists.
        assertTrue(appDir.mkdirs() || appDir.isDirectory());
        ShadowEnvironment.setExternalStorageRemovable(appDir, true);
        // Cuts the app folder back to the volume root, for example
        // .../sdcard1/Android/data/<package>/files becomes .../sdcard1.
        sdRoot = new File(appDir.getPath().split("/Android")[0]);
        assertTrue(new File(sdRoot, "Music").mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(sdRoot, "Music/song.txt"))) {
            out.write("la".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(sdRoot, "card.txt"))) {
            out.write("sd".getBytes());
        }
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // The same limit of about five seconds in 20 ms rounds, but with no final idle, so tasks
        // still queued when the condition first holds may not have run yet.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static ArrayList<String> names(StorageBrowserFragment f) {
        ArrayList<String> names = new ArrayList<>();
        // Reads only items, not a filtered list; these tests never search.
        for (FileItem2 item : f.fileAdapter.items) {
            names.add(item.fileName);
        }
        return names;
    }

    @Test
    public void homeCardOpensTheSdCardRootAndItsFolders() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The card is visible because setUp registered a removable volume.
        assertEquals(View.VISIBLE, home.findViewById(R.id.sd_card_card).getVisibility());
        home.findViewById(R.id.sd_card_card).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SdCardActivity.class.getName(), next.getComponent().getClassName());

        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, next).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("card.txt") && !activity.currentFragment().isBusy);
        StorageBrowserFragment rootLevel = activity.currentFragment();
        assertEquals(sdRoot.getPath(), rootLevel.currentPath);
        assertTrue(names(rootLevel).contains("Music"));
        assertTrue(names(rootLevel).contains("card.txt"));

        // Tapping a folder row pushes a new fragment for it; the wait below compares against
        // rootLevel to detect that the switch happened.
        rootLevel.fileAdapter.listener.onItemClick(names(rootLevel).indexOf("Music"));
        // fileAdapter is checked for null because the new fragment may not have built its adapter
        // yet.
        waitFor(() -> activity.currentFragment() != rootLevel && activity.currentFragment().fileAdapter != null
                && names(activity.currentFragment()).contains("song.txt"));
        assertEquals(new File(sdRoot, "Music").getPath(), activity.currentFragment().currentPath);

        // Back pops to the root fragment rather than leaving the screen.
        activity.onBackPressed();
        waitFor(() -> sdRoot.getPath().equals(activity.currentFragment().currentPath));
    }

    @Test
    public void createsAFolderOnTheCard() throws Exception {
        Intent intent = new Intent(app, SdCardActivity.class);
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, intent).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("card.txt") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();

        // Opens the folder-name dialog.
        f.createFolderButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("Photos");
        // The wait is on the listed names, which update after the folder is made.
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        waitFor(() -> names(f).contains("Photos"));
        assertTrue(new File(sdRoot, "Photos").isDirectory());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFolderThatCannotBeMadeOnTheCardShowsTheError() throws Exception {
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, new Intent(app, SdCardActivity.class)).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("card.txt") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();

        f.createFolderButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("Trips/2024");
        // No wait follows, so the toast and the still-open dialog are expected as soon as the
        // click returns.
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        assertFalse(new File(sdRoot, "Trips").exists());
        assertEquals(app.getString(R.string.folder_not_created), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void renamesACardFileWithNoExtension() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(sdRoot, "README"))) {
            out.write("r".getBytes());
        }
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, new Intent(app, SdCardActivity.class)).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("README") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();
        // Long press selects the row that the rename menu action works on.
        f.fileAdapter.listener.onItemLongClick(names(f).indexOf("README"));
        f.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("INFO");
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        waitFor(() -> !dialog.isShowing());
        // The result must be exactly INFO, with nothing appended to a name that had no extension.
        assertTrue(new File(sdRoot, "INFO").isFile());
        assertFalse(new File(sdRoot, "README").exists());
    }

    @Test
    public void aRenameThatFailsOnDiskKeepsTheRowsName() throws Exception {
        File notes = new File(sdRoot, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("n".getBytes());
        }
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, new Intent(app, SdCardActivity.class)).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("notes.txt") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();
        f.fileAdapter.listener.onItemLongClick(names(f).indexOf("notes.txt"));
        f.onMenuItemClick(new RoboMenuItem(R.id.rename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_folder_name)).setText("plan");
        // Another app removes the file while the dialog is open, so the rename fails.
        assertTrue(notes.delete());
        dialog.findViewById(R.id.dialog_ok_folder_button).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(app.getString(R.string.rename_error), ShadowToast.getTextOfLatestToast());
        assertTrue(names(f).contains("notes.txt"));
        // plan.txt is the name the row would show had the rename gone through with the row's .txt
        // extension kept.
        assertFalse(names(f).contains("plan.txt"));
    }

    /** Move from the card: each row of the storage chooser says where it leads and leads there. */
    @Test
    public void storageChooserRowsLeadWhereTheySay() throws Exception {
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, new Intent(app, SdCardActivity.class)).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("card.txt") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();
        f.fileAdapter.listener.onItemLongClick(names(f).indexOf("card.txt"));
        // Each row gives the button id name, the label the button must show and the activity it
        // must start; the checks go by label and target, not by what the id name says.
        String[][] rows = {{"btnExternalStorage", app.getString(R.string.internal_storage), StorageActivity.class.getName()},
                {"btnInternalStorage", app.getString(R.string.sd_card), SdCardActivity.class.getName()}};
        for (String[] row : rows) {
            // Cleared each round, as in setUp, so the previous round's move cannot leave actions
            // locked for the next press.
            SdCardActivity.actionsLocked = false;
            // With a row selected, this button opens the storage chooser dialog.
            f.internalStorageButton.performClick();
            // The id is looked up by its resource name at runtime.
            View button = ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(row[0], "id", app.getPackageName()));
            ArrayList<View> label = new ArrayList<>();
            // findViewsWithText matches text case-insensitively as a substring, searching only the
            // button's own view tree.
            button.findViewsWithText(label, row[1], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(row[0], 1, label.size());
            button.performClick();
            // peek waits without consuming; getNext below then takes the intent off the queue, so
            // the next round sees only its own.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals(row[2], shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void tapAndShareHandOnTheCardFileAsAContentUri() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(sdRoot, "box.zip"))) {
            out.write("zip".getBytes());
        }
        SdCardActivity activity = Robolectric.buildActivity(SdCardActivity.class, new Intent(app, SdCardActivity.class)).setup().get();
        waitFor(() -> names(activity.currentFragment()).contains("box.zip") && !activity.currentFragment().isBusy);
        StorageBrowserFragment f = activity.currentFragment();
        int index = names(f).indexOf("box.zip");
        // Tapping a file row starts a viewing activity through the application, with the file
        // passed as a content URI.
        f.fileAdapter.listener.onItemClick(index);
        Uri uri = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("content", uri.getScheme());
        // Reading through the resolver shows the URI is actually served; the first byte of "zip"
        // is 'z'.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals('z', in.read());
        }

        // Cleared before the second action, as in setUp, so it cannot block the share.
        SdCardActivity.actionsLocked = false;
        f.fileAdapter.listener.onItemLongClick(index);
        // With the row selected, this button starts the share; the started intent wraps the share
        // intent in EXTRA_INTENT.
        f.rescanButton.performClick();
        // The tap's intent was consumed above, so any started intent seen here comes from the
        // share.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share hands out the same content URI as the tap.
        assertEquals(uri, share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }
}
