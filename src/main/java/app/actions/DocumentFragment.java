/*
 * Lists the device's documents (PDF, Word, spreadsheet, presentation and plain text) from
 * MediaStore and lets the user open, select, rename, inspect, locate, recycle or delete them.
 * onCreateView builds the RecyclerView and adapter, then starts DocumentScanThread; the query
 * methods build a MediaStore selection from the hidden-file setting, removable storage and SDK
 * level, and turn rows into FileItem2 objects through per-row tasks on an executor. Taps go
 * through openWithSavedApp and launchViewerIntent, which fall back to QueryDocumentAppsTask when
 * no saved viewer is set or the saved one fails. deleteFileAt and copyItemToFolder post list and
 * progress changes to the UI thread with runOnUiThread, and deleteFileAt writes to progress views
 * that showProgressDialog assigns, so that dialog has to exist first. Handlers check and set the
 * static DocumentActivity.actionsLocked flag and skip input while it is held.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.InterstitialHelper;
import app.callbacks.CopyCallback;
import tasks.ExecutorProvider;
import app.files.ChoiceAdapter;
import app.files.FileListAdapter3;
import app.handlers.FileEntryCollectorTask;
import app.handlers.VideoThumbnailTransform;
import app.model.FileItem2;
import operations.FileOperation;
import app.listeners.SelectionListener;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.PathUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;


import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Implements PopupMenu.OnMenuItemClickListener so that onMenuItemClick below handles the selection
 * toolbar's actions. Most handlers reach the host through getActivity() cast to DocumentActivity,
 * so those paths throw ClassCastException under any other host activity.
 */
public class DocumentFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set in onAttach only when the context is a DocumentActivity and cleared in onDetach. Several
     * methods use it as the fallback context when getActivity() returns null, so after detach that
     * fallback is null as well.
     */
    public DocumentActivity activity;
    public BottomSheetDialog bottomSheet;
    /**
     * Final, so it is fixed at construction: the no-argument constructor gives -1 and the other
     * constructor takes the caller's value. In the shown code it only decides whether the "type"
     * sort in onCreateView is reversed.
     */
    public final int viewType;
    public ProgressBar loadingProgress;
    public TextView progressCountText, progressPercentText;
    public ManagerDataBase database;
    /**
     * files is the list handed to the adapter in onCreateView.
     */
    public ArrayList<FileItem2> files, otherFiles;
    public AlertDialog progressDialog;
    /**
     * Count of items finished in the current delete run: startScan resets it to 0 and each
     * completed deleteFileAt adds one on the UI thread, then shows it against progressBar's
     * maximum.
     */
    public int processedCount;
    public ProgressBar progressBar;
    public FileListAdapter3 adapter;
    public RecyclerView recyclerView;
    public ChoiceAdapter choiceAdapter;
    public RecyclerView secondaryRecyclerView;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * The first four buttons get DocumentSelectionBarClickListener with indices 0 to 3; the fifth
     * gets PopupMenuClickListener with the root view.
     */
    public RelativeLayout emptyStateLayout, pdfButton, docButton, excelButton, pptButton, txtButton;
    public LinearLayout selectionBar;
    public AppPreferences settings;
    /**
     * Kept in a field so showStorageChooser can return early while a chooser from an earlier call
     * is still showing.
     */
    public SelectSheetDialog storageDialog;
    /**
     * Pixel sizes read once in onCreateView from dimension resources; list mode uses
     * listBottomPadding as bottom padding, grid mode derives all of its padding from gridSpacing.
     */
    public int listBottomPadding;
    public int gridSpacing;

    /**
     * Android recreates fragments through the no-argument constructor, so an instance restored by
     * the system always has viewType -1, whatever value it was first built with.
     */
    public DocumentFragment() {
        this.viewType = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        View rootView = inflater.inflate(2131558528, container, false);
        listBottomPadding = getResources().getDimensionPixelSize(2131165194);
        gridSpacing = getResources().getDimensionPixelSize(2131165772);
        database = ManagerDataBase.getInstance(getActivity());
        // Clears the shared lock each time the view is built, so a lock left set by an earlier
        // screen does not block taps here.
        DocumentActivity.actionsLocked = false;
        settings = AppPreferences.getInstance(getContext());

        emptyStateLayout = rootView.findViewById(2131362550);
        selectionBar = rootView.findViewById(2131362019);
        pdfButton = rootView.findViewById(2131362634);
        docButton = rootView.findViewById(2131362635);
        excelButton = rootView.findViewById(2131362636);
        pptButton = rootView.findViewById(2131362637);
        txtButton = rootView.findViewById(2131362638);
        // The selection bar starts hidden; a long press or a selection change with at least one
        // checked item shows it again.
        selectionBar.setVisibility(View.GONE);

        loadingProgress = rootView.findViewById(2131362630);

        files = new ArrayList<>();
        otherFiles = new ArrayList<>();

        // The saved sort key picks the comparator: "name" and "size" use their own comparators,
        // "type" uses TypeComparator (reversed only when viewType is 0), and "date" and any
        // unknown key fall back to TypeComparator.
        String sortType = settings.prefs.getString("DOCS_SORT_TYPE_KEY", "default");

        if (sortType.equals("name")) {

            Collections.sort(files, new FileItem2.NameComparator());
        } else if (sortType.equals("type")) {
            if (viewType == 0)
                Collections.sort(files, Collections.reverseOrder(new FileItem2.TypeComparator()));
            else Collections.sort(files, new FileItem2.TypeComparator());
        } else if (sortType.equals("size")) {

            Collections.sort(files, new FileItem2.SizeComparator());
        } else if (sortType.equals("date")) {
            Collections.sort(files, new FileItem2.TypeComparator());
        } else {
            Collections.sort(files, new FileItem2.TypeComparator());
        }


        recyclerView = rootView.findViewById(2131362658);
        FastScrollerBuilder itemDecorator = new FastScrollerBuilder(recyclerView);
        itemDecorator.setTrackDrawable(getResources().getDrawable(2131231309));
        // The scroller thumb follows the dark-mode setting; the track is one drawable.
        if (settings.isDarkMode())
            itemDecorator.setThumbDrawable(getResources().getDrawable(2131231271));
        else itemDecorator.setThumbDrawable(getResources().getDrawable(2131231272));
        // Auto-hide is turned off before build() attaches the scroller to recyclerView, so the
        // scrollbar stays visible.
        itemDecorator.disableScrollbarAutoHide();
        itemDecorator.build();
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // Both layout managers are created and kept in fields; the tile-mode setting decides which
        // one is installed now, with three columns for the grid.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        if (settings.isTileMode()) {
            // Grid padding is half the spacing on the left and right and the full spacing at the
            // bottom, so a spacing of 16 px gives 8, 0, 8, 16. List mode pads only the bottom.
            recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The adapter gets files, this activity, the tile-mode flag and the SelectionListener
        // below, through which taps, long presses and selection changes come back into this
        // fragment.
        adapter = new FileListAdapter3(files, getActivity(), false, settings.isTileMode(), new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored while the activity reports loading, while another action holds
                // the lock, and on section header rows, which are not files.
                if (DocumentActivity.isLoading) return;
                if (adapter == null || DocumentActivity.actionsLocked || adapter.isSectionHeader(position))
                    return;

                // The lock is not cleared on a successful launch. onPause releases it once the
                // viewer app covers this screen, and the catch below releases it when no app can
                // take the intent.
                DocumentActivity.actionsLocked = true;

                // With a search filter active the tapped position indexes filteredItems, otherwise
                // items; reading the other list would open a different file.
                FileItem2 item = (FileItem2) (adapter.filteredItems != null ? adapter.filteredItems.get(position) : adapter.items.get(position));
                String filepath = item.filePath;

                Context context = getActivity() != null ? getActivity() : activity;
                // The file is shared as a content URI from the app's FileProvider rather than as a
                // file path; FLAG_GRANT_READ_URI_PERMISSION below lets the receiving app read it.
                Uri path = FileProvider.getUriForFile(context, "fileexplorer.files.filemanager.tool.myfileprovider", new File(filepath));
                // Types 1 to 5 go through the saved-viewer logic in openWithSavedApp; every other
                // type is opened with a plain view intent whose MIME type comes from the chain
                // below.
                if (item.fileType == 1 || item.fileType == 2 || item.fileType == 3 || item.fileType == 4 || item.fileType == 5) {
                    openWithSavedApp(path, item.fileType);
                } else {
                    Context context1 = getActivity();
                    try {
                        String mimeType = "*/*";
                        if (item.fileType == 1) {
                            mimeType = "application/pdf";
                        } else if (item.fileType == 2) {
                            mimeType = "application/msword";
                        } else if (item.fileType == 3) {
                            mimeType = "application/vnd.ms-excel";
                        } else if (item.fileType == 4) {
                            mimeType = "application/vnd.ms-powerpoint";
                        } else if (item.fileType == 5) {
                            mimeType = "text/plain";
                        } else if (item.fileType == 6) {
                            mimeType = "application/vnd.android.package-archive";
                        } else if (item.fileType == 7) {
                            mimeType = "application/x-rar-compressed";
                        } else if (item.fileType == 8) {
                            mimeType = "application/zip";
                        } else if (item.fileType == 9) {
                            mimeType = "audio/x-wav";
                        } else if (item.fileType == 11) {
                            mimeType = "image/jpeg";
                        } else if (item.fileType == 12) {
                            mimeType = "video/*";
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(path, mimeType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        InterstitialHelper.show();
                        context1.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        DocumentActivity.actionsLocked = false;
                        if (getActivity() != null)
                            Toast.makeText(getActivity().getApplicationContext(), getString(2131952072), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemLongClick(int i) {
                // A long press enters selection mode with the pressed item already checked and the
                // toolbar count at 1. It uses the same lock as taps but sets and clears it within
                // this one call.
                if (DocumentActivity.isLoading || DocumentActivity.actionsLocked) return;
                DocumentActivity.actionsLocked = true;

                FileItem2 item = adapter.filteredItems != null ? adapter.filteredItems.get(i) : adapter.items.get(i);
                // The item is checked before setSelectionMode is called, so the adapter enters
                // selection mode with this row already marked.
                item.isFileChecked = true;
                adapter.setSelectionMode(true);

                // Both branches set up the selection toolbar the same way; when adapter.flagUnused
                // is true the search bar and its icon are hidden first.
                if (!adapter.flagUnused) {
                    ((DocumentActivity) getActivity()).setupToolbarMenu();
                    ((DocumentActivity) getActivity()).toolbar.setNavigationIcon(2131231191);
                    ((DocumentActivity) getActivity()).setSelectionCount(1);
                } else {
                    DocumentActivity documentActivity = (DocumentActivity) getActivity();
                    documentActivity.searchBar.setVisibility(View.GONE);
                    documentActivity.searchIcon.setVisibility(View.GONE);
                    ((DocumentActivity) getActivity()).setupToolbarMenu();
                    ((DocumentActivity) getActivity()).toolbar.setNavigationIcon(2131231191);
                    ((DocumentActivity) getActivity()).setSelectionCount(1);
                }

                selectionBar.setVisibility(View.VISIBLE);
                ((DocumentActivity) getActivity()).showSelectIcon();

                DocumentActivity.actionsLocked = false;
            }

            @Override
            public void onItemMenuClick(int i) {

            }

            @Override
            public void onSelectionChanged() {
                // Counts checked items by scanning every position of whichever list is active. For
                // example, 3 checked among 5 rows sets the toolbar count to 3, shows the selection
                // bar and keeps the select icon, while 5 of 5 switches to the deselect icon.
                if (DocumentActivity.actionsLocked) return;
                DocumentActivity.actionsLocked = true;

                int selectedCount = 0;

                if (adapter.filteredItems != null)
                    for (int index = 0; index < adapter.getItemCount(); index++) {

                        if (adapter.filteredItems.get(index).isFileChecked)
                            selectedCount = selectedCount + 1;
                    }
                else
                    for (int index = 0; index < adapter.getItemCount(); index++)
                        if (adapter.items.get(index).isFileChecked)
                            selectedCount = selectedCount + 1;

                DocumentActivity mainActivity1 = (DocumentActivity) getActivity();
                mainActivity1.setSelectionCount(selectedCount);

                // Zero checked items hides the bar but does not leave selection mode; that happens
                // only in restoreDefaultToolbar or showSearchBar, which call
                // setSelectionMode(false).
                if (selectedCount == 0) {
                    selectionBar.setVisibility(View.GONE);
                } else {
                    selectionBar.setVisibility(View.VISIBLE);
                }

                int itemCount = adapter.getItemCount();

                DocumentActivity mainActivity = (DocumentActivity) getActivity();
                if (selectedCount == itemCount) {
                    mainActivity.showDeselectIcon();
                } else {
                    mainActivity.showSelectIcon();
                }


                DocumentActivity.actionsLocked = false;
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }
        }, 1);

        recyclerView.setAdapter(adapter);

        // The four document buttons share one listener class and differ only in the index passed;
        // the fifth button's listener gets the root view instead.
        pdfButton.setOnClickListener(new DocumentSelectionBarClickListener(this, 0));
        docButton.setOnClickListener(new DocumentSelectionBarClickListener(this, 1));
        excelButton.setOnClickListener(new DocumentSelectionBarClickListener(this, 2));
        pptButton.setOnClickListener(new DocumentSelectionBarClickListener(this, 3));
        txtButton.setOnClickListener(new PopupMenuClickListener(this, rootView));

        FragmentActivity context = getActivity();
        // The spinner is shown before the scan thread starts, and the view is returned at once
        // without waiting for the scan.
        loadingProgress.setVisibility(View.VISIBLE);
        DocumentScanThread scanDocumentsThread = new DocumentScanThread(this, context);
        scanDocumentsThread.start();
        return rootView;
    }

    public DocumentFragment(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Deletes a file or directory tree bottom-up: children first, then the MediaStore row whose
     * DATA equals this path, then the file itself. Children go first because File.delete fails on
     * a non-empty directory. Below R, paths under the removable storage root are deleted through
     * FileOperation instead of File.delete. Any exception, including a null from listFiles on an
     * unreadable directory, is printed and ends only this level, so a parent's loop goes on with
     * the next sibling.
     */
    public void deleteFileRecursively(File fileToDelete) {
        boolean hasRemovableStorage;
        hasRemovableStorage = StorageUtils.hasRemovableStorage(getActivity());

        // This line runs before the try, so when both getActivity() and activity are null the
        // NullPointerException reaches the caller instead of being printed.
        ContentResolver contentResolver = getActivity() != null ? getActivity().getContentResolver() : activity.getContentResolver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (fileToDelete.isDirectory()) {
                    for (File file : fileToDelete.listFiles()) {
                        deleteFileRecursively(file);
                    }
                }

                // DATA is compared with = and a bound argument, so exactly this path's row is
                // removed and quotes or % in the path need no escaping.
                final String where = MediaStore.Files.FileColumns.DATA + "=?";
                final String[] selectionArgs = new String[]{fileToDelete.getAbsolutePath()};

                final Uri filesUri = MediaStore.Files.getContentUri("external");

                contentResolver.delete(filesUri, where, selectionArgs);
                // The exists check skips File.delete when the file is already gone.
                if (fileToDelete.exists()) fileToDelete.delete();
            } else {
                String filetoPath = fileToDelete.getPath();
                // Below R the removable case is chosen by substring: any path containing the
                // removable root, such as <root>/Docs/a.pdf, goes through FileOperation, and every
                // other path uses File.delete as on R and later.
                if (hasRemovableStorage) {
                    String valforExternal = StorageUtils.getRemovableStoragePath(getActivity());
                    if (filetoPath.contains(valforExternal)) {
                        if (fileToDelete.isDirectory()) {
                            for (File file : fileToDelete.listFiles()) {
                                deleteFileRecursively(file);
                            }
                        }

                        final String where = MediaStore.Files.FileColumns.DATA + "=?";
                        final String[] selectionArgs = new String[]{fileToDelete.getAbsolutePath()};

                        final Uri filesUri = MediaStore.Files.getContentUri("external");

                        contentResolver.delete(filesUri, where, selectionArgs);
                        if (fileToDelete.exists()) {
                            FileOperation.fromFile(fileToDelete, false, getActivity() != null ? getActivity() : activity).delete();
                        }
                    } else {
                        if (fileToDelete.isDirectory()) {
                            for (File file : fileToDelete.listFiles()) {
                                deleteFileRecursively(file);
                            }
                        }

                        final String where = MediaStore.Files.FileColumns.DATA + "=?";
                        final String[] selectionArgs = new String[]{fileToDelete.getAbsolutePath()};

                        final Uri filesUri = MediaStore.Files.getContentUri("external");

                        contentResolver.delete(filesUri, where, selectionArgs);
                        if (fileToDelete.exists()) {
                            fileToDelete.delete();
                        }
                    }
                } else {
                    if (fileToDelete.isDirectory()) {
                        for (File file : fileToDelete.listFiles()) {
                            deleteFileRecursively(file);
                        }
                    }

                    final String where = MediaStore.Files.FileColumns.DATA + "=?";
                    final String[] selectionArgs = new String[]{fileToDelete.getAbsolutePath()};

                    final Uri filesUri = MediaStore.Files.getContentUri("external");

                    contentResolver.delete(filesUri, where, selectionArgs);
                    if (fileToDelete.exists()) fileToDelete.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the reference keeps the fragment from holding the old activity after detach; code
     * that falls back to activity then sees null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;

    }

    /**
     * Releases the shared lock whenever the fragment pauses; this is what unlocks the screen after
     * a tap launches an external viewer, because that launch pauses this screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        DocumentActivity.actionsLocked = false;
    }

    /**
     * Two request codes are handled the same way: the toolbar goes back to search mode or default
     * mode depending on adapter.flagUnused, and only on RESULT_OK is the list reloaded with a new
     * DocumentScanThread. Any other request code is ignored, and nothing happens while the
     * fragment is detached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1817) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {


                    // flagUnused decides which toolbar state to return to, matching the branch
                    // taken on long press, where a true flag hid the search bar.
                    if (adapter.flagUnused)
                        showSearchBar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                    else
                        restoreDefaultToolbar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());

                    FragmentActivity context = getActivity();
                    loadingProgress.setVisibility(View.VISIBLE);
                    DocumentScanThread scanDocumentsThread = new DocumentScanThread(this, context);
                    scanDocumentsThread.start();

                }
            } else {
                if (getActivity() != null) {
                    if (adapter.flagUnused)
                        showSearchBar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                    else
                        restoreDefaultToolbar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                }
            }
        }

        // The second request code gets the same toolbar reset and, on RESULT_OK, the same rescan.
        if (requestCode == 1818) {
            FragmentActivity context1 = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (context1 != null) {
                    if (adapter.flagUnused)
                        showSearchBar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                    else
                        restoreDefaultToolbar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());

                    FragmentActivity context = getActivity();
                    loadingProgress.setVisibility(View.VISIBLE);
                    DocumentScanThread scanDocumentsThread = new DocumentScanThread(this, context);
                    scanDocumentsThread.start();

                }
            } else {
                if (context1 != null) {
                    if (adapter.flagUnused)
                        showSearchBar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                    else
                        restoreDefaultToolbar(((DocumentActivity) getActivity()).toolbar, (DocumentActivity) getActivity());
                }
            }
        }
    }

    /**
     * Builds the delete confirmation. With keep-deleted on and isSelected false, a directory gets
     * one fixed text and a file gets size placed between two strings, so size 3 gives "<first> 3
     * <second>"; every other case uses the file or directory message. The panels follow the same
     * split: keep-deleted on shows the multi panel when isSelected is false and the single panel
     * otherwise, keep-deleted off hides both.
     */
    public void showConfirmDialog(final boolean isSelected, final FragmentActivity context, boolean isDir, int size) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
        View dialogView = getLayoutInflater().inflate(2131558499, null);
        builder.setView(dialogView);

        RelativeLayout singleItemMsg = dialogView.findViewById(2131362727);
        RelativeLayout multiItemMsg = dialogView.findViewById(2131362596);
        AppCompatImageView checkboxButton = dialogView.findViewById(2131362067);
        TextView msg = dialogView.findViewById(2131362845);
        String removeMsg;
        if (settings.isKeepDeletedFiles()) {
            if (!isSelected) {
                if (isDir) removeMsg = getString(2131951997);
                else
                    removeMsg = getString(2131951996) + " " + size + " " + getString(2131951910);
            } else {
                if (!isDir) removeMsg = getString(2131951817);
                else removeMsg = getString(2131951819);
            }
        } else {
            if (!isDir) removeMsg = getString(2131951817);
            else removeMsg = getString(2131951819);
        }

        msg.setText(removeMsg);
        Button positiveButton = dialogView.findViewById(2131362123);
        Button negativeButton = dialogView.findViewById(2131362050);
        if (settings.isKeepDeletedFiles()) {
            if (!isSelected) {
                singleItemMsg.setVisibility(View.GONE);
                multiItemMsg.setVisibility(View.VISIBLE);
            } else {
                singleItemMsg.setVisibility(View.VISIBLE);
                multiItemMsg.setVisibility(View.GONE);
            }
        } else {
            singleItemMsg.setVisibility(View.GONE);
            multiItemMsg.setVisibility(View.GONE);
        }
        AlertDialog dialog = builder.create();
        // The default dialog background is replaced with a transparent one, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The checkbox state is a one-element array because the checkbox listener and the confirm
        // listener are separate objects; both get the same array, so the confirm button reads
        // whatever the checkbox last set. It starts false and the icon is set to match before the
        // dialog opens.
        boolean[] cbState = {false};
        checkboxButton.setImageResource(2131231179);
        dialog.show();
        checkboxButton.setOnClickListener(new CheckableIconClickListener(cbState, checkboxButton));
        positiveButton.setOnClickListener(new DocumentDeleteConfirmClickListener(this, isSelected, cbState, dialog));
        negativeButton.setOnClickListener(new DialogDismissClickListener(dialog));
        dialog.setOnDismissListener(new DocumentDismissListenerB());
    }

    /**
     * Resets the counter and creates the progress dialog before DeleteTask starts. progressBar and
     * its two texts are assigned by showProgressDialog, so they exist before the worker thread is
     * running.
     */
    public void startScan() {

        processedCount = 0;

        String content = getString(2131951813);

        showProgressDialog(content);


        Thread thread = new Thread(new DeleteTask(this));
        thread.start();
    }

    /**
     * Leaves selection mode for the normal tabbed screen: hides the selection bar, clears every
     * check, shows the pager and tabs, turns swiping back on and removes toolbar elevation. Every
     * shown caller passes getActivity() as mainActivity, so both references name the same
     * DocumentActivity.
     */
    public void restoreDefaultToolbar(Toolbar toolbar, DocumentActivity mainActivity) {
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131951824));
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        mainActivity.showPager();

        DocumentActivity documentActivity = (DocumentActivity) getActivity();
        documentActivity.tabLayout.setVisibility(View.VISIBLE);
        documentActivity.viewPager.setPagingEnabled(true);

        documentActivity.toolbar.setElevation(0f);
    }

    /**
     * Leaves selection mode but returns to the search screen: the pager is hidden, the toolbar
     * menu is rebuilt, and the search bar and its icon are shown with focus on the bar so typing
     * can go on.
     */
    public void showSearchBar(Toolbar toolbar, DocumentActivity mainActivity) {
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131951824));
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        mainActivity.hidePager();

        ((DocumentActivity) getActivity()).setupToolbarMenu();
        DocumentActivity documentActivity = (DocumentActivity) getActivity();
        documentActivity.searchBar.setVisibility(View.VISIBLE);
        documentActivity.searchIcon.setVisibility(View.VISIBLE);
        documentActivity.searchBar.requestFocus();
    }

    /**
     * Deletes one file, removes its favourite record and its adapter entries, then advances the
     * progress dialog. position indexes filteredItems when a filter is active, otherwise items. On
     * R and later a failed File.delete returns before any of that, so the row and the counter stay
     * as they were; below R the file branch runs only while the fragment is attached.
     */
    public void deleteFileAt(File fileToDelete, int position) {
        boolean hasRemovableStorage;
        hasRemovableStorage = StorageUtils.hasRemovableStorage(getActivity());
        int distance = -1;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                // When the fragment is detached, getActivity() is null here, the call throws, and
                // the catch ends it without counting progress.
                getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});
                if (fileToDelete.exists()) {
                    if (!fileToDelete.delete()) {
                        return;
                    }
                }
            } else if (getActivity() != null) {
                String filetoPath = fileToDelete.getPath();
                if (hasRemovableStorage) {
                    String valforExternal = StorageUtils.getRemovableStoragePath(getActivity());
                    if (filetoPath.contains(valforExternal)) {


                        getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});
                        if (fileToDelete.exists()) {
                            FileOperation.fromFile(fileToDelete, false, getActivity()).delete();
                        }
                    } else {


                        getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});
                        if (fileToDelete.exists()) {
                            fileToDelete.delete();
                        }
                    }
                } else {


                    getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                }

            }

            // The favourite record keyed by this item's path is removed. Below R this runs even if
            // the file delete above did nothing.
            if (adapter.filteredItems != null) {
                if (database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(adapter.items.get(position).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.items.get(position).filePath));
                }
            }
            // The source index is taken before the UI runnable removes anything, so it still names
            // the entry in items that sits at position in filteredItems.
            if (adapter.filteredItems != null) {
                distance = adapter.mapToSourceIndex(position);
            }
            int c = distance;
            if (getActivity() != null) {

                // List edits and progress updates are posted to the UI thread, where the adapter
                // and the views are read, so this method can be called from a worker thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        if (adapter.filteredItems != null) {
                            // The bounds checks turn a stale or repeated position into a no-op
                            // instead of an exception; filteredItems is pruned at position and
                            // items at the mapped index c.
                            if (adapter.filteredItems.size() > 0 && (position >= 0 && position < adapter.filteredItems.size())) {

                                adapter.filteredItems.remove(position);
                            }
                            if (adapter.items.size() > 0 && (c >= 0 && c < adapter.items.size())) {
                                adapter.items.remove(c);
                            }
                        } else {
                            if (adapter.items.size() > 0 && (position >= 0 && position < adapter.items.size())) {
                                adapter.items.remove(position);
                            }
                        }


                        // Progress shows count over maximum and a truncated percentage: with a
                        // maximum of 8 and the third item done the texts read 3/8 and 37%, because
                        // 3/8 is 0.375 and 37.5 casts down to 37. A maximum of 0 would make the
                        // float quotient infinite, which casts to 2147483647.
                        processedCount = processedCount + 1;

                        progressBar.setProgress(processedCount);
                        progressCountText.setText(new StringBuilder().append(processedCount).append("/").append(progressBar.getMax()));

                        progressPercentText.setText((int) ((((float) processedCount / (float) progressBar.getMax()) * 100)) + "%");
                    }
                });
            }

        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    // Moves the item into a randomly named folder inside the recycle bin
    public void copyItemToFolder(FileItem2 FileItem2, File newPath, int position) {
        // Each part comes from a fixed range: n1 from 3921 to 6920, n2 from 2134 to 3133, n3 from
        // 2821 to 4820. Their decimal digits are joined, so 4000, 2500 and 3000 give 400025003000.
        // If that folder already exists the whole call does nothing, with no retry.
        Random random = new Random();
        int n1 = random.nextInt(3000) + 3921;
        int n2 = random.nextInt(1000) + 2134;
        int n3 = random.nextInt(2000) + 2821;


        String newName = "" + n1 + "" + n2 + "" + n3;

        // recycleBinDir is joined by plain concatenation, so it has to end with a separator for
        // the new folder to be created inside it rather than beside it.
        String recycleBinPath2 = RecycleBinState.recycleBinDir + newName;

        File file = new File(recycleBinPath2);
        boolean exist = file.exists();
        if (!exist) {
            file.mkdirs();

            // The item's parent path is rebuilt under the new folder: for
            // /storage/emulated/0/Docs/a.pdf, fString is /storage/emulated/0/Docs, and
            // PathUtils.concat joins it to the bin folder to give the copy's destination
            // directory.
            String newPO = newPath.getPath();

            String fString = newPO.substring(0, newPO.lastIndexOf("/"));
            String newPg = PathUtils.concat(recycleBinPath2, fString);
            File fvileNewPath = new File(newPg);
            boolean newExist = fvileNewPath.exists();

            // The item is copied only when that destination does not exist yet. copyRecursively
            // deletes each source file after a successful copy, so a source path that still exists
            // afterwards counts as failure, and the method returns before the database is touched.
            if (!newExist) {
                copyRecursively(FileItem2.filePath, fvileNewPath.getAbsolutePath(), FileItem2.fileName, null, 0);
                if (new File(FileItem2.filePath).exists()) {
                    return;
                }
                // The favourite record for the old path is removed before the bin record is
                // written; position must still index the same list the user selected from.
                if (adapter.filteredItems != null) {
                    if (database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath) != null)
                        database.favFileDao().delete(database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath));
                } else {
                    if (database.favFileDao().getByPath(adapter.items.get(position).filePath) != null)
                        database.favFileDao().delete(database.favFileDao().getByPath(adapter.items.get(position).filePath));
                }

                // The bin record keeps the generated folder name, is no favourite and carries the
                // time it was moved, as the other screens' bin records do.
                FileItem2.deleteId = newName;
                FileItem2.isFileFav = false;
                FileItem2.deleteTime = System.currentTimeMillis();
                // The updated item is stored through the same favFileDao that holds the favourite
                // records.
                database.favFileDao().insertAll(FileItem2);

                // c stays -1 without a filter. BinProgressUpdate gets position, the mapped index
                // and 2, and runs on the UI thread only while the fragment is attached.
                int c = -1;
                if (adapter.filteredItems != null) {
                    c = adapter.mapToSourceIndex(position);
                }
                int finalC = c;

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new BinProgressUpdate(position, finalC, 2, this));
                }

            }
        }
    }

    /**
     * Runs QueryDocumentAppsTask on a new thread with the type, the URI and the activity; it is
     * the path taken when no saved viewer is set or the saved one fails.
     */
    public void openWithQueryTask(Uri path, FragmentActivity context, int filetype) {
        Thread queryAppsThread = new Thread(new QueryDocumentAppsTask(this, filetype, path, context));
        queryAppsThread.start();
    }

    /**
     * Queries MediaStore's external files table for the seven document MIME types and turns each
     * row into a FileItem2 through FileEntryCollectorTask on an executor, returning once all tasks
     * finish. The WHERE clause always excludes paths containing the recycle bin directory, also
     * excludes hidden paths when hidden files are off, and below R excludes the removable volume
     * while the saved SD tree path is still "default". A null cursor gives an empty list.
     */
    public ArrayList<FileItem2> queryAllDocuments(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        // externalPath is used only in the below-R branches whose saved SD tree path is "default",
        // where it becomes the pattern %<path>%.
        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        // Each ? is bound in order to one selectionArgs entry, so placeholder and argument counts
        // must match in every branch. "%/.%" drops any path with a segment starting with a dot:
        // /storage/emulated/0/.notes/a.txt is excluded, /storage/emulated/0/notes/a.txt is kept. A
        // LIKE without wildcards must match the whole MIME value, apart from ASCII case, so it
        // acts like an equality test.
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The parentheses keep the OR of MIME tests inside the AND with the path
                    // exclusion; since AND binds tighter than OR, without them any MIME test after
                    // the first would skip the NOT LIKE.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? " + " AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                    // On R and later, with hidden files shown, only the recycle bin is excluded
                    // even when a removable volume exists, so that volume's documents are listed.
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    // Below R the saved SD tree path decides whether the removable volume is
                    // searched: while it is "default" the volume's root is excluded, and once
                    // another value is saved the volume is included.
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? " + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? " + " AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            // With hidden files off every branch adds the "%/.%" pattern to the recycle-bin
            // exclusion.
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Three placeholders here, bound to the removable root, the bin and the
                        // hidden-segment pattern; all three are NOT LIKE tests joined by AND on
                        // the same column, so their order does not change the result, but the
                        // counts must match.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/msword'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-excel'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.ms-powerpoint'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation'" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        // No sort order is requested, so any order shown to the user has to be applied after this
        // method returns.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // getColumnIndexOrThrow fails at once if one of these columns is ever dropped from the
            // projection above.
            int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            // Rows are read on this thread while each conversion runs on the executor; every task
            // receives the same itemList.
            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    // The raw SIZE column value is read as a double and passed on unchanged.
                    double sizeMb = cursor.getDouble(sizeColumn);
                    String mimeType = cursor.getString(mimeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Type codes used across this screen: 1 PDF, 2 Word, 3 spreadsheet, 4
                    // presentation, 5 plain text, 6 APK, 7 RAR, 8 ZIP, 9 audio, 11 image, 12
                    // video, and 15 for anything else. A MIME value that passes the
                    // case-insensitive LIKE above but differs in case, such as APPLICATION/PDF,
                    // fails these equals tests and stays 15.
                    int type = 15;
                    if (mimeType.equals("application/pdf")) {
                        type = 1;
                    } else if (mimeType.equals("application/msword") || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                        type = 2;
                    } else if (mimeType.equals("application/vnd.ms-excel") || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                        type = 3;
                    } else if (mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                        type = 4;
                    } else if (mimeType.equals("text/plain")) {
                        type = 5;
                    } else if (mimeType.equals("application/vnd.android.package-archive")) {
                        type = 6;
                    } else if (mimeType.equals("application/vnd.rar") || mimeType.equals("application/x-rar-compressed")) {
                        type = 7;
                    } else if (mimeType.equals("application/zip") || mimeType.equals("application/x-zip-compressed") || mimeType.equals("multipart/x-zip")) {
                        type = 8;
                    } else if (mimeType.equals("audio/mpeg") || mimeType.equals("audio/mp4") || mimeType.equals("audio/x-wav") ||
                            mimeType.equals("audio/amr") || mimeType.equals("audio/amr-wb") || mimeType.equals("audio/ogg") ||
                            mimeType.equals("application/ogg") || mimeType.equals("audio/aac") || mimeType.equals("audio/aac-adts") ||
                            mimeType.equals("audio/x-matroska") || mimeType.equals("audio/midi") || mimeType.equals("audio/sp-midi") ||
                            mimeType.equals("audio/imelody")) {
                        type = 9;
                    } else if (mimeType.equals("image/jpeg") || mimeType.equals("image/gif") ||
                            mimeType.equals("image/png") || mimeType.equals("image/x-ms-bmp") ||
                            mimeType.equals("image/vnd.wap.wbmp") || mimeType.equals("image/webp")) {
                        type = 11;
                    } else if (mimeType.equals("video/mpeg") || mimeType.equals("video/mp4") ||
                            mimeType.equals("video/3gpp") || mimeType.equals("video/3gpp2") ||
                            mimeType.equals("video/x-matroska") || mimeType.equals("video/webm") ||
                            mimeType.equals("video/mp2ts") || mimeType.equals("video/avi")) {
                        type = 12;
                    }

                    CompletableFuture<Void> future = CompletableFuture.runAsync(new FileEntryCollectorTask(this, path, type, dateAdded, dateModified, sizeMb, itemList, 1), executor);
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            // shutdown stops new submissions but lets tasks already queued run to the end, so the
            // waits below still complete.
            executor.shutdown();

            // Wait for the tasks in batches of 100
            for (int i = 0; i < futureList.size(); i += 100) {
                // Batches are windows over futureList: 250 futures give [0,100), [100,200) and
                // [200,250). join throws CompletionException if any task in a batch failed; it is
                // not caught here, so one failed row ends the method with that exception.
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }


        }

        return itemList;
    }

    /**
     * Same branch layout as queryAllDocuments, restricted to the two spreadsheet MIME types; no
     * MIME column is projected, since every matching row has one of those two types, and each row
     * goes to AddExcelEntryTask.
     */
    public ArrayList<FileItem2> queryExcelFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The OR of the two spreadsheet types sits in parentheses so the path
                    // exclusion applies to both; AND binds tighter than OR in SQL.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Below R with the SD tree path still "default", the removable root
                        // pattern comes first in the arguments and the bin pattern second.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // With hidden files off on R and later the removable volume is still searched;
                    // only bin paths and hidden segments are excluded.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Three NOT LIKE tests on the same column, bound to the removable root,
                        // the bin and the hidden-segment pattern; the count of entries in
                        // selectionArgs must stay three.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-excel')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Each row becomes one AddExcelEntryTask holding the row values, this fragment
                    // and the shared list.
                    CompletableFuture<Void> future = CompletableFuture.runAsync(new AddExcelEntryTask(sizeMb, dateAdded, dateModified, this, path, itemList), executor);
                    futureList.add(future);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();

            // Waits in batches of 100 exactly as queryAllDocuments does, so a failed task likewise
            // ends the method through join.
            for (int i = 0; i < futureList.size(); i += 100) {
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }
        }

        return itemList;
    }

    /**
     * PDF-only variant: the IN list holds a single value, so no OR and no parentheses are needed,
     * and each row goes to AddPdfEntryTask.
     */
    public ArrayList<FileItem2> queryPdfFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Two placeholders, bound first to the removable root pattern and then to
                        // the bin pattern.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Arguments follow the placeholders: bin pattern first, hidden-segment pattern
                    // second.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/pdf')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Each row becomes one AddPdfEntryTask with the row values, this fragment and
                    // the shared list.
                    CompletableFuture<Void> future = CompletableFuture.runAsync(new AddPdfEntryTask(sizeMb, dateAdded, dateModified, this, path, itemList), executor);
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();

            for (int i = 0; i < futureList.size(); i += 100) {
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }
        }

        return itemList;
    }

    /**
     * Presentation variant covering the legacy and OOXML presentation MIME types, with the same
     * exclusion branches as the other queries; rows are converted by AddFileItemSafe.
     */
    public ArrayList<FileItem2> queryPptFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The parentheses keep both presentation types under the single recycle-bin
                    // exclusion.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Below R with the SD tree path still "default" and hidden files off, all
                        // three exclusions apply: removable root, bin, hidden segments.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.ms-powerpoint')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Each row becomes one AddFileItemSafe task sharing itemList; the waiting
                    // below is the same batched join as in the other queries.
                    CompletableFuture<Void> future = CompletableFuture.runAsync(new AddFileItemSafe(sizeMb, dateAdded, dateModified, this, path, itemList), executor);
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();

            for (int i = 0; i < futureList.size(); i += 100) {
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }
        }

        return itemList;
    }

    /**
     * Plain-text query with the same branches as the others, but it hands ItemLoaderTask to
     * executor.submit and waits on each Future with get. A task failure surfaces as
     * ExecutionException, which is printed while the loop keeps waiting on the rest, so one bad
     * row does not abort the result as it does in the join-based methods.
     */
    public ArrayList<FileItem2> queryTextFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The IN list holds only text/plain, so other text types such as CSV are not
                    // matched.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<Future<?>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // submit returns a plain Future instead of a CompletableFuture, which is why
                    // this method waits with get rather than allOf.
                    Future<?> future = executor.submit(new ItemLoaderTask(sizeMb, dateAdded, dateModified, this, path, itemList));
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();
            System.out.println("kljh: " + futureList.size());

            // Futures are awaited in submission order; an InterruptedException is caught and
            // printed like a task failure, and waiting goes on with the next future.
            for (Future<?> future : futureList) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        return itemList;
    }

    /**
     * Builds the same text/plain selection as queryTextFiles, but converts rows with
     * AddArchiveEntryTask and waits through the batched join like the other queries.
     */
    public ArrayList<FileItem2> queryPlainTextFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Three NOT LIKE tests bound in order to the removable root, the bin and
                        // the hidden-segment pattern; any change here must keep clauses and
                        // arguments in step.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('text/plain')";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Each row becomes one AddArchiveEntryTask sharing itemList.
                    CompletableFuture<Void> future = CompletableFuture.runAsync(new AddArchiveEntryTask(sizeMb, dateAdded, dateModified, this, path, itemList), executor);
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();

            for (int i = 0; i < futureList.size(); i += 100) {
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }
        }

        return itemList;
    }

    /**
     * Word variant covering the .doc and OOXML document MIME types, with the same exclusion
     * branches as the other queries; rows go to AddVideoEntryTask on the executor.
     */
    public ArrayList<FileItem2> queryWordFiles(FragmentActivity context) {
        ArrayList<FileItem2> itemList = new ArrayList<>();

        String externalPath = StorageUtils.getRemovableStoragePath(getActivity());
        boolean containsSD = StorageUtils.hasRemovableStorage(getActivity());

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        String selection;
        String[] selectionArgs;
        boolean isShowHiddenFile = settings.isShowHiddenFile();
        if (isShowHiddenFile) {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The parentheses keep both Word types under the recycle-bin exclusion.
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {

                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {

                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (containsSD) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                            " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%",
                            "%/.%"
                    };
                } else {
                    String prefPath = settings.getSdCardTreePath();
                    if (prefPath.equals("default")) {
                        // Below R with the SD tree path still "default" and hidden files off, the
                        // removable root, the bin and hidden segments are all excluded.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                        selectionArgs = new String[]{
                                PathUtils.concat("%", externalPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                                " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/msword')" +
                        " OR " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%",
                        "%/.%"
                };
            }
        }


        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dateAddColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futureList = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathColumn);
                    double sizeMb = cursor.getDouble(sizeColumn);
                    long dateAdded = cursor.getLong(dateAddColumn);
                    long dateModified = cursor.getLong(dateModColumn);

                    // Each row becomes one AddVideoEntryTask with the row values, this fragment
                    // and the shared list.
                    CompletableFuture<Void> future = CompletableFuture.runAsync(new AddVideoEntryTask(sizeMb, dateAdded, dateModified, this, path, itemList), executor);
                    futureList.add(future);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            cursor.close();

            executor.shutdown();

            for (int i = 0; i < futureList.size(); i += 100) {
                int end = Math.min(i + 100, futureList.size());
                CompletableFuture.allOf(futureList.subList(i, end).toArray(new CompletableFuture[0])).join();
            }
        }

        return itemList;
    }

    /**
     * For types 1 to 5 a saved package and activity class from preferences pick an explicit
     * viewer; with no saved package the choice goes to openWithQueryTask. Any other type does
     * nothing here. The MIME type sent is fixed per type, so a .docx is sent as application/msword
     * like a .doc.
     */
    public void openWithSavedApp(Uri path, int type) {

        // Falls back to the stored activity when detached; only the query path uses this context.
        FragmentActivity context = getActivity() == null ? activity : getActivity();
        if (type == 1) {
            if (settings.getPreferredPdfApp() != null) {

                String packageName = settings.getPreferredPdfApp();
                // The activity class is read from its own key and can be null even when a package
                // is saved; the ComponentName constructor then throws NullPointerException, and
                // launchViewerIntent's catch clears both values.
                String activityClass = settings.prefs.getString("PDF_ACTIVITY_INFO_FOR_DOCS", null);
                String mimeType = "application/pdf";

                launchViewerIntent(packageName, activityClass, path, mimeType, type);
                return;
            }
            openWithQueryTask(path, context, type);
        } else if (type == 2) {
            if (settings.getPreferredDocApp() != null) {

                String packageName = settings.getPreferredDocApp();
                String activityClass = settings.prefs.getString("DOC_ACTIVITY_INFO_FOR_DOCS", null);
                String mimeType = "application/msword";
                launchViewerIntent(packageName, activityClass, path, mimeType, type);
                return;
            }

            openWithQueryTask(path, context, type);
        } else if (type == 3) {
            if (settings.getPreferredExcelApp() != null) {

                String packageName = settings.getPreferredExcelApp();
                String activityClass = settings.prefs.getString("EXCEL_ACTIVITY_INFO_FOR_DOCS", null);
                String mimeType = "application/vnd.ms-excel";
                launchViewerIntent(packageName, activityClass, path, mimeType, type);
                return;
            }

            openWithQueryTask(path, context, type);
        } else if (type == 4) {
            if (settings.getPreferredPptApp() != null) {

                String packageName = settings.getPreferredPptApp();
                String activityClass = settings.prefs.getString("PPT_ACTIVITY_INFO_FOR_DOCS", null);
                String mimeType = "application/vnd.ms-powerpoint";

                launchViewerIntent(packageName, activityClass, path, mimeType, type);
                return;
            }

            openWithQueryTask(path, context, type);
        } else if (type == 5) {

            if (settings.getPreferredTxtApp() != null) {

                String packageName = settings.getPreferredTxtApp();
                String activityClass = settings.prefs.getString("TXT_ACTIVITY_INFO_FOR_DOCS", null);
                String mimeType = "text/plain";

                launchViewerIntent(packageName, activityClass, path, mimeType, type);
                return;
            }

            openWithQueryTask(path, context, type);
        }
    }

    /**
     * Starts the saved viewer by explicit component with read access to the content URI. If
     * anything throws, for example ActivityNotFoundException when the component is gone or a null
     * activity class, the saved package and activity for that type are cleared and
     * openWithSavedApp runs again, and it now takes the query path provided the cleared preference
     * reads back as null.
     */
    public void launchViewerIntent(String packageName, String activityClass, Uri path, String mimeType, int type) {
        try {
            Intent intent = new Intent();
            // An explicit component skips the system chooser, so the saved app opens directly.
            intent.setComponent(new ComponentName(packageName, activityClass));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(path, mimeType);

            InterstitialHelper.show();
            // Fragment.startActivity throws IllegalStateException when the fragment is not
            // attached; that lands in the same catch and clears the saved viewer.
            startActivity(intent);
        } catch (Exception ex) {
            if (type == 1) {
                settings.setPreferredPdfApp(null);
                settings.setPdfActivityInfo(null);
            } else if (type == 2) {
                settings.setPreferredDocApp(null);
                settings.setDocActivityInfo(null);
            } else if (type == 3) {
                settings.setPreferredExcelApp(null);
                settings.setExcelActivityInfo(null);
            } else if (type == 4) {
                settings.setPreferredPptApp(null);
                settings.setPptActivityInfo(null);
            } else if (type == 5) {
                settings.setPreferredTxtApp(null);
                settings.setTxtActivityInfo(null);
            }
            // openWithSavedApp runs before the stack trace is printed, so the fallback starts even
            // though the error is only logged.
            openWithSavedApp(path, type);
            ex.printStackTrace();
        }
    }

    /**
     * Copies src to dst through FileChannel.transferFrom, creating missing parent directories and
     * the target file first. Returns false when opening or transferring fails, but an IOException
     * while closing a channel is thrown to the caller. A media scan of dst is requested whenever
     * the end is reached, including after a failed transfer.
     */
    public boolean copyFile(File src, File dst) throws IOException {
        boolean value = true;
        // getParentFile() is null for a path with no directory part, so dst must include one.
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // FileOutputStream has already truncated dst, and transferFrom writes from position 0
            // up to the source size read here, so an existing target is fully replaced.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            value = false;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        // The scan registers the new file with MediaStore, so the document queries above can find
        // it.
        MediaScannerConnection.scanFile(getActivity(), new String[]{dst.getAbsolutePath()}, null, new EmptyMediaScanListener2());
        return value;
    }

    /**
     * Handles four toolbar actions, each guarded by the shared lock: one run on a worker thread
     * through SelectTask, and rename, details and opening StorageActivity at the item's folder,
     * which need exactly one selected item. When the preconditions fail the lock is released at
     * once; when a dialog or activity opens, this method leaves it set. Unknown IDs return false
     * so other handlers can take them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {


            case 2131361892:
                if (DocumentActivity.actionsLocked) return true;
                DocumentActivity.actionsLocked = true;

                // SelectTask gets the MenuItem and runs off the UI thread; outside selection mode
                // the action is skipped and the lock is released.
                if (adapter.selectionMode) {
                    Thread thread = new Thread(new SelectTask(this, item));
                    thread.start();
                } else DocumentActivity.actionsLocked = false;

                return true;
            case 2131362670:
                if (DocumentActivity.actionsLocked) return true;
                DocumentActivity.actionsLocked = true;

                // Rename needs selection mode and exactly one checked item; index is the adapter's
                // selected position and is read from items.
                if (adapter.selectionMode && adapter.isSingleSelected()) {
                    int index = adapter.getSelectedPosition();

                    FragmentActivity context = getActivity();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    View layout = getLayoutInflater().inflate(2131558505, null);
                    dialog.setView(layout);

                    EditText name = layout.findViewById(2131362188);
                    Button rename = layout.findViewById(2131362562);
                    Button cancel = layout.findViewById(2131362050);
                    AlertDialog d = dialog.create();

                    d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    String filename = adapter.items.get(index).fileName;
                    // The field shows the name without its last extension when the first dot is
                    // past index 0: report.v2.pdf becomes report.v2, while .profile, whose only
                    // dot is at 0, and README, with no dot, stay whole.
                    name.setText(filename.indexOf(".") > 0 ? filename.substring(0, filename.lastIndexOf(".")) : filename);
                    name.setSelection(name.getText().length());
                    name.setOnFocusChangeListener(new DocumentImagesRenameSoftInputFocusListener(d));
                    name.requestFocus();

                    d.show();

                    // DocumentRenameClickListener gets the index, the field and the dialog; this
                    // method does not rename anything itself.
                    rename.setOnClickListener(new DocumentRenameClickListener(this, index, name, d));
                    cancel.setOnClickListener(new DialogNegativeClickListener(d));
                    d.setOnDismissListener(new DocumentsDismissListener());

                } else DocumentActivity.actionsLocked = false;


                return true;
            case 2131362133:
                if (DocumentActivity.actionsLocked) return true;
                DocumentActivity.actionsLocked = true;

                if (adapter.selectionMode && adapter.isSingleSelected()) {
                    int index = adapter.getSelectedPosition();

                    FragmentActivity context = getActivity();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    View layout = getLayoutInflater().inflate(2131558501, null);
                    dialog.setView(layout);

                    AppCompatImageView icon = layout.findViewById(2131362975);
                    AppCompatImageView smallIcon = layout.findViewById(2131362610);
                    Button ok = layout.findViewById(2131362562);
                    TextView name = layout.findViewById(2131362267);
                    TextView size = layout.findViewById(2131362970);
                    TextView path = layout.findViewById(2131362966);
                    TextView date = layout.findViewById(2131362959);
                    TextView time = layout.findViewById(2131362962);

                    String fileName = adapter.items.get(index).fileName;
                    double fileSizeMb = adapter.items.get(index).fileSize;
                    String filePath = adapter.items.get(index).filePath;

                    int type = adapter.items.get(index).fileType;
                    // addedTime is turned into a long through its string form, and
                    // SimpleDateFormat.format treats a Number as milliseconds since the epoch, so
                    // the stored value has to be in milliseconds for the shown date to be right.
                    long dateAdded = Long.parseLong(adapter.items.get(index).addedTime + "");

                    // Both patterns use the device's default locale and time zone; the date has no
                    // space after the comma, and the time pattern puts a 24-hour clock before the
                    // same date.
                    String fileDate = new SimpleDateFormat("MMM dd,yyyy").format(dateAdded);
                    String fileTime = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(dateAdded);

                    name.setText(fileName);
                    size.setText(FormatUtils.formatFileSize(fileSizeMb));
                    path.setText(filePath);
                    date.setText(fileDate);
                    time.setText(fileTime);
                    // Types 1 to 10 get fixed icons, and anything outside 1 to 12 a generic one.
                    // Images load the file itself through Glide; videos also hide smallIcon, which
                    // is passed to VideoThumbnailTransform as the Glide request listener.
                    if (type == 1)
                        icon.setImageResource(2131231247);
                    else if (type == 2) icon.setImageResource(2131231202);
                    else if (type == 3)
                        icon.setImageResource(2131231297);
                    else if (type == 4)
                        icon.setImageResource(2131231259);
                    else if (type == 5)
                        icon.setImageResource(2131231285);
                    else if (type == 6)
                        icon.setImageResource(2131231171);
                    else if (type == 7)
                        icon.setImageResource(2131231263);
                    else if (type == 8)
                        icon.setImageResource(2131231300);
                    else if (type == 9)
                        icon.setImageResource(2131231232);
                    else if (type == 10)
                        icon.setImageResource(2131231212);
                    else if (type == 11) {
                        icon.setScaleType(ImageView.ScaleType.FIT_XY);
                        com.bumptech.glide.Glide.with(context).load(adapter.items.get(index).filePath).into(icon);
                    } else if (type == 12) {
                        icon.setScaleType(ImageView.ScaleType.FIT_XY);
                        smallIcon.setVisibility(View.GONE);

                        com.bumptech.glide.Glide.with(context).load(adapter.items.get(index).filePath).listener(new VideoThumbnailTransform(smallIcon)).into(icon);

                    } else
                        icon.setImageResource(2131231287);

                    AlertDialog d = dialog.create();
                    d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    d.show();
                    ok.setOnClickListener(new DeleteOrDetailsCloseClickListener(d));
                    d.setOnDismissListener(new DocumentCloseListener());

                } else DocumentActivity.actionsLocked = false;


                return true;
            case 2131362422:
                if (DocumentActivity.actionsLocked) return true;
                DocumentActivity.actionsLocked = true;

                if (adapter.selectionMode && adapter.isSingleSelected()) {

                    if (getActivity() != null) {
                        // The host activity and its tile mode are recorded before leaving;
                        // StorageActivity receives the selected file's parent directory as
                        // locate_address.
                        RecycleBinState.secondFragment = null;

                        RecycleBinState.secondFragment = getActivity();
                        ((DocumentActivity) getActivity()).gridMode = settings.isTileMode();

                        int index = adapter.getSelectedPosition();
                        FileItem2 FileItem2 = adapter.items.get(index);

                        File newPath = new File(FileItem2.filePath);
                        Intent intent = new Intent(getActivity(), StorageActivity.class);

                        intent.putExtra("locate_address", newPath.getParent());
                        // Started through the activity, not the fragment, so the result for 2342
                        // goes to the activity's onActivityResult rather than to this fragment's
                        // handler.
                        getActivity().startActivityForResult(intent, 2342);
                    } else {
                        DocumentActivity.actionsLocked = false;
                    }
                } else DocumentActivity.actionsLocked = false;

                return true;
        }
        return false;
    }

    /**
     * Copies fromPathsz into toPathsz under the name rootName, descending into directories, and
     * deletes each source file after it is copied, so files are moved while source directories
     * stay in place. Both SDK branches do the same work. Nested calls pass a null callback and
     * -123. Failures, including a null from src.list(), are printed and end only that call, so the
     * enclosing loop goes on.
     */
    public void copyRecursively(String fromPathsz, String toPathsz, String rootName, CopyCallback copyCallback, int position) {

        try {

            File src = new File(fromPathsz);
            // dst is the new entry, not its parent: copying /a/Docs with toPathsz /bin/x and
            // rootName Docs creates /bin/x/Docs and fills it.
            File dst = new File(toPathsz, rootName);
            if (src.isDirectory()) {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {


                    if (!dst.exists()) {
                        // mkdir creates only the last level and its result is not checked; nested
                        // file copies still reach the right place because copyFile creates any
                        // missing parent directories.
                        dst.mkdir();
                    }
                    String[] files = src.list();
                    for (String file : files) {

                        File srcFile = new File(src, file);
                        String srcFilePath = srcFile.getPath();

                        copyRecursively(srcFilePath, dst.getPath(), new File(src, file).getName(), null, -123);

                    }
                } else {

                    if (!dst.exists()) {
                        dst.mkdir();
                    }
                    String[] files = src.list();
                    for (String file : files) {

                        File srcFile = new File(src, file);
                        String srcFilePath = srcFile.getPath();

                        copyRecursively(srcFilePath, dst.getPath(), new File(src, file).getName(), null, -123);

                    }
                }

            } else {
                boolean success = copyFile(src, dst);
                if (success) {

                    // The source is deleted only after copyFile reports success, through
                    // deleteFileRecursively, so its MediaStore row goes as well.
                    deleteFileRecursively(src);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a bottom sheet for choosing internal or removable storage as the destination. move
     * selects DocumentStorageLaunchTask, otherwise DocumentCopyTask, each run on a new thread with
     * the intent for the chosen storage screen. Returns without showing anything when a chooser is
     * already up or the fragment is detached.
     */
    public void showStorageChooser(boolean move) {

        if (storageDialog != null && storageDialog.isShowing()) return;
        if (getActivity() != null) {

            storageDialog = new SelectSheetDialog(getActivity(), 2132017467);
            storageDialog.setContentView(2131558478);
            RelativeLayout externalLayout = storageDialog.findViewById(2131362055);
            TextView externalSummary = storageDialog.findViewById(2131362053);
            RelativeLayout internalLayout = storageDialog.findViewById(2131362840);
            TextView internalSummary = storageDialog.findViewById(2131362837);
            AppCompatImageView infoIcon = storageDialog.findViewById(2131362986);


            // On R and later the removable row is shown whenever a removable volume exists; below
            // R only once a saved SD tree path other than "default" exists. The internal summary
            // is filled in every case.
            if (StorageUtils.hasRemovableStorage(getActivity())) {
                internalSummary.setText(StorageUtils.formatExternalStorageSummary());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    externalLayout.setVisibility(View.VISIBLE);
                    externalSummary.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));

                } else {
                    String path = settings.getSdCardTreePath();
                    if (!path.equals("default")) {
                        externalLayout.setVisibility(View.VISIBLE);
                        externalSummary.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));
                    }
                }
            } else {
                externalLayout.setVisibility(View.GONE);
                internalSummary.setText(StorageUtils.formatExternalStorageSummary());
            }


            internalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), StorageActivity.class);
                    // The internal row passes false to DocumentStorageLaunchTask and the removable
                    // row passes true; the copy task takes no such flag. The sheet is dismissed
                    // right after the thread starts, without waiting for it.
                    if (move) {
                        Thread thread = new Thread(new DocumentStorageLaunchTask(DocumentFragment.this, false, intent));
                        thread.start();
                    } else {
                        Thread thread = new Thread(new DocumentCopyTask(DocumentFragment.this, intent));
                        thread.start();
                    }
                    if (storageDialog != null)
                        storageDialog.dismiss();
                }
            });


            externalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity(), SdCardActivity.class);
                    if (move) {
                        Thread thread = new Thread(new DocumentStorageLaunchTask(DocumentFragment.this, true, intent));
                        thread.start();
                    } else {
                        Thread thread = new Thread(new DocumentCopyTask(DocumentFragment.this, intent));
                        thread.start();
                    }
                    if (storageDialog != null) storageDialog.dismiss();
                }
            });

            storageDialog.setOnDismissListener(new DocumentResetListener());
            storageDialog.setOnKeyListener(new DocumentKeyListener());
            storageDialog.show();
        }
    }


    /**
     * Creates the non-cancelable progress dialog and assigns progressPercentText,
     * progressCountText and progressBar, which deleteFileAt updates; calling it again points those
     * fields at the new dialog's views. The dismiss listener is attached after show().
     */
    public void showProgressDialog(String text) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
        View layout = getLayoutInflater().inflate(2131558483, null);
        dialog.setView(layout);

        progressPercentText = layout.findViewById(2131362594);
        progressCountText = layout.findViewById(2131362935);
        progressBar = layout.findViewById(2131362794);
        TextView title = layout.findViewById(2131362124);
        title.setText(text);
        progressDialog = dialog.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(new DocumentDismissListener());

    }

    /**
     * Keeps the context as activity only when it is a DocumentActivity; any other host leaves the
     * field null, and the fallbacks that use it then get null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DocumentActivity) {
            activity = (DocumentActivity) context;
        }
    }
}
