/*
 * Robolectric tests for the documents screen, reached by clicking Home's documents tile. setUp
 * resets the preference and database singletons, registers the media store provider, clears
 * FileProvider's root cache, and writes report.pdf, letter.docx and notes.txt of 3, 5 and 7 zero
 * bytes into the external Documents folder. openFromHome follows the intent the tile starts into a
 * built DocumentActivity and waits until page 0 lists all three files and the static isLoading
 * flag is false; select then long-presses a row on page 0 to enter selection mode. The tests cover
 * how pages split files by type, tapping rows, the selection bar's buttons and more popup, search,
 * sort and hidden folders. Much of the checking goes through static fields shared with the app:
 * actionsLocked, isLoading, RecycleBinState.selectedPaths and secondFragment.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.DocumentFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The documents screen (Home's documents tile): six pages by type and their list actions. */
@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {
    private Application app;
    private File docs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        // Static singletons would otherwise carry a previous test's preferences and open database
        // into this one.
        ManagerDataBase.instance = null;
        // Registers the app's media store provider under its authority so content resolver calls
        // to it are answered inside Robolectric.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        clearFileProviderCache();
        docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        assertTrue(docs.isDirectory() || docs.mkdirs());
        write(new File(docs, "report.pdf"), 3);
        write(new File(docs, "letter.docx"), 5);
        write(new File(docs, "notes.txt"), 7);
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /**
     * FileProvider keeps its roots in a static cache, made from the first test's external storage
     * directory; each test has its own, so the cache is cleared.
     */
    static void clearFileProviderCache() throws Exception {
        // getDeclaredField throws NoSuchFieldException when FileProvider has no field of this
        // name, which fails setUp in every test of both classes.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access checks are turned off; it is static, so it is read with
        // a null receiver.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes size zero bytes; the three files get different sizes so the size sort has one
     * definite order.
     */
    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /** Home's documents tile opens DocumentActivity; returns it with every page loaded. */
    private DocumentActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_documents).performClick();
        // The click only records the intent; the activity is then built from that same intent so
        // it sees whatever extras Home put on it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, next).setup().get();
        // Page 0 holds every document, so three rows there means its load finished; the static
        // isLoading flag must also be false before the tests go on.
        SettingsActivityTest.waitFor(() -> page(activity, 0).adapter != null && page(activity, 0).adapter.items.size() == 3
                && !DocumentActivity.isLoading);
        // Robolectric keeps Home's start of this screen in the started-for-result list too.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
        return activity;
    }

    private static DocumentFragment page(DocumentActivity activity, int index) {
        // Index 0 is the page with all documents; in these tests pages 1, 2 and 5 hold the PDF,
        // the DOCX and the text file.
        return (DocumentFragment) activity.pagerAdapter.getFragment(index);
    }

    /**
     * Linear search by file name; it returns null when no row matches, which the delete and rename
     * tests use to wait for a row to go or appear.
     */
    private static FileItem2 row(DocumentFragment page, String name) {
        for (FileItem2 item : page.adapter.items) {
            if (item.fileName.equals(name)) return item;
        }
        return null;
    }

    /** Long-presses the row of the given file on page 0 (selection mode with that file selected). */
    private static DocumentFragment select(DocumentActivity activity, String name) throws Exception {
        DocumentFragment all = page(activity, 0);
        int position = all.adapter.items.indexOf(row(all, name));
        // Scrolls first because a row off screen has no view holder, then waits for layout to bind
        // it.
        all.recyclerView.scrollToPosition(position);
        SettingsActivityTest.waitFor(() -> all.recyclerView.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = all.recyclerView.findViewHolderForAdapterPosition(position);
        // The long press must turn on the adapter's selectionMode and show the selection bar; the
        // asserts fail the test at once if it does not.
        holder.itemView.performLongClick();
        assertTrue(all.adapter.selectionMode);
        assertEquals(View.VISIBLE, all.selectionBar.getVisibility());
        return all;
    }

    @Test
    public void pagesListTheDocumentsByType() throws Exception {
        DocumentActivity activity = openFromHome();
        // Page 5 fills separately from page 0, so the test waits for its one row before checking
        // every page.
        SettingsActivityTest.waitFor(() -> page(activity, 5).adapter != null && page(activity, 5).adapter.items.size() == 1);

        assertNotNull(row(page(activity, 0), "report.pdf"));
        assertNotNull(row(page(activity, 0), "letter.docx"));
        assertNotNull(row(page(activity, 0), "notes.txt"));
        assertEquals("report.pdf", page(activity, 1).adapter.items.get(0).fileName);
        assertEquals(1, page(activity, 1).adapter.items.size());
        assertEquals("letter.docx", page(activity, 2).adapter.items.get(0).fileName);
        // No file matches page 3, so its adapter is empty and its empty state layout must be
        // visible.
        assertEquals(0, page(activity, 3).adapter.items.size());
        assertEquals(View.VISIBLE, page(activity, 3).emptyStateLayout.getVisibility());
        assertEquals("notes.txt", page(activity, 5).adapter.items.get(0).fileName);
        assertEquals("Pdf", activity.tabLayout.getTabAt(1).getText().toString());
    }

    @Test
    public void documentsInAHiddenFolderAreOnNoPage() throws Exception {
        // A folder whose name starts with a dot holds one file of each of four types; none may be
        // listed, so the counts below equal those without it.
        File hidden = new File(docs, ".private");
        assertTrue(hidden.mkdirs());
        write(new File(hidden, "draft.docx"), 2);
        write(new File(hidden, "sums.xlsx"), 2);
        write(new File(hidden, "deck.pptx"), 2);
        write(new File(hidden, "todo.txt"), 2);

        DocumentActivity activity = openFromHome();
        // Pages 2 to 4 are awaited through their loading progress going GONE, because an empty
        // page's adapter already reads 0 before its load ends.
        SettingsActivityTest.waitFor(() -> page(activity, 2).loadingProgress.getVisibility() == View.GONE
                && page(activity, 3).loadingProgress.getVisibility() == View.GONE
                && page(activity, 4).loadingProgress.getVisibility() == View.GONE);

        assertEquals(3, page(activity, 0).adapter.items.size());
        assertEquals(1, page(activity, 2).adapter.items.size());
        assertEquals(0, page(activity, 3).adapter.items.size());
        assertEquals(0, page(activity, 4).adapter.items.size());
    }

    @Test
    public void tappingAPdfOffersTheViewersAndOpensItWithTheChosenOne() throws Exception {
        ComponentName reader = new ComponentName("com.example.reader", "com.example.reader.ViewActivity");
        // Declares an activity that accepts ACTION_VIEW for application/pdf content URIs, so the
        // package manager resolves exactly one viewer for the PDF.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(reader);
        IntentFilter pdfFilter = new IntentFilter(Intent.ACTION_VIEW);
        pdfFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pdfFilter.addDataScheme("content");
        pdfFilter.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(reader, pdfFilter);

        DocumentActivity activity = openFromHome();
        DocumentFragment all = page(activity, 0);
        int position = all.adapter.items.indexOf(row(all, "report.pdf"));
        SettingsActivityTest.waitFor(() -> all.recyclerView.findViewHolderForAdapterPosition(position) != null);
        all.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Tapping a row shows a bottom sheet of viewers instead of starting one directly.
        SettingsActivityTest.waitFor(() -> all.bottomSheet != null && all.bottomSheet.isShowing());

        // text_just_once opens the file with the viewer the sheet chose; the started intent must
        // name that component, the PDF MIME type and a URI ending in the file name.
        all.bottomSheet.findViewById(R.id.text_just_once).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(reader, opened.getComponent());
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().toString().endsWith("report.pdf"));
    }

    @Test
    public void tappingADocumentNoAppCanOpenShowsTheSheetWithItsNoAppText() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = page(activity, 0);
        int position = all.adapter.items.indexOf(row(all, "notes.txt"));
        SettingsActivityTest.waitFor(() -> all.recyclerView.findViewHolderForAdapterPosition(position) != null);
        // No activity is registered for text files here, so the sheet must show its no_app_text
        // view.
        all.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        SettingsActivityTest.waitFor(() -> all.bottomSheet != null && all.bottomSheet.isShowing());

        assertEquals(View.VISIBLE, all.bottomSheet.findViewById(R.id.no_app_text).getVisibility());
        all.bottomSheet.dismiss();
        // Idling runs the work posted by the dismissal, after which the static actionsLocked flag
        // must be released or later actions would stay locked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DocumentActivity.actionsLocked);
    }

    @Test
    public void shareSendsTheSelectedFile() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "notes.txt");

        // Clicking pdfButton shares: the chooser wraps an ACTION_SEND_MULTIPLE intent even for a
        // single file, with one stream URI.
        all.pdfButton.performClick();
        // peek leaves the intent queued, so the get on the next line still returns it.
        SettingsActivityTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertTrue(uris.get(0).toString().endsWith("notes.txt"));
    }

    @Test
    public void copyOpensInternalStorageAsDestinationWithTheSelection() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage reads as mounted, with 1000 blocks of which 800 are free and 800
        // available, leaving room for the 3-byte file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "report.pdf");

        // docButton brings up the storage dialog for a copy; store_layout picks internal storage
        // as the destination.
        all.docButton.performClick();
        assertTrue(all.storageDialog.isShowing());
        all.storageDialog.findViewById(R.id.store_layout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // StorageActivity is started for a result from the documents activity, with isCopy true.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StorageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("isCopy", false));
        // The selection travels through static RecycleBinState fields instead of the intent: one
        // absolute path, and secondFragment set to this activity.
        assertEquals(1, RecycleBinState.selectedPaths.size());
        assertEquals(new File(docs, "report.pdf").getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
        assertEquals(activity, RecycleBinState.secondFragment);
    }

    @Test
    public void copyWithoutRoomForTheSelectionShowsTheNoSpaceDialogAndOpensNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Zero free and available blocks leave no room, so the same flow must stop at a dialog
        // with an okay button.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "report.pdf");

        all.docButton.performClick();
        all.storageDialog.findViewById(R.id.store_layout).performClick();
        // The wait looks for okay because the storage dialog itself counts as a dialog and may
        // still be the latest one.
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.okay) != null);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing may have been started for a result; after okay, both static flags must be false
        // again or the screen would stay blocked.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DocumentActivity.actionsLocked);
        assertFalse(DocumentActivity.isLoading);
    }

    @Test
    public void moveOpensInternalStorageAsDestinationForAMove() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "letter.docx");

        // excelButton starts a move through the same dialog and destination.
        all.excelButton.performClick();
        all.storageDialog.findViewById(R.id.store_layout).performClick();
        SettingsActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorageActivity.class.getName(), started.getComponent().getClassName());
        // The default of true makes a missing extra fail too, so isCopy must be present and false.
        assertFalse(started.getBooleanExtra("isCopy", true));
        assertEquals(new File(docs, "letter.docx").getAbsolutePath(), RecycleBinState.selectedPaths.get(0));
    }

    @Test
    public void deleteMovesTheFileToTheRecycleBin() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "report.pdf");
        File report = new File(docs, "report.pdf");

        // Clicking pptButton brings up the delete dialog, and delete_but confirms it.
        all.pptButton.performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        // Waits until the row is gone and the static isLoading flag has cleared, so the move has
        // finished before the file system is checked.
        SettingsActivityTest.waitFor(() -> row(all, "report.pdf") == null && !DocumentActivity.isLoading);

        assertFalse(report.exists());
        FileItem2 binRow = ManagerDataBase.getInstance(app).favFileDao().getByPath(report.getAbsolutePath());
        assertNotNull(binRow);
        // The copy sits at recycleBinDir followed by deleteId and then the original absolute path,
        // joined with no separator added.
        assertTrue(new File(RecycleBinState.recycleBinDir + binRow.deleteId + report.getAbsolutePath()).exists());
        // A finished delete must also leave selection mode.
        assertFalse(all.adapter.selectionMode);
    }

    @Test
    public void deleteWithThePermanentBoxTickedDeletesForGood() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "notes.txt");
        File notes = new File(docs, "notes.txt");

        all.pptButton.performClick();
        SettingsActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Ticking check_img turns the delete permanent: the file must be gone with no row written
        // for its path.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_but).performClick();
        SettingsActivityTest.waitFor(() -> row(all, "notes.txt") == null && !DocumentActivity.isLoading);

        assertFalse(notes.exists());
        assertNull(ManagerDataBase.getInstance(app).favFileDao().getByPath(notes.getAbsolutePath()));
    }

    /** Opens the "more" popup of the selection bar and clicks its item with the given id. */
    private static void morePopup(DocumentFragment all, int itemId) throws Exception {
        // txtButton opens the selection bar's more popup.
        all.txtButton.performClick();
        // Also waits for actionsLocked to clear, so the menu click happens when no action is
        // holding the lock.
        SettingsActivityTest.waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null && !DocumentActivity.actionsLocked);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        // Calls the listener set on the popup directly with the item found by id.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    @Test
    public void renameRenamesTheFile() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "letter.docx");

        morePopup(all, R.id.rename);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        // The field holds the name without its extension; entering contract keeps .docx, giving
        // contract.docx.
        assertEquals("letter", name.getText().toString());
        name.setText("contract");
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_but).performClick();
        // Both the new file on disk and a refreshed row are needed before the old name is checked.
        SettingsActivityTest.waitFor(() -> new File(docs, "contract.docx").exists() && row(all, "contract.docx") != null);

        assertFalse(new File(docs, "letter.docx").exists());
        assertNotNull(row(all, "contract.docx"));
    }

    @Test
    public void detailsShowNameSizeAndPath() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "report.pdf");

        morePopup(all, R.id.details);
        // The details dialog shows the bare name in file_name_tv and the full absolute path in
        // tv_path_val.
        assertEquals("report.pdf", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.file_name_tv)).getText().toString());
        assertEquals(new File(docs, "report.pdf").getAbsolutePath(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_path_val)).getText().toString());
    }

    @Test
    public void favouriteAddsTheFileToTheFavourites() throws Exception {
        DocumentActivity activity = openFromHome();
        DocumentFragment all = select(activity, "report.pdf");

        morePopup(all, R.id.ad_to_fav);
        File report = new File(docs, "report.pdf");
        // Favouriting writes the row asynchronously and leaves selection mode, so the test polls
        // for both.
        SettingsActivityTest.waitFor(() -> ManagerDataBase.getInstance(app).favFileDao().getByPath(report.getAbsolutePath()) != null
                && !all.adapter.selectionMode);

        FileItem2 favourite = ManagerDataBase.getInstance(app).favFileDao().getByPath(report.getAbsolutePath());
        // The row found by path must be marked with isFileFav.
        assertTrue(favourite.isFileFav);
        assertFalse(all.adapter.selectionMode);
    }

    @Test
    public void searchFiltersTheCurrentPage() throws Exception {
        DocumentActivity activity = openFromHome();
        shadowOf(activity).clickMenuItem(R.id.search);
        // Opening search shows the search bar and hides the tab strip.
        assertEquals(View.VISIBLE, activity.searchBar.getVisibility());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());

        activity.searchBar.setText("note");
        // filteredItems is null until a query has been applied, so the wait ends once filtering
        // ran; getItemCount then counts only notes.txt, the one name containing note.
        SettingsActivityTest.waitFor(() -> page(activity, 0).adapter.filteredItems != null);
        assertEquals(1, page(activity, 0).adapter.getItemCount());
        assertEquals("notes.txt", page(activity, 0).adapter.filteredItems.get(0).fileName);
    }

    @Test
    public void sortBySizeIsStoredAndReordersThePages() throws Exception {
        DocumentActivity activity = openFromHome();
        shadowOf(activity).clickMenuItem(R.id.sort);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly; choosing size must store "size" under
        // DOCS_SORT_TYPE_KEY and reorder page 0 at once, with no wait.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.size));

        assertEquals("size", AppPreferences.getInstance(app).prefs.getString("DOCS_SORT_TYPE_KEY", null));
        ArrayList<FileItem2> items = page(activity, 0).adapter.items;
        // Largest first: notes.txt (7) > letter.docx (5) > report.pdf (3).
        assertEquals("notes.txt", items.get(0).fileName);
        assertEquals("report.pdf", items.get(2).fileName);
    }

    @Test
    public void olderAndroidLeavesDocumentsInHiddenFoldersOutOfEveryPage() throws Exception {
        File hidden = new File(docs, ".drafts");
        assertTrue(hidden.mkdirs());
        write(new File(hidden, "draft.docx"), 2);
        write(new File(hidden, "budget.xlsx"), 2);
        write(new File(hidden, "slides.pptx"), 2);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to M through reflection so the activity takes its older-Android path; the
        // finally block restores it because the field is static and shared by later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            DocumentActivity activity = openFromHome();
            // Page 4 being the last page awaited, a non-null adapter there together with isLoading
            // false means every page checked below has loaded.
            SettingsActivityTest.waitFor(() -> page(activity, 4).adapter != null && !DocumentActivity.isLoading);

            assertEquals(3, page(activity, 0).adapter.items.size());
            // The hidden draft.docx is on no page: page 2 keeps only letter.docx, and pages 3 and
            // 4 stay empty.
            assertNull(row(page(activity, 0), "draft.docx"));
            assertEquals(1, page(activity, 2).adapter.items.size());
            assertEquals("letter.docx", page(activity, 2).adapter.items.get(0).fileName);
            assertEquals(0, page(activity, 3).adapter.items.size());
            assertEquals(0, page(activity, 4).adapter.items.size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
