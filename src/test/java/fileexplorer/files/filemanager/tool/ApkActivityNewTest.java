/*
 * Robolectric tests that open the APK screen from Home's APKs tile, with one 12-byte game.apk in
 * the Download folder. They then drive both pages: listing installed apps, tapping to install, and
 * the selection bar's share, copy, move, delete, rename and favourite actions, plus the view-mode
 * toggle. setUp clears the preference and database singletons and registers the media store
 * provider, so each test starts from its own state. openFromHome waits for the background listing
 * to finish, and selectApk puts the only APK row into selection mode, which most action tests need
 * first.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.actions.ApkFragment;
import app.actions.FileBrowserFragment;
import app.actions.StorageCheckTask;
import app.model.FileItem2;
import app.models.AppInfo;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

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

/** The APK screen (Home's APKs tile): installed apps (page 0) and APK files (page 1). */
@RunWith(RobolectricTestRunner.class)
public class ApkActivityNewTest {
    private Application app;
    /**
     * The single APK every test sees; its size and path are what the assertions compare against.
     */
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instances keeps the preferences and database of an earlier test out
        // of this one.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
        // Registers the media store provider under its authority so the screen's queries resolve
        // inside Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        DocumentActivityTest.clearFileProviderCache();
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // Either the folder already exists or it must be created; otherwise the APK below cannot
        // be written.
        assertTrue(downloads.isDirectory() || downloads.mkdirs());
        apk = new File(downloads, "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Twelve zero bytes: the size the installed-apps row must report and the length handed
            // to the space check.
            out.write(new byte[12]);
        }
    }

    @After
    public void tearDown() {
        // A test may never open the database, so it is closed only when an instance was created.
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    private ApkActivityNew openFromHome() throws Exception {
        // The screen is reached the way a user does, by tapping the Home tile, and is then built
        // from the intent Home really started, so its extras reach the activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_apks).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ApkActivityNew.class.getName(), next.getComponent().getClassName());
        ApkActivityNew activity = Robolectric.buildActivity(ApkActivityNew.class, next).setup().get();
        // Ready means the APK page holds its one row and the static taskRunning flag is down, i.e.
        // the background scan has finished.
        SettingsActivityTest.waitFor(() -> files(activity).adapter != null && files(activity).adapter.items.size() == 1
                && !ApkActivityNew.taskRunning);
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        // The loop just above drains every activity started for result during setup, so the copy
        // and move tests see only the one they trigger.
        return activity;
    }

    private static FileBrowserFragment files(ApkActivityNew activity) {
        // Page 1 of the pager is the APK files list; the cast fails if the page order changes.
        return (FileBrowserFragment) activity.pagerAdapter.getFragment(1);
    }

    /** Shows the APK files page and long-presses its only row. */
    private static FileBrowserFragment selectApk(ApkActivityNew activity) throws Exception {
        // The files page is shown first so it is laid out and its recycler can bind row 0.
        activity.viewPager.setCurrentItem(1);
        FileBrowserFragment page = files(activity);
        // A long-press needs a bound view holder, which exists only after layout, so the helper
        // waits for it.
        SettingsActivityTest.waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertTrue(page.adapter.selectionMode);
        assertEquals(View.VISIBLE, page.selectionBar.getVisibility());
        return page;
    }

    @Test
    public void installedAppsPageListsTheUsersApps() throws Exception {
        PackageInfo game = new PackageInfo();
        // A user app whose sourceDir is the test APK, plus a package flagged FLAG_SYSTEM that the
        // page has to leave out.
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        game.applicationInfo.sourceDir = apk.getAbsolutePath();
        game.applicationInfo.nonLocalizedLabel = "Example Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "com.example.system";
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);

        ApkActivityNew activity = openFromHome();
        ApkFragment installed = (ApkFragment) activity.pagerAdapter.getFragment(0);
        // Installed apps load after screen setup, so the test waits for at least one row.
        SettingsActivityTest.waitFor(() -> installed.adapter.allFiles.size() > 0);

        AppInfo row = null;
        for (AppInfo info : installed.adapter.allFiles) {
            if (info.packageName.equals("com.example.game")) row = info;
            // Every row is checked against the system package, not only the matching one.
            assertFalse(info.packageName.equals("com.example.system"));
        }
        assertNotNull(row);
        assertEquals("Example Game", row.name);
        // The size is read from the file at sourceDir: the 12 bytes written in setUp.
        assertEquals(12, row.size);
        assertEquals(View.GONE, installed.progressBar.getVisibility());
        assertEquals("Installed Apps", activity.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void apkFilesPageListsTheApkAndTappingItOpensTheInstaller() throws Exception {
        ApkActivityNew activity = openFromHome();
        activity.viewPager.setCurrentItem(1);
        FileBrowserFragment page = files(activity);
        assertEquals("game.apk", page.adapter.items.get(0).fileName);
        // Type 6 is what this list gives an .apk row.
        assertEquals(6, page.adapter.items.get(0).fileType);

        SettingsActivityTest.waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // A plain tap, not a long-press, on an APK row starts the package installer.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("game.apk"));
        // From API 26 the installer takes packages only from apps that ask for this permission.
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(self.requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
    }

    @Test
    public void shareSendsTheSelectedApk() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        // Selection bar button 1 is share.
        page.quickAccessButton1.performClick();
        // The chooser starts asynchronously, so the test peeks until it appears without consuming
        // it.
        SettingsActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The real share intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // SEND_MULTIPLE is used even for a single selected file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(uris.get(0).toString().endsWith("game.apk"));
    }

    @Test
    public void copyChecksTheSpaceAndOpensInternalStorageAsDestination() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A mounted card with 800 of 1000 blocks free and available, so the 12-byte APK fits.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        // Button 2 is copy; its access dialog offers internal storage as the destination.
        page.quickAccessButton2.performClick();
        page.accessDialog.findViewById(R.id.DefaultStorageLayout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
        // The default of false means the extra must be present and true for this to pass.
        assertTrue(started.getBooleanExtra("isCopy", false));
        // The paths to copy are handed over in a static list, not in the intent.
        assertEquals(apk.getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void aSpaceCheckThatEndsAfterThePageHasGoneShowsNoDialogAndFreesTheScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No free or available blocks, so the space check finds no room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);
        // The flag is forced up so the test can show that the task lowers it even when it cannot
        // report to the page.
        ApkActivityNew.taskRunning = true;
        // commitNow removes the page synchronously, so the task below runs against a fragment that
        // is already detached.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        // run() is called on this thread rather than through an executor, so the outcome is known
        // when it returns.
        new StorageCheckTask(page, false, apk.length(), new Intent(), 0).run();
        assertFalse(ApkActivityNew.taskRunning);
    }

    @Test
    public void moveOpensInternalStorageAsDestinationForAMove() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        // Button 3 is move, and it uses the same destination dialog as copy.
        page.quickAccessButton3.performClick();
        page.accessDialog.findViewById(R.id.DefaultStorageLayout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
        // The default of true means a missing extra fails too; only an explicit false passes.
        assertFalse(started.getBooleanExtra("isCopy", true));
        assertEquals(apk.getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void deleteMovesTheApkToTheRecycleBin() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        // Button 4 is delete, which first shows a confirmation dialog.
        page.quickAccessButton4.performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // Both conditions are needed: the row gone from the list and the task flag down.
        SettingsActivityTest.waitFor(() -> page.adapter.items.isEmpty() && !ApkActivityNew.taskRunning);

        assertFalse(apk.exists());
        // A database row for the path marks the recycle-bin entry.
        FileItem2 binRow = ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath());
        assertNotNull(binRow);
        // The file sits at recycleBinDir plus the row's deleteId plus its full original path.
        assertTrue(new File(RecycleBinState.recycleBinDir + binRow.deleteId + apk.getAbsolutePath()).exists());
        // With the only row gone, the page shows its empty view.
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
    }

    @Test
    public void deleteWithThePermanentBoxTickedDeletesForGood() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        page.quickAccessButton4.performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Ticking the AlertDialogProperties box before confirming makes the delete permanent.
        ShadowDialog.getLatestDialog().findViewById(R.id.AlertDialogProperties).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        SettingsActivityTest.waitFor(() -> page.adapter.items.isEmpty() && !ApkActivityNew.taskRunning);

        assertFalse(apk.exists());
        // No row under the path means nothing was kept in the bin.
        assertEquals(null, ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath()));
    }

    /** Opens the selection bar's "more" popup and clicks the item with the given id. */
    private static void morePopup(FileBrowserFragment page, int itemId) throws Exception {
        // Button 5 opens the "more" popup.
        page.quickAccessButton5.performClick();
        // The wait also requires actionInProgress to be false before the item is clicked.
        SettingsActivityTest.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null && !ApkActivityNew.actionInProgress);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Checking items 0 and 3 confirms that this is the APK menu.
        assertEquals("Rename", popup.getMenu().getItem(0).getTitle().toString());
        assertEquals("Details", popup.getMenu().getItem(3).getTitle().toString());
        // The menu listener is invoked directly with the item looked up by id, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void renameRenamesTheApk() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        morePopup(page, R.id.actionApkRename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editTextPrf);
        // The dialog offers the name without .apk, and saving adds it back: puzzle becomes
        // puzzle.apk.
        assertEquals("game", name.getText().toString());
        name.setText("puzzle");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        File renamed = new File(apk.getParentFile(), "puzzle.apk");
        // The rename runs in the background, so the test waits for the new file to appear.
        SettingsActivityTest.waitFor(renamed::exists);

        assertFalse(apk.exists());
        // The list updates after the file system does, so it needs its own wait.
        SettingsActivityTest.waitFor(() -> "puzzle.apk".equals(page.adapter.items.get(0).fileName));
        assertEquals(renamed.getAbsolutePath(), page.adapter.items.get(0).filePath);
    }

    @Test
    public void favouriteAddsTheApkToTheFavourites() throws Exception {
        ApkActivityNew activity = openFromHome();
        FileBrowserFragment page = selectApk(activity);

        morePopup(page, R.id.actionMenuFavorite);
        // The wait needs both the favourite row and the end of selection mode.
        SettingsActivityTest.waitFor(() -> ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath()) != null
                && !page.adapter.selectionMode);

        assertTrue(ManagerDataBase.getInstance(app).favFileDao().getByPath(apk.getAbsolutePath()).isFileFav);
        // Idling the main looper runs any posted UI updates before selection mode is checked
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.adapter.selectionMode);
    }

    @Test
    public void viewModeSwitchesBothPagesToTiles() throws Exception {
        ApkActivityNew activity = openFromHome();
        // Fresh preferences start in list mode.
        assertFalse(AppPreferences.getInstance(app).isTileMode());

        // One toolbar item stores tile mode and switches the adapters of both pages.
        shadowOf(activity).clickMenuItem(R.id.actionViewModeApk);

        assertTrue(AppPreferences.getInstance(app).isTileMode());
        assertTrue(files(activity).adapter.gridMode);
        assertTrue(((ApkFragment) activity.pagerAdapter.getFragment(0)).adapter.gridMode);
    }
}
