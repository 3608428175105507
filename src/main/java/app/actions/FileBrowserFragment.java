/*
 * Lists APK files found in the MediaStore and lets the user check entries by long press. It runs
 * actions on the checked entries: bulk delete with a progress dialog, favourite toggle, rename,
 * locate in StorageActivity, properties, and a move into the recycle-bin folder. onCreateView
 * builds the adapter and starts ApkScanThread. A bulk delete runs deleteSelected, then
 * DeleteSelectedTask on a worker, then deleteFileAt for each entry, and each entry posts its list
 * removal and progress step to the UI thread. Check state lives on the adapter: filteredItems is
 * used whenever non-null and mapped back to items through mapToSourceIndex. The static flags
 * ApkActivityNew.taskRunning and actionInProgress gate every handler; handlers raise them, and
 * completion runnables or dismiss listeners lower them.
 */
package app.actions;

import app.util.StringConcat;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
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

import app.handlers.VideoThumbnailTransform;

import ads.InterstitialHelper;
import app.callbacks.CopyCallback;
import operations.FileOperation;
import app.files.FileListAdapter3;
import app.model.FileItem2;
import app.util.PathUtils;
import app.listeners.SelectionListener;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.StorageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

import tasks.ExecutorProvider;

public class FileBrowserFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {

    /**
     * Empty-state view plus five quick-access buttons. The buttons get
     * ApkSelectionBarClickListener with indexes 0 to 4 in onCreateView.
     */
    public RelativeLayout emptyView, quickAccessButton1, quickAccessButton2, quickAccessButton3,
            quickAccessButton4, quickAccessButton5;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public FileListAdapter3 adapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public AppPreferences prefs;
    /**
     * Snapshot of the chosen entries. PrepareSelectionMenuTask replaces it and FavoriteToggleTask
     * reads it; onCreateView starts it empty.
     */
    public ArrayList<FileItem2> selectedItems;
    public LinearLayout selectionBar;
    /**
     * Padding sizes in pixels read from dimens for list and grid layouts. processedCount counts
     * entries deleted in the current bulk delete. It is incremented on the UI thread by
     * deleteFileAt and reset to 0 by deleteSelected and DismissProgressRunnable.
     */
    public int listBottomPadding, gridSpacing, processedCount;
    /**
     * Set by showProgressDialog and null before the first bulk delete. DismissProgressRunnable
     * clears it, which FinishDeleteRunnable checks before scheduling the dismissal.
     */
    public AlertDialog progressDialog;
    /**
     * Bar and texts inside the progress dialog, read by deleteFileAt and
     * UpdateDeleteProgressRunnable. They are only valid after showProgressDialog has run.
     */
    public ProgressBar operationProgress;
    public TextView percentText, countText;
    public ManagerDataBase database;
    /**
     * Kept so showStorageAccessDialog does not open a second sheet while one is showing.
     */
    public StorageBottomSheetDialog accessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_browser, container, false);
        // Database and preferences are fetched before any view setup reads them; prefs decides the
        // layout manager and the scrollbar drawables.
        database = ManagerDataBase.getInstance(getActivity());
        listBottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_recycler_bottom);
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.file_grid_item_margin);
        prefs = AppPreferences.getInstance(getActivity());
        recyclerView = view.findViewById(R.id.recyclerViewApk);
        emptyView = view.findViewById(R.id.emptyViewApk);
        progressBar = view.findViewById(R.id.progressBarApk);
        selectionBar = view.findViewById(R.id.selectionBarApk);
        selectionBar.setVisibility(View.GONE);
        quickAccessButton1 = view.findViewById(R.id.quickAccess1Apk);
        quickAccessButton2 = view.findViewById(R.id.quickAccess2Apk);
        quickAccessButton3 = view.findViewById(R.id.quickAccess3Apk);
        quickAccessButton4 = view.findViewById(R.id.quickAccess4Apk);
        quickAccessButton5 = view.findViewById(R.id.quickAccess5Apk);
        selectedItems = new ArrayList<>();
        FastScrollerBuilder decorator = new FastScrollerBuilder(recyclerView);
        decorator.setTrackDrawable(getResources().getDrawable(R.drawable.divider));
        // Scrollbar thumb drawable follows the dark-mode preference. Auto-hide is disabled so the
        // fast scroller stays visible.
        decorator.setThumbDrawable(prefs.isDarkMode() ?
                getResources().getDrawable(R.drawable.path_save_content_divider_dark) :
                getResources().getDrawable(R.drawable.path_save_content_divider_light));
        decorator.disableScrollbarAutoHide();
        decorator.build();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Both layout managers are built once and swapped later by onActivityResult. The grid uses
        // one span. In tile mode the side padding is half the spacing and the bottom padding is
        // the full spacing; for example, 16 px spacing gives 8, 0, 8, 16.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        if (prefs.isTileMode()) {
            recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The adapter starts with an empty list. The trailing argument 5 and the boolean flags are
        // passed as the adapter defines them.
        ArrayList<FileItem2> files = new ArrayList<>();
        adapter = new FileListAdapter3(files, getActivity(), false,
                prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemLongClick(int position) {
                // Long press is ignored while either flag is set. actionInProgress is held only
                // for the body of this handler and lowered at its end.
                if (!ApkActivityNew.taskRunning && !ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    // The position indexes filteredItems when a filter is active and items
                    // otherwise. The same rule applies in every handler below.
                    if (adapter.filteredItems != null) {
                        adapter.filteredItems.get(position).isFileChecked = true;
                    } else {
                        adapter.items.get(position).isFileChecked = true;
                    }
                    adapter.setSelectionMode(true);
                    // Both branches refresh the menu, switch to the cancel icon and show a count
                    // of 1. The flagUnused branch first hides the search input and layout, which
                    // leaveSelectionModeAndShowBars brings back later.
                    if (!adapter.flagUnused) {
                        ((ApkActivityNew) getActivity()).refreshMenu();
                        ((ApkActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_action_cancel);
                        ((ApkActivityNew) getActivity()).setSelectedCount(1);
                    } else {
                        ApkActivityNew activityNew = (ApkActivityNew) getActivity();
                        activityNew.searchInput.setVisibility(View.GONE);
                        activityNew.searchLayout.setVisibility(View.GONE);
                        ((ApkActivityNew) getActivity()).refreshMenu();
                        ((ApkActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_action_cancel);
                        ((ApkActivityNew) getActivity()).setSelectedCount(1);
                    }
                    selectionBar.setVisibility(View.VISIBLE);
                    ((ApkActivityNew) getActivity()).showSelectAll();
                    ApkActivityNew.actionInProgress = false;
                }
            }

            @Override
            public void onSelectionChanged() {
                // Recounts the checks whenever a check changes. getItemCount() bounds the loop for
                // both lists, so it assumes the count matches the list being read.
                if (!ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    int itemSelectedCount = 0;
                    if (adapter.filteredItems != null) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.filteredItems.get(i).isFileChecked) {
                                itemSelectedCount += 1;
                            }
                        }
                    } else {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.items.get(i).isFileChecked) {
                                itemSelectedCount += 1;
                            }
                        }
                    }
                    ((ApkActivityNew) getActivity()).setSelectedCount(itemSelectedCount);
                    // The selection bar is shown only while at least one entry is checked.
                    if (itemSelectedCount == 0) {
                        selectionBar.setVisibility(View.GONE);
                    } else {
                        selectionBar.setVisibility(View.VISIBLE);
                    }
                    // The toolbar offers deselect-all only when every shown entry is checked. For
                    // example, 5 of 5 shows deselect-all and 4 of 5 shows select-all.
                    if (itemSelectedCount == adapter.getItemCount()) {
                        ((ApkActivityNew) getActivity()).showDeselectAll();
                    } else {
                        ((ApkActivityNew) getActivity()).showSelectAll();
                    }
                    ApkActivityNew.actionInProgress = false;
                }
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {

            }

            @Override
            public void onItemClick(int position) {
                // Taps are ignored while a task runs, while another action holds actionInProgress,
                // or on section headers. A tap raises actionInProgress; the shown code lowers it
                // only when openFileWith finds no app.
                if (!ApkActivityNew.taskRunning && adapter != null) {
                    if (!ApkActivityNew.actionInProgress && !adapter.isSectionHeader(position)) {
                        ApkActivityNew.actionInProgress = true;
                        FileItem2 file;
                        if (adapter.filteredItems != null) {
                            file = adapter.filteredItems.get(position);
                        } else {
                            file = adapter.items.get(position);
                        }
                        String path = file.filePath;
                        // The file is exposed as a FileProvider content URI. The receiving app can
                        // read it only through the FLAG_GRANT_READ_URI_PERMISSION grant added
                        // below.
                        Uri selectedUri = FileProvider.getUriForFile(getActivity() != null
                                        ? getActivity() : null,
                                "fileexplorer.files.filemanager.tool.myfileprovider",
                                new File(path));
                        // On Android O and later, type 6, which openFileWith maps to the APK MIME
                        // type, goes straight to the package installer. Other types, and every
                        // type on older releases, go through openFileWith.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            switch (file.fileType) {
                                case 6:
                                    Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                    install.setDataAndType(selectedUri,
                                            "application/vnd.android.package-archive");
                                    // EXTRA_NOT_UNKNOWN_SOURCE asks the installer not to treat the
                                    // package as coming from an unknown source.
                                    install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    InterstitialHelper.onExternalLaunch();
                                    startActivity(install);
                                    break;
                                default:
                                    openFileWith(FileBrowserFragment.this,
                                            selectedUri, getActivity() != null
                                                    ? getActivity() : null,
                                            file.fileType);
                                    break;
                            }
                        } else {
                            openFileWith(FileBrowserFragment.this, selectedUri,
                                    getActivity() != null ? getActivity() : null,
                                    file.fileType);
                        }
                    }
                }
            }
        }, 5);
        recyclerView.setAdapter(adapter);
        // Index i on button i+1 lets one listener class serve all five buttons.
        quickAccessButton1.setOnClickListener(new ApkSelectionBarClickListener(this, 0));
        quickAccessButton2.setOnClickListener(new ApkSelectionBarClickListener(this, 1));
        quickAccessButton3.setOnClickListener(new ApkSelectionBarClickListener(this, 2));
        quickAccessButton4.setOnClickListener(new ApkSelectionBarClickListener(this, 3));
        quickAccessButton5.setOnClickListener(new ApkSelectionBarClickListener(this, 4));
        FragmentActivity activity = getActivity() != null ? getActivity() : null;
        // The spinner is made visible before ApkScanThread starts so loading is shown while the
        // scan runs.
        progressBar.setVisibility(View.VISIBLE);
        new ApkScanThread(this, activity).start();
        return view;
    }

    /**
     * Builds and shows the non-cancelable progress dialog with the given title. It stores the
     * dialog's bar and texts in fields for the progress updates, and its dismiss listener lowers
     * actionInProgress. Call it on the UI thread, and before starting the worker that updates it.
     */
    public final void showProgressDialog(String title) {
        AlertDialog.Builder submitDialog =
                new AlertDialog.Builder(getActivity() != null ? getActivity() : null);
        View progressLayout = getLayoutInflater().inflate(R.layout.alert_dialog_files_done, null);
        submitDialog.setView(progressLayout);
        percentText = progressLayout.findViewById(R.id.percentTextApk);
        countText = progressLayout.findViewById(R.id.progressOperationsTextView);
        operationProgress = progressLayout.findViewById(R.id.doneOperationProgressBar);
        TextView titleText = progressLayout.findViewById(R.id.fragmentProgressTitle);
        titleText.setText(title);
        progressDialog = submitDialog.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press and outside taps cannot close it mid-delete; DismissProgressRunnable closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The listener is attached after show(). Whenever the dialog is dismissed,
        // ResetBusyFlagListener lowers actionInProgress.
        progressDialog.setOnDismissListener(new ResetBusyFlagListener());
    }

    /**
     * Exits selection mode: restores the back icon and title, hides the selection bar, turns
     * selection off and clears every check on the adapter, then lets the activity exit selection
     * and restore its title. It touches views, so callers run it on the UI thread.
     */
    public final void leaveSelectionMode(Toolbar toolbar, ApkActivityNew apkActivityNew) {
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle(getString(R.string.message_select_items));
        selectionBar.setVisibility(View.GONE);
        // Selection mode is turned off before the checks are cleared, matching the order used in
        // leaveSelectionModeAndShowBars.
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        apkActivityNew.exitSelection();
        ((ApkActivityNew) getActivity()).restoreTitle();
    }

    /**
     * Variant used when flagUnused is set. It does the same adapter reset, calls
     * exitSearchSelection and refreshMenu, then shows and focuses the search input and layout that
     * onItemLongClick hid.
     */
    public final void leaveSelectionModeAndShowBars(Toolbar toolbar, ApkActivityNew apkActivityNew) {
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setTitle(getString(R.string.message_select_items));
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        apkActivityNew.exitSearchSelection();
        ((ApkActivityNew) getActivity()).refreshMenu();
        ApkActivityNew activityNew = (ApkActivityNew) getActivity();
        activityNew.searchInput.setVisibility(View.VISIBLE);
        activityNew.searchLayout.setVisibility(View.VISIBLE);
        activityNew.searchInput.requestFocus();
    }

    /**
     * Starts a bulk delete from the UI thread. The counter is zeroed and the dialog is shown
     * before the worker starts, so every progress step lands on a fresh dialog counting from 0.
     */
    public final void deleteSelected() {
        processedCount = 0;
        showProgressDialog(getString(R.string.string_deleting));
        new Thread(new DeleteSelectedTask(this)).start();
    }

    /**
     * Moves one entry into a new, randomly named folder under RecycleBinState.recycleBinDir. It
     * copies the file there, which removes the source when the copy works. It then stores the item
     * with deleteId set to the folder name and deleteTime set to now. selectedPosition indexes
     * filteredItems when a filter is active, otherwise items.
     */
    public final void moveToPrivateFolder(FileItem2 item, File itr, int selectedPosition) {
        Random r = new Random();
        int rLow1 = 3921;
        int rRange1 = 3000;
        // Each value is nextInt(range) plus low, which gives 3921 to 6920, 2134 to 3133 and 2821
        // to 4820. For example, nextInt returning 0, 0, 0 yields 3921, 2134 and 2821.
        int rResult1 = r.nextInt(rRange1) + rLow1;
        int rLow2 = 2134;
        int rRange2 = 1000;
        int rResult2 = r.nextInt(rRange2) + rLow2;
        int rLow3 = 2821;
        int rRange3 = 2000;
        int rResult3 = r.nextInt(rRange3) + rLow3;
        String currentHashString =
                PathUtils.builder("", rResult1, "", rResult2, "").append(rResult3).toString();
        String currentEncFilePath =
                StringConcat.concat(new StringBuilder(), RecycleBinState.recycleBinDir, currentHashString);
        File currentEncFile = new File(currentEncFilePath);
        // If a folder with the drawn name already exists, the method does nothing and the item
        // stays where it is.
        if (!currentEncFile.exists()) {
            currentEncFile.mkdirs();
            // Takes the part of itr's path before the last slash, such as /a/b from /a/b/c.apk.
            // PathUtils.concat joins it under the new folder.
            String path = itr.getPath().substring(0, itr.getPath().lastIndexOf("/"));
            String destPath = PathUtils.concat(currentEncFilePath, path);
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                // copyRecursively deletes the source only after a file copies successfully.
                copyRecursively(item.filePath, destFile.getAbsolutePath(), item.fileName, null, 0);
                // If the source still exists, the move is treated as failed. The method returns
                // before any database change or list update.
                if (new File(item.filePath).exists()) {
                    return;
                }
                // Any favourite record for the old path is removed before the item is stored again
                // with its bin fields and isFileFav false.
                if (adapter.filteredItems != null) {
                    if (database.favFileDao().getByPath(adapter.filteredItems
                            .get(selectedPosition).filePath) != null) {
                        database.favFileDao()
                                .delete(database.favFileDao().getByPath(adapter.filteredItems
                                        .get(selectedPosition).filePath));
                    }
                } else {
                    if (database.favFileDao().getByPath(adapter.items
                            .get(selectedPosition).filePath) != null) {
                        database.favFileDao()
                                .delete(database.favFileDao().getByPath(adapter.items
                                        .get(selectedPosition).filePath));
                    }
                }
                item.deleteId = currentHashString;
                item.isFileFav = false;
                item.deleteTime = System.currentTimeMillis();
                database.favFileDao().insertAll(item);
                // Stays -1 without a filter. With a filter, it is the entry's index in items, so
                // BinProgressUpdate receives both positions.
                int positionInItems = -1;
                if (adapter.filteredItems != null) {
                    positionInItems = adapter.mapToSourceIndex(selectedPosition);
                }
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new BinProgressUpdate(selectedPosition, positionInItems, 1, this));
                }

            }
        }
    }

    /**
     * Deletes one file and its MediaStore row, then drops any favourite record for the list entry
     * at recyclerViewPosition. It posts a UI step that removes that entry and advances the
     * progress dialog. DeleteSelectedTask calls it on a worker thread, and any exception is logged
     * and leaves the entry in the list.
     */
    public final void deleteFileAt(File file, int recyclerViewPosition) {
        int finalRecyclerViewPosition;
        boolean removableStorageExists = StorageUtils.
                hasRemovableStorage(getActivity());
        try {
            // On Android R and later, the MediaStore row goes first and then the file. If
            // File.delete returns false, the method returns before the list update, so the entry
            // stays and progress does not advance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getActivity().getContentResolver().delete(MediaStore.Files.
                                getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    if (!file.delete()) {
                        return;
                    }
                }
            } else {
                // Before R, paths containing the removable storage path are deleted through
                // FileOperation.fromFile. Other paths use File.delete, whose result is not checked
                // there.
                if (removableStorageExists) {
                    if (file.getPath().contains(StorageUtils
                            .getRemovableStoragePath(getActivity()))) {
                        getActivity().getContentResolver().delete(MediaStore.Files.
                                        getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?",
                                new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, getActivity()).delete();
                        }
                    } else {
                        getActivity().getContentResolver().delete(MediaStore.Files.
                                        getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?",
                                new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    getActivity().getContentResolver().delete(MediaStore.Files.
                                    getContentUri("external"),
                            MediaStore.Files.FileColumns.DATA + "=?",
                            new String[]{file.getAbsolutePath()});
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // The favourite cleanup looks up the list entry's path at the given position rather
            // than the File argument. The two match because DeleteSelectedTask builds the File
            // from that entry.
            if (adapter.filteredItems != null) {
                if (database.favFileDao().getByPath(adapter.filteredItems
                        .get(recyclerViewPosition).filePath) != null) {
                    database.favFileDao()
                            .delete(database.favFileDao().getByPath(adapter.filteredItems
                                    .get(recyclerViewPosition).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(adapter.items
                        .get(recyclerViewPosition).filePath) != null) {
                    database.favFileDao()
                            .delete(database.favFileDao().getByPath(adapter.items
                                    .get(recyclerViewPosition).filePath));
                }
            }
            // With a filter, the filtered position is mapped to its index in items so that the
            // lambda below removes the same entry from both lists. Without a filter it stays -1
            // and only items is touched.
            finalRecyclerViewPosition = -1;
            if (adapter.filteredItems != null) {
                finalRecyclerViewPosition = adapter.mapToSourceIndex(recyclerViewPosition);
            }
            int finalRecyclerViewPosition1 = finalRecyclerViewPosition;
            if (getActivity() != null) {
                // Runs later on the UI thread. Each removal is skipped when its index is outside
                // the list's current size, so an out-of-range position removes nothing instead of
                // throwing.
                getActivity().runOnUiThread(() -> {
                    if (adapter.filteredItems != null) {
                        if (adapter.filteredItems.size() > 0) {
                            if (recyclerViewPosition >= 0 && recyclerViewPosition <
                                    adapter.filteredItems.size()) {
                                adapter.filteredItems.remove(recyclerViewPosition);
                            }
                        }
                        if (adapter.items.size() > 0) {
                            if (finalRecyclerViewPosition1 >= 0 && finalRecyclerViewPosition1 <
                                    adapter.items.size()) {
                                adapter.items.remove(finalRecyclerViewPosition1);
                            }
                        }
                    } else {
                        if (adapter.items.size() > 0) {
                            if (recyclerViewPosition >= 0 && recyclerViewPosition <
                                    adapter.items.size()) {
                                adapter.items.remove(recyclerViewPosition);
                            }
                        }
                    }
                    // The count is advanced only on the UI thread, so the worker never writes it.
                    processedCount++;
                    operationProgress.setProgress(processedCount);
                    StringConcat.appendMaxAndShow(operationProgress,
                            new StringBuilder().append(processedCount).append("/"), countText);
                    // The float cast keeps the fraction. For example, 3 done of 4 gives 0.75 × 100
                    // = 75%, where integer division would give 0 until the last entry.
                    StringConcat.setProgressText((int) (((float) processedCount /
                            operationProgress.getMax()) * 100.0F), "%", percentText);
                });
            }
        } catch (Exception e) {
            // Any failure, such as a missing activity or a rejected delete, is logged. The entry
            // stays, and the count for it is not advanced.
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete. Children go first, then the entry's MediaStore row and the entry itself,
     * so a directory is already emptied when its own delete runs. The storage branches match
     * deleteFileAt. Each call catches its own exceptions, so a failing child does not stop its
     * siblings or its parent.
     */
    public final void deleteFileRecursively(File fileOrDirectory) {
        boolean removableStorageExists = StorageUtils.hasRemovableStorage(getActivity());
        ContentResolver contentResolver = getActivity().getContentResolver();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteFileRecursively(child);
                    }
                }
                contentResolver.delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileOrDirectory.getAbsolutePath()});
                if (fileOrDirectory.exists()) {
                    fileOrDirectory.delete();
                }
            } else {
                // Before R, entries on removable storage are deleted through
                // FileOperation.fromFile. The rest use File.delete, as on R and later.
                if (removableStorageExists) {
                    if (fileOrDirectory.getPath().contains(StorageUtils
                            .getRemovableStoragePath(getActivity()))) {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteFileRecursively(child);
                            }
                        }
                        contentResolver.delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileOrDirectory.getAbsolutePath()});
                        if (fileOrDirectory.exists()) {
                            FileOperation.fromFile(fileOrDirectory, false, getActivity()).delete();
                        }
                    } else {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteFileRecursively(child);
                            }
                        }
                        contentResolver.delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileOrDirectory.getAbsolutePath()});
                        if (fileOrDirectory.exists()) {
                            fileOrDirectory.delete();
                        }
                    }
                } else {
                    if (fileOrDirectory.isDirectory()) {
                        for (File child : fileOrDirectory.listFiles()) {
                            deleteFileRecursively(child);
                        }
                    }
                    contentResolver.delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileOrDirectory.getAbsolutePath()});
                    if (fileOrDirectory.exists()) {
                        fileOrDirectory.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the delete confirmation dialog. The message and the visible option rows
     * depend on the keep-deleted preference and on the two flags. The confirm button hands
     * allSelected and the shared flag to ApkDeleteConfirmClickListener.
     */
    public final void showDeleteConfirmDialog(int selectedItemSize, boolean allSelected, boolean
            onlySelectedItem) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity() != null ? getActivity() : null);
        View ll = getLayoutInflater().inflate(R.layout.alert_dialog_properties, null);
        builder.setView(ll);
        RelativeLayout layout1 = ll.findViewById(R.id.selectedItemsLayout);
        RelativeLayout layout2 = ll.findViewById(R.id.singleItemLayout);
        AppCompatImageView icon = ll.findViewById(R.id.AlertDialogProperties);
        TextView text = ll.findViewById(R.id.textWarning);
        String delete_message;
        // With keep-deleted on and allSelected false, onlySelectedItem picks the single-item text;
        // otherwise the count is placed between two texts, such as "first 3 last". In every other
        // case, onlySelectedItem picks title_action_delete and its absence picks the delete-all
        // text.
        if (prefs.isKeepDeletedFiles()) {
            if (!allSelected) {
                if (onlySelectedItem) {
                    delete_message =
                            getString(R.string.message_perform_delete_only_selected_item);
                } else {
                    delete_message =
                            getString(R.string.message_perform_delete_selected_first) + " " + selectedItemSize + " " +
                                    getString(R.string.message_perform_delete_selected_last);
                }
            } else {
                if (onlySelectedItem) {
                    delete_message =
                            getString(R.string.title_action_delete);
                } else {
                    delete_message =
                            getString(R.string.message_perform_delete_all);
                }
            }
        } else {
            if (onlySelectedItem) {
                delete_message =
                        getString(R.string.title_action_delete);
            } else {
                delete_message =
                        getString(R.string.message_perform_delete_all);
            }
        }
        text.setText(delete_message);
        Button btnDelete = ll.findViewById(2131362123);
        Button btnCancel = ll.findViewById(R.id.btnCancel);
        // Option rows appear only with keep-deleted on: the single-item row when allSelected is
        // false, the selected-items row when it is true. With the preference off, both rows are
        // hidden.
        if (prefs.isKeepDeletedFiles()) {
            if (!allSelected) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
            } else {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
            }
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array so that the icon's listener and the delete listener share one
        // mutable flag. A change made by one is seen by the other.
        boolean[] doNot = {false};
        icon.setImageResource(R.drawable.app_icon);
        dialog.show();
        icon.setOnClickListener(new CheckableIconClickListener(doNot, icon));
        btnDelete.setOnClickListener(new ApkDeleteConfirmClickListener(this, allSelected, doNot, dialog));
        btnCancel.setOnClickListener(new CloseDialogClickListener(dialog));
        // ApkDismissListener runs however the dialog closes, through confirm, cancel or back.
        dialog.setOnDismissListener(new ApkDismissListener());
    }

    /**
     * Copies srcPath into curEncPath/dir. A directory is created and its children are copied
     * recursively into it. A single file goes through copyFile, and only when that returns true is
     * the source removed with deleteFileRecursively. Exceptions are logged and the source is kept.
     */
    public final void copyRecursively(String srcPath, String curEncPath, String dir,
                                      CopyCallback callback, int versionCode) {
        try {
            boolean result = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File src = new File(srcPath);
                File dest = new File(curEncPath, dir);
                // A directory leaves result false, so the directory itself is not deleted here.
                // Each file below it removes its own source in its recursive call after a
                // successful copy.
                if (src.isDirectory()) {
                    if (!dest.exists()) {
                        dest.mkdir();
                    }
                    // Child names from src.list() are resolved against src for the source and
                    // copied under dest, which keeps the same relative layout.
                    String files[] = src.list();
                    for (String file : files) {
                        copyRecursively(new File(src, file).getPath(),
                                dest.getPath(), new File(src, file).getName(),
                                null, -123);
                    }
                } else {
                    result = copyFile(src, dest);
                }
            } else {
                File src = new File(srcPath);
                File dest = new File(curEncPath, dir);
                if (src.isDirectory()) {
                    if (!dest.exists()) {
                        dest.mkdir();
                    }
                    String files[] = src.list();
                    for (String file : files) {
                        copyRecursively(new File(src, file).getPath(),
                                dest.getPath(),
                                new File(src, file).getName(), null,
                                -123);
                    }
                } else {
                    result = copyFile(src, dest);
                }
            }
            if (result) {
                File file = new File(srcPath);
                deleteFileRecursively(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies source to dest in one channel transfer and returns false when opening or transferring
     * throws. The destination's parent folders and the empty file are created first. The media
     * scanner is asked to index dest whatever the result.
     */
    public final boolean copyFile(File source, File dest) throws IOException {
        boolean success = true;
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }
        if (!dest.exists()) {
            dest.createNewFile();
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputStream = new FileInputStream(source);
            inputChannel = inputStream.getChannel();
            outputStream = new FileOutputStream(dest);
            outputChannel = outputStream.getChannel();
            // Starts at position 0 and asks for the source's full size, so a successful transfer
            // overwrites dest from its start.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Closing each channel also closes the stream it was obtained from, so the streams
            // need no separate close.
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
        }
        // The scan request is asynchronous; EmptyMediaScanListener2 receives its completion
        // callback.
        MediaScannerConnection.scanFile(getActivity(), new String[]{dest.getAbsolutePath()},
                null, new EmptyMediaScanListener2());
        return success;
    }

    /**
     * Queries the MediaStore Files table for rows with the APK MIME type and turns each row into
     * an item on an executor through ItemLoaderTask. It waits for every task before returning the
     * shared list. An unavailable cursor gives an empty list, and a task failure escapes as a
     * CompletionException from join.
     */
    public final ArrayList<FileItem2> queryMediaFiles(FragmentActivity activity) {
        ArrayList<FileItem2> mediaFiles = new ArrayList<>();
        String defaultStorageAddress =
                StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() :
                        null);
        boolean removableStorageIsAvailable =
                StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : null);
        Uri queryUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA};
        String selection;
        String[] selectionArgs;
        // Every case excludes paths containing the recycle-bin folder through %bin%. Before R with
        // the tree path set to "default", paths on removable storage are also excluded. With
        // hidden files off, the pattern %/.% is added, which drops any path with a dot-prefixed
        // segment, such as /x/.cache/a.apk.
        if (prefs.isShowHiddenFile()) {
            if (removableStorageIsAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection =
                            MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                    + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                    // Each argument fills the NOT LIKE placeholders in order, so the order of
                    // selectionArgs must match the order of the clauses in selection.
                    selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                            RecycleBinState.recycleBinDir, "%")};
                } else {
                    if (prefs.getSdCardTreePath().equals("default")) {
                        selection =
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                        MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                        selectionArgs = new String[]{PathUtils.concat("%",
                                defaultStorageAddress, "%"),
                                StringConcat.concat(new StringBuilder("%"),
                                        RecycleBinState.recycleBinDir, "%")};
                    } else {
                        selection =
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                        + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                        selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                                RecycleBinState.recycleBinDir, "%")};
                    }
                }
            } else {
                selection =
                        MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                        RecycleBinState.recycleBinDir, "%")};
            }
        } else {
            if (removableStorageIsAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection =
                            MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                    + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                    selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                            RecycleBinState.recycleBinDir, "%"),
                            "%/." + "%"};
                } else {
                    if (prefs.getSdCardTreePath().equals("default")) {
                        selection =
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                                        + " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                        + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                        + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                        selectionArgs = new String[]{PathUtils.concat("%",
                                defaultStorageAddress, "%"),
                                StringConcat.concat(new StringBuilder("%"),
                                        RecycleBinState.recycleBinDir, "%"), "%/."
                                + "%"};
                    } else {
                        selection =
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                        MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                        MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                        selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                                RecycleBinState.recycleBinDir, "%"), "%/." + "%"};
                    }
                }
            } else {
                selection =
                        MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ?" + " AND "
                                + MediaStore.Files.FileColumns.MIME_TYPE + " IN ('application/vnd.android.package-archive')";
                selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"),
                        RecycleBinState.recycleBinDir, "%"), "%/." + "%"};
            }
        }
        // No sort order is given, so rows come in the provider's order and completion order on the
        // executor may differ from it.
        Cursor resultCursor =
                activity.getContentResolver().query(queryUri, projection, selection, selectionArgs,
                        null);
        if (resultCursor != null) {
            int idAddedColumn =
                    resultCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int idModifiedColumn =
                    resultCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = resultCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int dataColumn = resultCursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            ExecutorService executor = ExecutorProvider.newExecutor();
            List<CompletableFuture<Void>> futures = new ArrayList<>();
            // Column values are read on this thread because the cursor is closed right after the
            // loop. Only plain values and the shared mediaFiles list reach the tasks.
            while (resultCursor.moveToNext()) {
                try {
                    String absolutePathOfFile = resultCursor.getString(dataColumn);
                    double size = resultCursor.getDouble(sizeColumn);
                    long date_added = resultCursor.getLong(idAddedColumn);
                    long date_modified = resultCursor.getLong(idModifiedColumn);
                    // Each row is turned into an item on the executor
                    CompletableFuture<Void> future =
                            CompletableFuture.runAsync(new ItemLoaderTask(size, date_added,
                                    date_modified, this, absolutePathOfFile, mediaFiles), executor);
                    futures.add(future);
                } catch (Exception e) {
                    // A row whose values cannot be read is logged and skipped; the remaining rows
                    // still load.
                    e.printStackTrace();
                }
            }
            // shutdown lets the queued tasks finish but accepts no new ones, so the executor ends
            // once the joins below return.
            resultCursor.close();
            executor.shutdown();
            // Wait for all tasks to complete, in batches
            int batchSize = 100;
            // Joins the futures in slices of 100. For example, 250 futures are joined as 0 to 99,
            // 100 to 199 and 200 to 249, and every task has finished before mediaFiles is
            // returned.
            for (int i = 0; i < futures.size(); i += batchSize) {
                int endIndex = Math.min(i + batchSize, futures.size());
                List<CompletableFuture<Void>> batch = futures.subList(i, endIndex);
                CompletableFuture.allOf(batch.toArray(new CompletableFuture[0])).join();
            }
        }
        return mediaFiles;
    }

    /**
     * Shows a bottom sheet for picking internal or removable storage. No second sheet is opened
     * while the stored one is showing, and nothing happens once the fragment has detached. Both
     * rows hand the choice to ApkStorageClickListener together with fromApkActivity.
     */
    public final void showStorageAccessDialog(boolean fromApkActivity) {
        if (accessDialog == null || !accessDialog.isShowing()) {
            if (getActivity() != null) {
                accessDialog = new StorageBottomSheetDialog(getActivity(), 2132017467);
                accessDialog.setContentView(R.layout.dialog_bottom_sheet_access_notihing_found);
                RelativeLayout removableStorageLayout =
                        accessDialog.findViewById(R.id.sdCardRemovableLayout);
                TextView removableStorageSize =
                        accessDialog.findViewById(R.id.txt_sdCardRemovableTotalSize);
                RelativeLayout defaultStorageLayout =
                        accessDialog.findViewById(R.id.DefaultStorageLayout);
                TextView defaultStorageSize =
                        accessDialog.findViewById(R.id.txt_DefaultStorageTotalSize);
                accessDialog.findViewById(R.id.dialogLayout);
                // With removable storage present, its row is made visible only on R and later or
                // when a tree path other than "default" is stored. Without removable storage, the
                // row is hidden.
                if (StorageUtils.hasRemovableStorage(getActivity())) {
                    defaultStorageSize.setText(StorageUtils.formatExternalStorageSummary());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
                            !prefs.getSdCardTreePath().equals("default")) {
                        removableStorageLayout.setVisibility(View.VISIBLE);
                        removableStorageSize.setText(StorageUtils.
                                formatRemovableStorageSummary(getActivity()));
                    }
                } else {
                    removableStorageLayout.setVisibility(View.GONE);
                    defaultStorageSize.setText(StorageUtils.formatExternalStorageSummary());
                }
                defaultStorageLayout.setOnClickListener(
                        new ApkStorageClickListener(this, fromApkActivity, false));
                // The last argument tells ApkStorageClickListener which row was tapped: true for
                // removable, false for internal.
                removableStorageLayout.setOnClickListener(
                        new ApkStorageClickListener(this, fromApkActivity, true));
                accessDialog.setOnDismissListener(new ApkDismissListener());
                accessDialog.setOnKeyListener(new BackKeyListener());
                accessDialog.show();
            }
        }
    }

    /**
     * Popup actions for the checked entries. Each case does nothing while actionInProgress is set.
     * Otherwise it raises the flag, and lowers it again at once when its precondition fails, such
     * as selection mode off or more than one entry checked.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionApkLocate:
                if (!ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    if (adapter.selectionMode
                            && adapter.isSingleSelected()) {
                        // Stores the activity in RecycleBinState.secondFragment before
                        // StorageActivity opens. The result comes back to onActivityResult under
                        // request code 2342.
                        RecycleBinState.secondFragment = null;
                        RecycleBinState.secondFragment = getActivity() != null ? getActivity() : null;
                        int selectedPosition;
                        selectedPosition = adapter.getSelectedPosition();
                        // getSelectedPosition is used here as an index into adapter.items, not
                        // filteredItems.
                        FileItem2 file = adapter.items.get(selectedPosition);
                        File f = new File(file.filePath);
                        Intent locate_file_intent =
                                new Intent(getActivity() != null ? getActivity() : null,
                                        StorageActivity.class);
                        // Passes the parent folder of the selected file under "locate_address".
                        locate_file_intent.putExtra("locate_address",
                                f.getParent());
                        startActivityForResult(locate_file_intent, 2342, null);
                    } else {
                        ApkActivityNew.actionInProgress = false;
                    }
                }
                return true;
            case R.id.actionApkRename:
                if (!ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    if (adapter.selectionMode
                            && adapter.isSingleSelected()) {
                        int selectedPosition =
                                adapter.getSelectedPosition();
                        FragmentActivity activity = getActivity() != null ? getActivity() : null;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View ll =
                                getLayoutInflater().inflate(R.layout.alert_dialog_reset, null);
                        builder.setView(ll);
                        EditText editText = ll.findViewById(R.id.editTextPrf);
                        Button btnOK = ll.findViewById(R.id.btnOK);
                        Button btnCancel = ll.findViewById(R.id.btnCancel);
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        String initialFileName =
                                adapter.items.get(selectedPosition).fileName;
                        String updatedName;
                        // The extension is cut off for editing. For example, app.v2.apk shows as
                        // app.v2, while .config shows whole because its only dot is at index 0.
                        if (initialFileName.indexOf(".") > 0) {
                            updatedName = initialFileName.substring(0,
                                    initialFileName.lastIndexOf("."));
                        } else {
                            updatedName = initialFileName;
                        }
                        editText.setText(updatedName);
                        // The cursor is placed at the end of the prefilled name, and the focus
                        // listener manages the soft keyboard for the dialog.
                        editText.setSelection(editText.getText().length());
                        editText.setOnFocusChangeListener(new DialogSoftInputListener(dialog));
                        editText.requestFocus();
                        dialog.show();
                        btnOK.setOnClickListener(new ApkFilesRenameClickListener(this,
                                selectedPosition,
                                editText, dialog));
                        btnCancel.setOnClickListener(new CloseDialogClickListener(dialog));
                        dialog.setOnDismissListener(new ApkRenameDialogDismissListener());
                    } else {
                        ApkActivityNew.actionInProgress = false;
                    }
                }
                return true;
            case R.id.actionMenuFavorite:
                if (!ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    // Favourite needs selection mode but not a single entry. The database work
                    // runs on a new thread, and FavoriteToggleDoneRunnable lowers the flag.
                    if (adapter.selectionMode) {
                        new Thread(new FavoriteToggleTask(this,
                                item)).start();
                    } else {
                        ApkActivityNew.actionInProgress = false;
                    }
                }
                return true;
            case R.id.actionProperties:
                if (!ApkActivityNew.actionInProgress) {
                    ApkActivityNew.actionInProgress = true;
                    if (adapter.selectionMode
                            && adapter.isSingleSelected()) {
                        // Properties read adapter.items at the selected position for name, size,
                        // path, type and modified time.
                        int position = adapter.getSelectedPosition();
                        Context context = getActivity() != null ? getActivity() : null;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View ll = getLayoutInflater().
                                inflate(R.layout.alert_dialog_file_properties, null);
                        builder.setView(ll);
                        AppCompatImageView propertyIconImageView =
                                ll.findViewById(R.id.AlertDialogFileIconImageView);
                        AppCompatImageView playIconImageView =
                                ll.findViewById(R.id.AlertDialogPlayIconImageView);
                        Button btnCancel = ll.findViewById(R.id.btnOK);
                        TextView filename = ll.findViewById(R.id.FileNameValue);
                        TextView fileSize = ll.findViewById(R.id.FileSizeValue);
                        TextView fileAddress =
                                ll.findViewById(R.id.FileAddressValue);
                        TextView dateCreated = ll.findViewById(R.id.DateValue);
                        TextView timeCreated = ll.findViewById(R.id.TimeValue);
                        String name = adapter.items.get(position).fileName;
                        double size = adapter.items.get(position).fileSize;
                        String path = adapter.items.get(position).filePath;
                        int filesType =
                                adapter.items.get(position).fileType;
                        // DateFormat.format treats a Long as milliseconds since the epoch, so
                        // modifiedTime must hold milliseconds. Both patterns use the default
                        // locale and time zone.
                        long date_modified =
                                Long.parseLong("" +
                                        adapter.items.get(position).modifiedTime);
                        // Two patterns, date alone and time with date, both format the same
                        // millisecond value.
                        SimpleDateFormat dateFormat =
                                new SimpleDateFormat("MMM dd,yyyy");
                        String dateModified = dateFormat.format(date_modified);
                        SimpleDateFormat timeFormat =
                                new SimpleDateFormat("HH:mm MMM dd,yyyy");
                        String timeModified = timeFormat.format(date_modified);
                        filename.setText(name);
                        fileSize.setText(FormatUtils.formatFileSize(size));
                        fileAddress.setText(path);
                        dateCreated.setText(dateModified);
                        timeCreated.setText(timeModified);
                        // Types 1 to 5 and 7 to 10 get fixed icons. Type 6 loads the icon from the
                        // APK itself, 11 loads the image through Glide, 12 loads a video frame,
                        // and anything else gets the generic icon.
                        switch (filesType) {
                            case 1:
                                propertyIconImageView.setImageResource(R.drawable.ic_pdf_list);
                                break;
                            case 2:
                                propertyIconImageView.setImageResource(R.drawable.ic_docs);
                                break;
                            case 3:
                                propertyIconImageView.setImageResource(R.drawable.file_ms_excel_list);
                                break;
                            case 4:
                                propertyIconImageView.setImageResource(R.drawable.ic_ppt_list);
                                break;
                            case 5:
                                propertyIconImageView.setImageResource(R.drawable.file_text_list);
                                break;
                            case 6:
                                String absolutePathOfApk = adapter.items.get(position).filePath;
                                PackageManager pm = context.getPackageManager();
                                // getPackageArchiveInfo parses the archive without installing it.
                                // sourceDir and publicSourceDir must point at the file for
                                // loadIcon to read its resources. A null result, as for an
                                // unreadable archive, falls back to a stock icon.
                                PackageInfo packageInfo =
                                        pm.getPackageArchiveInfo(absolutePathOfApk, 0);
                                if (packageInfo != null) {
                                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                                    appInfo.sourceDir = absolutePathOfApk;
                                    appInfo.publicSourceDir = absolutePathOfApk;
                                    Drawable icon = appInfo.loadIcon(pm);
                                    propertyIconImageView.setImageDrawable(icon);
                                } else {
                                    propertyIconImageView.setImageResource(R.drawable.ic_android_green);
                                }
                                break;
                            case 7:
                                propertyIconImageView.setImageResource(R.drawable.file_folder_rar_list);
                                break;
                            case 8:
                                propertyIconImageView.setImageResource(R.drawable.file_folder_zip_list);
                                break;
                            case 9:
                                propertyIconImageView.setImageResource(R.drawable.file_audio_list);
                                break;
                            case 10:
                                propertyIconImageView.setImageResource(R.drawable.generic_font_list);
                                break;
                            case 11:
                                propertyIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(context)
                                        .load(adapter.items.get(position).filePath)
                                        .into(propertyIconImageView);
                                break;
                            case 12:
                                propertyIconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // For videos the play badge starts hidden, and VideoThumbnailTransform
                                // receives it.
                                playIconImageView.setVisibility(View.GONE);
                                Glide.with(context)
                                        .load(adapter.items.get(position).filePath)
                                        .listener(new VideoThumbnailTransform(playIconImageView))
                                        .into(propertyIconImageView);
                                break;
                            default:
                                propertyIconImageView.setImageResource(R.drawable.file_x_generic);
                        }
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // The dialog's only button is the OK button, and it closes the dialog.
                        btnCancel.setOnClickListener(new CloseDialogClickListener(dialog));
                        dialog.setOnDismissListener(
                                new ApkDismissListener());
                    } else {
                        ApkActivityNew.actionInProgress = false;
                    }
                }
                return true;
            default:
                // Returning false leaves items this fragment does not handle to other listeners.
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the locate activity, each of the first two pager pages re-applies its
        // view mode, but only where its adapter's gridMode differs from the tile preference.
        if (requestCode == 2342) {
            if (getActivity() != null) {
                ApkActivityNew activityNew =
                        (ApkActivityNew) getActivity();
                Fragment fragment1 =
                        activityNew.pagerAdapter.getFragment(0);
                Fragment fragment2 =
                        activityNew.pagerAdapter.getFragment(1);
                if (fragment1 instanceof ApkFragment) {
                    if (((ApkFragment) fragment1).adapter != null) {
                        // The switch repeats onCreateView's setup: grid padding of half spacing at
                        // the sides and full spacing at the bottom, or list padding with bottom
                        // padding only. The adapter is set again before the layout manager
                        // changes.
                        if (((ApkFragment) fragment1).prefs.isTileMode() != ((ApkFragment) fragment1).adapter.gridMode) {
                            if (((ApkFragment) fragment1).prefs.isTileMode()) {
                                ((ApkFragment) fragment1).adapter.gridMode = true;
                                ((ApkFragment) fragment1).adapter.notifyDataSetChanged();
                                ((ApkFragment) fragment1).recyclerView
                                        .setPadding(((ApkFragment) fragment1).gridSpacing / 2,
                                                0, ((ApkFragment) fragment1).gridSpacing /
                                                        2, ((ApkFragment) fragment1).gridSpacing);
                                ((ApkFragment) fragment1).recyclerView.setAdapter(((ApkFragment) fragment1).adapter);
                                ((ApkFragment) fragment1).recyclerView.setLayoutManager(((ApkFragment) fragment1).gridLayoutManager);
                            } else {
                                ((ApkFragment) fragment1).adapter.gridMode = false;
                                ((ApkFragment) fragment1).adapter.notifyDataSetChanged();
                                ((ApkFragment) fragment1).recyclerView
                                        .setPadding(0, 0, 0,
                                                ((ApkFragment) fragment1).listBottomPadding);
                                ((ApkFragment) fragment1).recyclerView
                                        .setAdapter(((ApkFragment) fragment1).adapter);
                                ((ApkFragment) fragment1).recyclerView
                                        .setLayoutManager(((ApkFragment) fragment1).linearLayoutManager);
                            }
                        }
                    }
                }
                if (fragment2 instanceof FileBrowserFragment) {
                    if (((FileBrowserFragment) fragment2).adapter != null) {
                        // This page leaves selection mode first, whatever the view mode.
                        if (((FileBrowserFragment) fragment2).adapter.flagUnused) {
                            ((FileBrowserFragment) fragment2).leaveSelectionModeAndShowBars(activityNew.toolbar,
                                    activityNew);
                        } else {
                            ((FileBrowserFragment) fragment2).leaveSelectionMode(activityNew.toolbar,
                                    activityNew);
                        }
                        Menu menu = activityNew.menu;
                        if (((FileBrowserFragment) fragment2).prefs.isTileMode() != ((FileBrowserFragment) fragment2).adapter.gridMode) {
                            if (((FileBrowserFragment) fragment2).prefs.isTileMode()) {
                                // The menu icon is updated only when the activity holds a menu;
                                // otherwise the layout still switches.
                                if (menu != null) {
                                    menu.findItem(R.id.actionViewModeApk)
                                            .setIcon(R.drawable.ic_action_list_view);
                                }
                                ((FileBrowserFragment) fragment2).adapter.setGridMode(true);
                                ((FileBrowserFragment) fragment2).recyclerView
                                        .setPadding(((FileBrowserFragment) fragment2).gridSpacing /
                                                        2, 0,
                                                ((FileBrowserFragment) fragment2).gridSpacing /
                                                        2,
                                                ((FileBrowserFragment) fragment2).gridSpacing);
                                ((FileBrowserFragment) fragment2).recyclerView
                                        .setAdapter(((FileBrowserFragment) fragment2).adapter);
                                ((FileBrowserFragment) fragment2).recyclerView
                                        .setLayoutManager(((FileBrowserFragment) fragment2).gridLayoutManager);
                            } else {
                                if (menu != null) {
                                    menu.findItem(R.id.actionViewModeApk)
                                            .setIcon(R.drawable.ic_action_grid_view);
                                }
                                ((FileBrowserFragment) fragment2).adapter.setGridMode(false);
                                ((FileBrowserFragment) fragment2).recyclerView.setPadding(0, 0, 0
                                        , ((FileBrowserFragment) fragment2).listBottomPadding);
                                ((FileBrowserFragment) fragment2).recyclerView.setAdapter(((FileBrowserFragment) fragment2).adapter);
                                ((FileBrowserFragment) fragment2).recyclerView.setLayoutManager(((FileBrowserFragment) fragment2).linearLayoutManager);
                            }
                        }
                    }
                }
            }
        }
        // Results 1823 and 1824 are handled the same way. Selection mode is always left, and only
        // RESULT_OK shows the spinner and starts a fresh ApkScanThread.
        if (requestCode == 1823) {
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (activity != null) {
                    if (adapter.flagUnused) {
                        leaveSelectionModeAndShowBars(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    } else {
                        leaveSelectionMode(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    }
                    FragmentActivity finalActivity = getActivity();
                    progressBar.setVisibility(View.VISIBLE);
                    new ApkScanThread(this, finalActivity).start();
                }
            } else {
                if (activity != null) {
                    if (adapter.flagUnused) {
                        leaveSelectionModeAndShowBars(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    } else {
                        leaveSelectionMode(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    }
                }
            }
        }
        if (requestCode == 1824) {
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (activity != null) {
                    if (adapter.flagUnused) {
                        leaveSelectionModeAndShowBars(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    } else {
                        leaveSelectionMode(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    }
                    FragmentActivity finalActivity = getActivity();
                    progressBar.setVisibility(View.VISIBLE);
                    new ApkScanThread(this, finalActivity).start();
                }
            } else {
                if (activity != null) {
                    if (adapter.flagUnused) {
                        leaveSelectionModeAndShowBars(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    } else {
                        leaveSelectionMode(((ApkActivityNew) getActivity()).toolbar,
                                (ApkActivityNew) getActivity());
                    }
                }
            }
        }
    }

    public static void openFileWith(FileBrowserFragment fileBrowserFragment, Uri selectedUri,
                                    FragmentActivity activity, int apkFile) {
        try {
            String type = "*/*";
            switch (apkFile) {
                case 1:
                    type = "application/pdf";
                    break;
                case 2:
                    type = "application/msword";
                    break;
                case 3:
                    type = "application/vnd.ms-excel";
                    break;
                case 4:
                    type = "application/vnd.ms-powerpoint";
                    break;
                case 5:
                    type = "text/plain";
                    break;
                case 6:
                    type = "application/vnd.android.package-archive";
                    break;
                case 7:
                    type = "application/x-rar-compressed";
                    break;
                case 8:
                    type = "application/zip";
                    break;
                case 9:
                    type = "audio/x-wav";
                    break;
                case 11:
                    type = "image/jpeg";
                    break;
                case 12:
                    type = "video/*";
                    break;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, type);
            // NEW_TASK is added because the activity is started from the given activity context.
            // The read grant lets the target open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            InterstitialHelper.onExternalLaunch();
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ApkActivityNew.actionInProgress = false;
            if (fileBrowserFragment.getActivity() != null) {
                Toast.makeText(fileBrowserFragment.
                                        getActivity().
                                        getApplicationContext(),
                        fileBrowserFragment.getString(R.string.no_app_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
