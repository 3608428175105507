/*
 * Lists one folder of internal storage per fragment level and runs the file operations on its
 * selection. loadPath checks all-files access and starts LoadAndShowThread; scanFolder and typeOf
 * turn directory entries into FileItem2 rows with type codes. Taps open folders as new levels and
 * files in an in-app viewer, a saved app or an ACTION_VIEW intent. Share, delete, favourites and
 * the popup take StorageActivity.actionsLocked on the UI thread, work on a worker thread that sets
 * isBusy, and post results back with runOnUiThread. Paste and delete report through the progress
 * views that showProgress creates and postProgress advances.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.callbacks.CopyCallback;
import app.files.ChoiceAdapter;
import app.files.FileListAdapter3;
import app.files.PathAdapter;
import app.listeners.FolderActionListener;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.models.FolderItem;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.StringConcat;
import helpers.PermissionChecker;

import ads.InterstitialHelper;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

/**
 * Internal-storage folder browser, the twin of StorageBrowserFragment (SD card) for
 * StorageActivity: one instance per folder level, children put into R.id.mainLayout with a back
 * stack. StorageActivity.actionsLocked is the screen's UI lock (a tap handler takes it, a dialog's
 * dismiss listener or onPause releases it); isBusy is the background lock set by every worker.
 */
public class FileListFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Set in onAttach only when the context is a StorageActivity and cleared in onDetach; it is
     * the context fallback wherever getActivity() returns null.
     */
    public StorageActivity hostContext;
    /**
     * Non-null means onCreateView reuses this view tree instead of inflating and listing the
     * folder again.
     */
    public View rootView;
    public AppPreferences prefs;
    public ManagerDataBase dataBase;
    public FileListAdapter3 adapter;
    public PathAdapter pathAdapter;
    public ChoiceAdapter choiceAdapter;
    /**
     * The list handed to the adapter when it is built.
     */
    public ArrayList<FileItem2> fileItems;
    /**
     * Passed to PathAdapter as its breadcrumb list.
     */
    public ArrayList<FolderItem> folderItems;
    /**
     * Snapshot of the checked entries taken by loadPopup; toggleFavorite works on this snapshot
     * and not on the live checks.
     */
    public ArrayList<FileItem2> pendingItems;
    /** Null when this level was opened from a breadcrumb, which passes a plain path. */
    public FileItem2 storageItem;
    /**
     * Index of this folder in the parent level's list, from the arguments; -1 for a level opened
     * from a breadcrumb and 0 when the key is missing.
     */
    public int position;
    /**
     * Item tap handlers ignore clicks while it is set, whereas the bottom bar buttons only check
     * actionsLocked.
     */
    public boolean isBusy;
    /**
     * returnPath comes from the arguments, currentPath is the folder this level shows, and
     * sortType is the sort key last applied, compared with the preference when the view is reused.
     */
    public String returnPath, currentPath, sortType;

    public RecyclerView fileList, pathList;
    /** The app list of the "open with" sheet (OpenFileChooserRunnable). */
    public RecyclerView recyclerView;
    public LinearLayoutManager listLayoutManager;
    /**
     * Three columns; the same two managers are swapped in and out by applyLayoutMode.
     */
    public GridLayoutManager gridLayoutManager;
    public TextView emptyView;
    public View secondaryEmptyView;
    public ProgressBar loadingBar;
    public LinearLayout selectionBar;
    public RelativeLayout bottomBar, pasteBar;
    public RelativeLayout shareButton, copyButton, moveButton, deleteButton, moreButton;
    public AppCompatImageView createFolderButton;
    public TextView cancelText, confirmText;

    /**
     * Null when no progress dialog is up; processSelection clears it one second after its work
     * ends.
     */
    public AlertDialog progressDialog;
    public ProgressBar progressBar;
    public TextView countText, percentText;
    /** Entries done in the current batch; drives the progress bar and the count text. */
    public int processedCount;
    public BottomSheetDialog bottomSheetDialog;
    /**
     * Kept so a second tap does not stack a second chooser on top of one that is showing.
     */
    public FileSheetDialog storageDialog;
    /**
     * Pixel sizes read once: the grid gets half of sidePadding on each side and sidePadding below,
     * the list only bottomPadding below.
     */
    public int bottomPadding, sidePadding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        // The view is kept across calls; on reuse only the sort order, the list/grid layout and
        // the paste bar follow the preferences.
        if (rootView != null) {
            v = rootView;
            // The lock is dropped on every view creation, reused or new, which releases a lock
            // taken by a folder tap on the parent level.
            StorageActivity.actionsLocked = false;
            String activeSortType = prefs.prefs.getString("STORAGE_SORT_TYPE_KEY", "default");
            // Only re-sorts when the stored key differs from the one last applied.
            if (!activeSortType.equals(sortType)) {
                sortType = activeSortType;
                adapter.sortItems();
            }
            if (prefs.isTileMode() != adapter.gridMode) {
                applyLayoutMode(prefs.isTileMode());
            }
            // Recomputed on reuse because isPicker reads the activity's current fields.
            pasteBar.setVisibility(isPicker() ? View.VISIBLE : View.GONE);
            return v;
        }
        v = inflater.inflate(R.layout.fragment_storage3, container, false);
        rootView = v;

        bottomPadding = getResources().getDimensionPixelSize(R.dimen.defaultPadding6);
        sidePadding = getResources().getDimensionPixelSize(R.dimen.defaultPadding28);
        dataBase = ManagerDataBase.getInstance(getActivity());
        prefs = AppPreferences.getInstance(getActivity());
        sortType = prefs.prefs.getString("STORAGE_SORT_TYPE_KEY", "default");
        // A fresh level starts with both locks released.
        StorageActivity.actionsLocked = false;
        isBusy = false;

        emptyView = v.findViewById(R.id.empty_text);
        secondaryEmptyView = v.findViewById(R.id.secondary_empty_view);
        selectionBar = v.findViewById(R.id.selection_bar);
        shareButton = v.findViewById(R.id.rescan_button);
        copyButton = v.findViewById(R.id.sdcard_button);
        moveButton = v.findViewById(R.id.internal_button);
        deleteButton = v.findViewById(R.id.more_button);
        moreButton = v.findViewById(R.id.sort_button);
        loadingBar = v.findViewById(R.id.loading_bar);
        pasteBar = v.findViewById(R.id.paste_layout);
        cancelText = v.findViewById(R.id.cancel_text_label);
        confirmText = v.findViewById(R.id.paste_text_label);
        bottomBar = v.findViewById(R.id.bottom_bar);
        createFolderButton = v.findViewById(R.id.create_folder_button);
        // The selection bar stays hidden until a long press checks an entry.
        selectionBar.setVisibility(View.GONE);
        pasteBar.setVisibility(isPicker() ? View.VISIBLE : View.GONE);

        folderItems = new ArrayList<>();
        fileItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

        fileList = v.findViewById(R.id.fileList);
        listLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        if (prefs.isTileMode()) {
            fileList.setPadding(sidePadding / 2, 0, sidePadding / 2, sidePadding);
            fileList.setLayoutManager(gridLayoutManager);
        } else {
            fileList.setPadding(0, 0, 0, bottomPadding);
            fileList.setLayoutManager(listLayoutManager);
        }

        adapter = new FileListAdapter3(fileItems, getActivity(), false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // The whole update is skipped while another action holds the lock.
                if (!StorageActivity.actionsLocked) {
                    StorageActivity.actionsLocked = true;
                    int selectionCount = 0;
                    ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                    // Indices run to getItemCount() and are read from the filtered list when a
                    // filter is active; the all-selected test compares the checked count with that
                    // same count, so 3 of 3 shows all selected and 2 of 3 partly selected.
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (shown.get(i).isFileChecked) {
                            selectionCount++;
                        }
                    }
                    StorageActivity activity = (StorageActivity) getActivity();
                    activity.toolbar.setTitle(selectionCount + " " + activity.getString(R.string.status_selected));
                    // Unchecking the last entry hides the bar.
                    selectionBar.setVisibility(selectionCount == 0 ? View.GONE : View.VISIBLE);
                    if (selectionCount == adapter.getItemCount()) {
                        activity.showAllSelected();
                    } else {
                        activity.showPartlySelected();
                    }
                    StorageActivity.actionsLocked = false;
                }
            }

            @Override
            public boolean isPasteMode() {
                // The adapter asks this to know whether the screen is choosing a paste
                // destination; the visible paste bar is the only signal.
                return pasteBar.getVisibility() == View.VISIBLE;
            }

            @Override
            public void onItemMenuClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press checks the pressed entry in whichever list is shown and switches
                // the adapter to selection mode.
                if (!isBusy && !StorageActivity.actionsLocked) {
                    StorageActivity.actionsLocked = true;
                    (adapter.filteredItems != null ? adapter.filteredItems : adapter.items).get(position).isFileChecked = true;
                    adapter.setSelectionMode(true);
                    StorageActivity activity = (StorageActivity) getActivity();
                    // While flagUnused is set the search field and its clear button are visible;
                    // they are hidden for the selection toolbar.
                    if (adapter.flagUnused) {
                        activity.searchInput.setVisibility(View.GONE);
                        activity.clearSearchButton.setVisibility(View.GONE);
                    }
                    activity.showSelectionToolbar();
                    selectionBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.GONE);
                    StorageActivity.actionsLocked = false;
                }
            }

            @Override
            public void onItemClick(int position) {
                // The lock taken here is not released in this handler: openChildFolder leaves it
                // to the new level's onCreateView, and the file paths rely on onPause once another
                // activity opens, or on the catch in openFileWithType.
                if (!isBusy && adapter != null && !StorageActivity.actionsLocked) {
                    StorageActivity.actionsLocked = true;
                    FileItem2 item = (adapter.filteredItems != null ? adapter.filteredItems : adapter.items).get(position);
                    // Rows for which isSectionHeader is true open as child folders; every other
                    // row opens as a file.
                    if (adapter.isSectionHeader(position)) {
                        openChildFolder(item, position);
                    } else {
                        openFile(item, position);
                    }
                }
            }
        }, 8);
        fileList.setAdapter(adapter);

        pathList = v.findViewById(R.id.gridList);
        pathList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new PathAdapter(folderItems, getActivity(), new FolderActionListener() {
            @Override
            public void onPathClick(int position) {
                if (!StorageActivity.actionsLocked) {
                    StorageActivity.actionsLocked = true;
                    // jumpToPath returns at once for the folder already shown, so tapping the last
                    // crumb does nothing.
                    jumpToPath(pathAdapter.items.get(position).path);
                    StorageActivity.actionsLocked = false;
                }
            }

            @Override
            public void onCloseClick() {
                if (!StorageActivity.actionsLocked && getActivity() != null) {
                    // The close button ends the whole activity, not just this level.
                    getActivity().finish();
                }
            }
        }, 8);
        pathList.setAdapter(pathAdapter);

        Bundle args = getArguments();
        if (args != null) {
            returnPath = args.getString("return_path");
            Object storageObject = args.getSerializable("storage_obj");
            // A breadcrumb level puts a String under storage_obj, so anything that is not a
            // FileItem2 leaves storageItem null.
            storageItem = storageObject instanceof FileItem2 ? (FileItem2) storageObject : null;
            position = args.getInt("position");
        } else {
            returnPath = null;
        }
        // return_path first, then the activity's start path (locate), then the storage root.
        if (returnPath != null) {
            currentPath = returnPath;
        } else if (((StorageActivity) getActivity()).startPath != null) {
            currentPath = ((StorageActivity) getActivity()).startPath;
        } else {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // The activity is captured now and passed on; the listing itself runs on
        // LoadAndShowThread.
        loadPath(currentPath, getActivity());

        createFolderButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view2 = getLayoutInflater().inflate(R.layout.dialog_new_folder, null);
                builder.setView(view2);
                EditText input = view2.findViewById(R.id.dialog_text_folder_name);
                Button okButton = view2.findViewById(R.id.dialog_ok_folder_button);
                Button cancelButton = view2.findViewById(R.id.dialog_cancel_button);
                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                input.setOnFocusChangeListener(new CreateFolderSoftInputFocusListener(dialog));
                input.requestFocus();
                dialog.show();
                okButton.setOnClickListener(new StorageCreateFolderClickListener(this, input, dialog));
                cancelButton.setOnClickListener(new CancelDialogClickListener(dialog));
                dialog.setOnDismissListener(new StorageNewFolderDismissListener());
            }
        });

        shareButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                // Run off the UI thread because each checked file is tested on disk.
                new Thread(this::shareSelected).start();
            }
        });
        copyButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                // The chooser sheet releases the lock itself when it cannot open.
                showStorageChooser(true);
            }
        });
        moveButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                showStorageChooser(false);
            }
        });
        deleteButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                // The worker only counts; the confirm dialog is built on the UI thread afterwards.
                new Thread(this::countForDelete).start();
            }
        });
        moreButton.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                // Anchored at the end edge of the more button; the menu is shown only after
                // loadPopup has looked up the favourite rows on a worker thread.
                PopupMenu menu = new PopupMenu(getActivity(), view, Gravity.END);
                menu.getMenuInflater().inflate(R.menu.vert_menu, menu.getMenu());
                new Thread(() -> loadPopup(menu)).start();
            }
        });

        // Cancelling the paste clears the handed-over paths and closes the picker.
        cancelText.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked) {
                StorageActivity.actionsLocked = true;
                RecycleBinState.selectedPaths = new ArrayList<>();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        // Paste here: a copy keeps the sources (MoveTask picks free names and copies), a move
        // takes them away (CopyTask moves and points their database rows at the new place).
        confirmText.setOnClickListener(view -> {
            if (!StorageActivity.actionsLocked && getActivity() != null) {
                StorageActivity.actionsLocked = true;
                StorageActivity activity = (StorageActivity) getActivity();
                // Hidden first, so isPasteMode reads false while the task runs.
                pasteBar.setVisibility(View.GONE);
                // The other screen kept in secondFragment is finished only when a clipboard path
                // is set and its class name is exactly StorageActivity's.
                if (activity.clipboardPath != null && RecycleBinState.secondFragment != null
                        && RecycleBinState.secondFragment.getClass().getName().equals(StorageActivity.class.getName())) {
                    RecycleBinState.secondFragment.finish();
                    RecycleBinState.secondFragment = null;
                }
                // Reset so postProgress counts this batch from zero.
                processedCount = 0;
                if (activity.copyMode) {
                    showProgress(getString(R.string.copying_msg));
                    new Thread(new MoveTask(this)).start();
                } else {
                    showProgress(getString(R.string.moving_msg));
                    new Thread(new CopyTask(this)).start();
                }
            }
        });
        return v;
    }

    /** The activity was started as a destination picker (copy/move) and not for locate. */
    public boolean isPicker() {
        // An activity with a startPath never counts as a picker, and neither does a detached
        // fragment.
        StorageActivity activity = (StorageActivity) getActivity();
        return activity != null && activity.selectionBar != null && activity.startPath == null;
    }

    /**
     * Switches between the list and the three-column grid: the menu icon, the adapter's mode,
     * padding and layout manager all change, and the adapter is set again so the rows rebind under
     * the new manager.
     */
    public void applyLayoutMode(boolean tileMode) {
        StorageActivity activity = (StorageActivity) getActivity();
        if (activity != null && activity.optionsMenu != null) {
            // The icon offers the mode not in use: in tile mode it shows the list icon.
            activity.optionsMenu.findItem(R.id.disk_scan_layout).setIcon(tileMode ? R.drawable.ic_menu_list_new : R.drawable.ic_menu_grid_new);
        }
        adapter.setGridMode(tileMode);
        if (tileMode) {
            fileList.setPadding(sidePadding / 2, 0, sidePadding / 2, sidePadding);
            fileList.setLayoutManager(gridLayoutManager);
        } else {
            fileList.setPadding(0, 0, 0, bottomPadding);
            fileList.setLayoutManager(listLayoutManager);
        }
        fileList.setAdapter(adapter);
    }

    /** Opens a folder entry as a new level with a back stack entry; it reports back with 2315. */
    public void openChildFolder(FileItem2 item, int position) {
        // Opening a folder from search results ends the search: the text is cleared and the
        // toolbar restored before the new level is added.
        if (adapter.flagUnused) {
            adapter.flagUnused = false;
            bottomBar.setVisibility(View.VISIBLE);
            StorageActivity activity = (StorageActivity) getActivity();
            activity.searchInput.setText("");
            activity.searchInput.setVisibility(View.GONE);
            activity.clearSearchButton.setVisibility(View.GONE);
            activity.restoreToolbar();
        }
        Fragment fragment = new FileListFragment();
        // The child can reach this level through getTargetFragment with 2315, which
        // onActivityResult here handles.
        fragment.setTargetFragment(this, 2315);
        Bundle args = new Bundle();
        args.putString("return_path", item.filePath);
        args.putInt("position", position);
        // The whole entry travels along, so the child level has its storageItem.
        args.putSerializable("storage_obj", item);
        fragment.setArguments(args);
        // Every level uses the same back stack name.
        String backStateName = FileListFragment.class.getName();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainLayout, fragment)
                .addToBackStack(backStateName)
                .commit();
    }

    /** Breadcrumb: pops levels until the clicked crumb's folder is shown, or opens it in place. */
    public void jumpToPath(String targetPath) {
        // A tap on the crumb of the folder already shown does nothing.
        if (getActivity() == null || currentPath.equals(targetPath)) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();
        String path = currentPath;
        // One level per back stack entry: pop while the crumb is above the shown folder.
        while (manager.getBackStackEntryCount() > 0 && !path.equals(targetPath) && path.startsWith(targetPath)) {
            manager.popBackStack();
            path = path.substring(0, path.lastIndexOf("/"));
        }
        // Reached when the stack ran out before the crumb's folder while the crumb is still an
        // ancestor; opened at /s/a/b with an empty stack, tapping /s replaces this level with one
        // for /s. A crumb that is not above currentPath does nothing.
        if (!path.equals(targetPath) && currentPath.startsWith(targetPath)) {
            // Above the first level (or after a locate): the level is replaced without back stack.
            Fragment fragment = new FileListFragment();
            Bundle args = new Bundle();
            args.putString("return_path", targetPath);
            // -1 marks a level with no parent row.
            args.putInt("position", -1);
            args.putString("storage_obj", targetPath);
            fragment.setArguments(args);
            manager.beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
    }

    public void openFile(FileItem2 item, int position) {
        // One content URI from the app's FileProvider serves every branch below.
        Uri uri = FileProvider.getUriForFile(getActivity() != null ? getActivity() : hostContext, "fileexplorer.files.filemanager.tool.myfileprovider", new File(item.filePath));
        // From Android 8 an APK (type 6) goes to the package installer; on older versions it falls
        // through to the last branch and opens with its MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && item.fileType == 6) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            InterstitialHelper.showAd();
            startActivity(intent);
        } else if (item.fileType == 11) {
            // With the image viewer setting on, the shown list is put into SelectionHolder before
            // the in-app viewer starts.
            if (prefs.isImgViewerOn()) {
                SelectionHolder.getInstance().items = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                openMediaViewer(this, position, item);
            } else {
                // A path containing ".gif" anywhere picks image/gif; every other image is sent as
                // image/jpeg.
                openFileWithType(this, uri, getActivity(), item.fileType, item.filePath.contains(".gif"));
            }
        } else if (item.fileType == 12 && prefs.isVidPlayerOn() || item.fileType == 9 && prefs.isMusPlayerOn()) {
            SelectionHolder.getInstance().items = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
            openMediaViewer(this, position, item);
        } else if (item.fileType >= 1 && item.fileType <= 5) {
            // Documents, codes 1 to 5, try the app saved for their type first.
            openWithSavedApp(uri, item.fileType);
        } else {
            openFileWithType(this, uri, getActivity(), item.fileType, false);
        }
    }

    /**
     * Opens the URI with ACTION_VIEW and the MIME type from mimeTypeOf; only
     * ActivityNotFoundException is caught, and any other exception reaches the caller.
     */
    public static void openFileWithType(FileListFragment fragment, Uri uri, FragmentActivity activity, int type, boolean isGif) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeTypeOf(type, isGif));
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            InterstitialHelper.showAd();
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Released only when no app can open the file; on success it stays set until onPause.
            StorageActivity.actionsLocked = false;
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String mimeTypeOf(int type, boolean isGif) {
        return (type == 1) ? "application/pdf" : (type == 2) ? "application/msword" : (type == 3) ? "application/vnd.ms-excel"
                : (type == 4) ? "application/vnd.ms-powerpoint" : (type == 5) ? "text/plain" : (type == 6) ? "application/vnd.android.package-archive"
                : (type == 7) ? "application/x-rar-compressed" : (type == 8) ? "application/zip" : (type == 9) ? "audio/x-wav"
                : (type == 11) ? (isGif ? "image/gif" : "image/jpeg") : (type == 12) ? "video/*" : "*/*";
    }

    public static void openMediaViewer(FileListFragment fragment, int position, FileItem2 item) {
        // Starting a video first pauses playback in the activity's service, when the activity
        // holds one.
        if (item.fileType == 12 && fragment.getActivity() != null && ((StorageActivity) fragment.getActivity()).service != null) {
            ((StorageActivity) fragment.getActivity()).service.pausePlayback();
        }
        // With a filter, adapterPosition is the entry's index in the full items list and
        // filter_position its row in the filtered list; without one, filter_position stays -1.
        // Tapping row 2 of a filtered list whose entry sits at 7 in items sends 7 and 2.
        int filterAdapterPosition = -1, adapterPosition;
        if (fragment.adapter.filteredItems != null) {
            adapterPosition = fragment.adapter.items.indexOf(fragment.adapter.filteredItems.get(position));
            filterAdapterPosition = position;
        } else {
            adapterPosition = position;
        }
        // 11 opens the image viewer, 12 the video viewer, and anything else, audio from openFile,
        // the music player.
        Class<?> clss = item.fileType == 11 ? ImageViewerActivity.class : item.fileType == 12 ? VideoViewerActivity.class : MusicPlayerActivity.class;
        Intent intent = new Intent(fragment.getActivity() != null ? fragment.getActivity() : fragment.hostContext, clss);
        intent.putExtra("Serializable_Extra", item);
        intent.putExtra("adapter_position", adapterPosition);
        intent.putExtra("filter_position", filterAdapterPosition);
        // Only the image viewer is started for a result; onActivityResult reads 4986 for the paths
        // it deleted.
        if (item.fileType == 11) {
            fragment.startActivityForResult(intent, 4986, null);
        } else {
            fragment.startActivity(intent);
        }
    }

    /** Types 1-5 open in the app saved for the type; with none saved the chooser sheet opens. */
    public void openWithSavedApp(Uri uri, int type) {
        // Both arrays are indexed by type, so slot 0 is unused and type must be 1 to 5.
        String[] mimes = {null, "application/pdf", "application/msword", "application/vnd.ms-excel", "application/vnd.ms-powerpoint", "text/plain"};
        String[] keys = {null, "PDF_ACTIVITY_INFO_FOR_DOCS", "DOC_ACTIVITY_INFO_FOR_DOCS", "EXCEL_ACTIVITY_INFO_FOR_DOCS", "PPT_ACTIVITY_INFO_FOR_DOCS", "TXT_ACTIVITY_INFO_FOR_DOCS"};
        // Any type other than 1 to 4 reads the text app preference.
        String saved = type == 1 ? prefs.getPreferredPdfApp() : type == 2 ? prefs.getPreferredDocApp() : type == 3 ? prefs.getPreferredExcelApp()
                : type == 4 ? prefs.getPreferredPptApp() : prefs.getPreferredTxtApp();
        if (saved != null) {
            // The package comes from the typed getter and the class name from the raw preference
            // under that type's key.
            applyChoice(saved, prefs.prefs.getString(keys[type], null), uri, mimes[type], type);
        } else {
            // With no saved app, OpenFileChooserRunnable builds the chooser off the UI thread.
            new Thread(new OpenFileChooserRunnable(this, type, uri, getActivity() != null ? getActivity() : hostContext)).start();
        }
    }

    /**
     * Opens the file in the given app. Any failure clears the saved app of that type and the
     * chooser is offered again.
     */
    public void applyChoice(String packageName, String classStr, Uri uri, String mimeType, int type) {
        // The explicit component sends the file to that one activity of the saved package.
        try {
            Intent openIntent = new Intent();
            openIntent.setComponent(new ComponentName(packageName, classStr));
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openIntent.setDataAndType(uri, mimeType);
            InterstitialHelper.showAd();
            startActivity(openIntent);
        } catch (Exception e) {
            // A null class name also lands in this catch, as ComponentName rejects a null class
            // name.
            if (type == 1) {
                prefs.setPreferredPdfApp(null);
                prefs.setPdfActivityInfo(null);
            } else if (type == 2) {
                prefs.setPreferredDocApp(null);
                prefs.setDocActivityInfo(null);
            } else if (type == 3) {
                prefs.setPreferredExcelApp(null);
                prefs.setExcelActivityInfo(null);
            } else if (type == 4) {
                prefs.setPreferredPptApp(null);
                prefs.setPptActivityInfo(null);
            } else if (type == 5) {
                prefs.setPreferredTxtApp(null);
                prefs.setTxtActivityInfo(null);
            }
            if (type >= 1 && type <= 5) {
                // With the saved app cleared, the second call finds no saved app and takes the
                // chooser branch.
                openWithSavedApp(uri, type);
            }
            e.printStackTrace();
        }
    }

    public void loadPath(String toLocation, FragmentActivity activity) {
        // Without all-files access nothing is listed: from Android 11 the app's access settings
        // page opens (2296), below it the storage permission is requested.
        if (!PermissionChecker.check(requireContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                    startActivityForResult(intent, 2296, null);
                } catch (Exception ex) {
                    Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    startActivityForResult(intent, 2296, null);
                }
            } else {
                ((StorageActivity) requireActivity()).permissionsRequester.launch(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
            // No listing starts in this call when access is missing.
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // The breadcrumbs are updated and scrolled to the last crumb before the listing starts.
        pathAdapter.setPath(toLocation);
        if (pathAdapter.items.size() > 0) {
            pathList.scrollToPosition(pathAdapter.items.size() - 1);
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The Android/data and Android/obb paths under the storage root go to the thread with the
        // folder and the activity.
        new LoadAndShowThread(this, toLocation, activity, root + "/Android/data", root + "/Android/obb").start();
    }

    /**
     * Lists the entries directly in toLocation (hidden ones only when that setting is on), each as
     * a FileItem2 with its type code: 1 pdf, 2 doc, 3 sheet, 4 slide, 5 text, 6 apk, 7 rar, 8 zip,
     * 9 audio, 10 folder, 11 image, 12 video, 0 other known, 100 unknown.
     */
    public ArrayList<FileItem2> scanFolder(String toLocation) {
        ArrayList<FileItem2> list = new ArrayList<>();
        File[] files = new File(toLocation).listFiles();
        // listFiles gives null for a missing or unreadable path or one that is not a folder; the
        // result is then an empty list.
        if (files == null) {
            return list;
        }
        boolean showHidden = prefs.isShowHiddenFile();
        for (File file : files) {
            // An entry that vanished after listing is skipped, and hidden entries are skipped
            // unless the setting is on.
            if (!file.exists() || (!showHidden && file.isHidden())) {
                continue;
            }
            int type = typeOf(file);
            // The number of children counted with the same hidden-file rule; a plain file lists as
            // null and keeps 0.
            int count = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (showHidden || !child.isHidden()) {
                        count++;
                    }
                }
            }
            String duration = type == 12 ? "00:35" : null;
            // The favourite flag is a database lookup by path, made once for each entry.
            FileItem2 item = new FileItem2(file.getName(), type, System.currentTimeMillis(), file.lastModified(), file.getPath(), file.length(), 0, count,
                    dataBase.favFileDao().getByPath(file.getPath()) != null, false, false, System.currentTimeMillis(), "", null, duration);
            // Each entry goes in at the front, so the list ends up in the reverse of listFiles
            // order.
            list.add(0, item);
        }
        return list;
    }

    public static int typeOf(File file) {
        String absolutePath = file.getAbsolutePath();
        // Without a dot, lastIndexOf gives -1 and the whole path becomes the extension: "/s/notes"
        // yields "/s/notes", which has no MIME type, so a file without a dot is 100.
        String extension = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The folder test comes after the lookup but wins over it: a folder named "x.pdf" is 10.
        if (file.isDirectory()) {
            return 10;
        }
        if (mimeType == null) {
            return 100;
        }
        switch (mimeType) {
            case "application/pdf":
                return 1;
            case "application/msword":
            // Old and Open XML formats share a code: .doc and .docx are both 2, and the same holds
            // for sheets and slides.
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return 2;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return 3;
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return 4;
            case "text/plain":
                return 5;
            case "application/vnd.android.package-archive":
                return 6;
            case "application/vnd.rar":
            case "application/x-rar-compressed":
            case "application/rar":
                return 7;
            case "application/zip":
            case "application/x-zip-compressed":
            case "multipart/x-zip":
                return 8;
            default:
                // application/ogg counts as audio.
                if (mimeType.startsWith("audio/") || mimeType.equals("application/ogg")) {
                    return 9;
                }
                if (mimeType.startsWith("image/")) {
                    return 11;
                }
                if (mimeType.startsWith("video/")) {
                    return 12;
                }
                // A MIME type that the map knows but this switch does not list gives 0.
                return 0;
        }
    }

    /** Sums file sizes in bytes over the whole tree; an unreadable folder counts as 0. */
    public static long getFolderSize(File dir) {
        // A plain file returns length(), and a missing path returns 0 as length() does.
        if (dir.isDirectory()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    // A folder with files of 10 and 20 bytes and a subfolder holding 5 bytes gives
                    // 35.
                    result += f.isDirectory() ? getFolderSize(f) : f.length();
                }
            }
            return result;
        }
        return dir.length();
    }

    /** Copies a file through file channels, creating the parent folders and an empty target. */
    public boolean copyFileChecked(File f1, File f2) throws IOException {
        boolean copied = true;
        // The callers build the target from a folder and a name, so it always has a parent.
        if (!f2.getParentFile().exists()) {
            f2.getParentFile().mkdirs();
        }
        if (!f2.exists()) {
            // The target is created empty before the channels open, and FileOutputStream truncates
            // an existing target, so it is overwritten.
            f2.createNewFile();
        }
        FileChannel srcChannel = null, dstChannel = null;
        try {
            srcChannel = new FileInputStream(f1).getChannel();
            dstChannel = new FileOutputStream(f2).getChannel();
            // Copies srcChannel.size() bytes into the target starting at position 0.
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions during the copy turn the result false; a failure creating the
            // folders or the file is thrown to the caller.
            copied = false;
        } finally {
            if (srcChannel != null) {
                srcChannel.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
        // The target path is handed to the media scanner whatever the copy's result.
        MediaScannerConnection.scanFile(getActivity() != null ? getActivity() : hostContext, new String[]{f2.getAbsolutePath()}, null, new ScanListener());
        return copied;
    }

    /**
     * Copies a file or a whole folder (copy keeps the source). Nested calls pass -123 so only the
     * top-level entry counts towards progress.
     */
    public void copyEntry(int index, String source, String dest, String fileName) {
        try {
            File f1 = new File(source);
            File f2 = new File(dest, fileName);
            if (f1.isDirectory()) {
                if (!f2.exists()) {
                    f2.mkdir();
                }
                // list() is null for an unreadable folder; the loop then throws, the catch below
                // takes it, and the entry still counts as done.
                for (String child : f1.list()) {
                    copyEntry(-123, new File(f1, child).getPath(), f2.getPath(), child);
                }
            } else {
                copyFileChecked(f1, f2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only top-level calls post progress: copying a folder that holds 3 files posts one step,
        // not four.
        if (index != -123) {
            postProgress();
        }
    }

    /**
     * Moves rather than copies: a file's source is deleted only after a good copy, and a source
     * folder only when it is empty afterwards.
     */
    public void copyRecursively(String sourcePath, String destPath, String fileName, CopyCallback df, int index) {
        try {
            File f1 = new File(sourcePath);
            File f2 = new File(destPath, fileName);
            if (f1.isDirectory()) {
                if (!f2.exists()) {
                    // mkdirs builds the whole chain of parents, which moveToRecycleBin relies on
                    // for its bin path.
                    f2.mkdirs();
                }
                for (String child : f1.list()) {
                    copyRecursively(new File(f1, child).getPath(), f2.getPath(), child, df, -123);
                }
                // The folder is removed only when every child has left it; a child whose copy
                // failed keeps its source and so keeps the folder.
                if (f1.list() != null && Objects.requireNonNull(f1.list()).length == 0) {
                    deleteFile(f1);
                }
            } else if (copyFileChecked(f1, f2)) {
                deleteFile(f1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like copyEntry, only the top-level call posts progress.
        if (index != -123) {
            postProgress();
        }
    }

    /** One more entry done: progress bar, "n/max" and percent on the UI thread. */
    public void postProgress() {
        // Nothing is posted once the fragment has no activity, and that step is not counted.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The counter is raised on the UI thread, so steps posted from the worker are
                // counted one at a time.
                processedCount += 1;
                progressBar.setProgress(processedCount);
                StringConcat.appendMaxAndShow(progressBar, new StringBuilder().append(processedCount).append("/"), countText);
                // The percentage is processedCount over the bar's max, truncated to an int: 2 of 3
                // gives 66.
                StringConcat.setProgressText((int) ((float) processedCount / progressBar.getMax() * 100.0F), "%", percentText);
            });
        }
    }

    /**
     * Builds a name that does not clash in toLoc by adding "(n)" before the extension:
     * "a.txt" with "a.txt" present gives "a(1).txt".
     */
    public String resolveName(String toLoc, String d_name) {
        File fname = new File(toLoc, d_name);
        int dotIndex = d_name.lastIndexOf(".");
        // Folders and names without a dot get no extension; a dot-file such as ".nomedia" has
        // dotIndex 0 and splits into an empty base and ".nomedia".
        String extension = fname.isDirectory() || dotIndex < 0 ? "" : d_name.substring(dotIndex);
        String finName = fname.isDirectory() || dotIndex < 0 ? d_name : d_name.substring(0, dotIndex);
        // A trailing "(n)" is stripped first, so "a(1).txt" pasted next to itself becomes
        // "a(2).txt" when that is free, not "a(1)(1).txt".
        if (finName.contains("(") && finName.contains(")")) {
            String lastVal = finName.substring(finName.lastIndexOf("(") + 1, finName.lastIndexOf(")"));
            // indexOf finds the first ")", so a name with an earlier ")", such as "b(x)(2)", keeps
            // its suffix; the digit class also accepts spaces.
            if (lastVal.matches("[0-9 ]+") && finName.indexOf(")") == finName.length() - 1) {
                finName = finName.substring(0, finName.lastIndexOf("("));
            }
        }
        // The original name is returned unchanged, even when a suffix was stripped, if nothing by
        // that name exists.
        if (fname.exists()) {
            int i = 1;
            // Counts up from 1 to the first free name: with a.txt and a(1).txt present, a(2).txt.
            while (new File(fname.getParent() + "/" + finName + "(" + i + ")" + extension).exists()) {
                i++;
            }
            d_name = finName + "(" + i + ")" + extension;
        }
        return d_name;
    }

    /** Deletes depth first; errors are printed and dropped. */
    public void deleteFile(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteFile(child);
                    }
                }
            }
            // A folder whose children could not be listed is still tried, and delete fails if it
            // is not empty.
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sends one scan broadcast for every file and folder, children before their parent. */
    public void removeFile(File dir) {
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (File child : dir.listFiles()) {
                removeFile(child);
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dir));
        // The broadcasts go through the fragment's activity, which must be attached.
        getActivity().sendBroadcast(intent);
    }

    /** Share: content URIs of the selected files; folders are refused with a message. */
    public void shareSelected() {
        isBusy = true;
        ArrayList<Uri> uriList = new ArrayList<>();
        // Any checked folder (type 10) blocks the whole share, even when files are checked too.
        boolean hasFolder = false;
        for (FileItem2 item : adapter.filteredItems == null ? adapter.items : adapter.filteredItems) {
            if (item.isFileChecked) {
                if (item.fileType == 10) {
                    hasFolder = true;
                }
                File file = new File(item.filePath);
                // Files that no longer exist on disk are skipped without a message.
                if (file.exists()) {
                    uriList.add(FileProvider.getUriForFile(getActivity() != null ? getActivity() : hostContext, "fileexplorer.files.filemanager.tool.myfileprovider", file));
                }
            }
        }
        boolean folderSelected = hasFolder;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (folderSelected) {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.apk_files_message), Toast.LENGTH_SHORT).show();
                    // Only the folder case releases the lock here; once the chooser opens, onPause
                    // releases it.
                    StorageActivity.actionsLocked = false;
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriList);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.i_am_sharing_files_with_you));
                    startActivity(Intent.createChooser(shareIntent, null));
                }
                isBusy = false;
            });
        }
    }

    public void showStorageChooser(boolean copy) {
        // A sheet that is already showing, or a detached fragment, returns with the lock released
        // so the buttons work again.
        if (storageDialog != null && storageDialog.isShowing() || getActivity() == null) {
            StorageActivity.actionsLocked = false;
            return;
        }
        storageDialog = new FileSheetDialog(getActivity(), R.style.MaterialDialogSheet);
        storageDialog.setContentView(R.layout.dialog_storage);
        // The ids are crossed with the names: btnInternalStorage is the SD-card row and
        // btnExternalStorage the internal one.
        RelativeLayout sdCardRow = storageDialog.findViewById(R.id.btnInternalStorage);
        TextView sdCardSize = storageDialog.findViewById(R.id.textInternalMemorySize);
        RelativeLayout internalRow = storageDialog.findViewById(R.id.btnExternalStorage);
        TextView internalSize = storageDialog.findViewById(R.id.textExternalMemorySize);
        internalSize.setText(StorageUtils.formatExternalStorageSummary());
        // The SD-card row shows only when removable storage is present.
        if (StorageUtils.hasRemovableStorage(getActivity())) {
            sdCardRow.setVisibility(View.VISIBLE);
            sdCardSize.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));
        } else {
            sdCardRow.setVisibility(View.GONE);
        }
        // Internal row: a copy checks free space first (CheckSpaceTask) and a move goes straight
        // to MoveFilesRunnable, both with StorageActivity as the destination screen.
        internalRow.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), StorageActivity.class);
            if (copy) {
                new Thread(new CheckSpaceTask(this, false, intent, true)).start();
            } else {
                new Thread(new MoveFilesRunnable(this, intent, true)).start();
            }
            storageDialog.dismiss();
        });
        // SD-card row: the same two paths with SdCardActivity as the destination.
        sdCardRow.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SdCardActivity.class);
            if (copy) {
                new Thread(new CheckSpaceTask(this, true, intent, false)).start();
            } else {
                new Thread(new MoveFilesRunnable(this, intent, false)).start();
            }
            storageDialog.dismiss();
        });
        storageDialog.setOnDismissListener(new StorageDismissListener());
        storageDialog.setOnKeyListener(new NoOpKeyListener());
        storageDialog.show();
    }

    /** Delete button worker: counts the selection, then opens the confirm dialog on the UI thread. */
    public void countForDelete() {
        isBusy = true;
        int count = 0;
        for (FileItem2 item : adapter.filteredItems != null ? adapter.filteredItems : adapter.items) {
            if (item.isFileChecked) {
                count++;
            }
        }
        int selectedCount = count;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // One checked entry picks the singular message; the dialog starts without
                // forceDelete.
                showDeleteConfirm(false, getActivity(), selectedCount == 1);
                isBusy = false;
            });
        }
    }

    /**
     * With the recycle bin on, the dialog offers "delete for good" (checkbox); OK then deletes or
     * moves the selection to the bin (ConfirmActionClickListener).
     */
    public void showDeleteConfirm(boolean forceDelete, FragmentActivity activity, boolean single) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view2 = getLayoutInflater().inflate(R.layout.dialog_delete_files, null);
        builder.setView(view2);
        RelativeLayout ll1 = view2.findViewById(R.id.ll1);
        RelativeLayout ll2 = view2.findViewById(R.id.ll2);
        AppCompatImageView ivCheckBox = view2.findViewById(R.id.ivCheckBox);
        TextView textDeleteMessage = view2.findViewById(R.id.textDeleteMessage);
        textDeleteMessage.setText(getString(single ? R.string.selection_del : R.string.selection_move));
        Button okButton = view2.findViewById(R.id.dialog_ok_button);
        Button cancelButton = view2.findViewById(R.id.dialog_cancel_button);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array so the checkbox listener can change the flag that the OK listener
        // reads later.
        boolean[] cCheckBox = {false};
        ivCheckBox.setImageResource(R.drawable.ic_check_inactive);
        // With the recycle bin on, forceDelete chooses which of ll1 and ll2 shows; with it off,
        // neither row shows.
        if (prefs.isKeepDeletedFiles()) {
            ll1.setVisibility(forceDelete ? View.VISIBLE : View.GONE);
            ll2.setVisibility(forceDelete ? View.GONE : View.VISIBLE);
        } else {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
        }
        dialog.show();
        ivCheckBox.setOnClickListener(new CheckableIconClickListener(cCheckBox, ivCheckBox));
        okButton.setOnClickListener(new ConfirmActionClickListener(this, forceDelete, cCheckBox, dialog));
        cancelButton.setOnClickListener(new StorageDialogCloseClickListener(dialog));
        dialog.setOnDismissListener(new StorageDeleteDismissListener());
    }

    /** Deletes the selection for good, with a progress dialog. */
    public void performAction() {
        // The progress dialog is created on the UI thread before the worker starts, so
        // processSelection can set its max.
        processedCount = 0;
        showProgress(getString(R.string.dialog_delete_title));
        new Thread(() -> processSelection(false)).start();
    }

    /**
     * Worker of delete (toBin false) and move-to-recycle-bin (toBin true): walks the selection
     * backwards, removes each entry from the lists, then restores the toolbar.
     */
    public void processSelection(boolean toBin) {
        isBusy = true;
        // The list to walk is fixed here; the removals below act on the adapter's lists as they
        // are when each posted step runs.
        ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
        int count = 0;
        for (FileItem2 item : shown) {
            if (item.isFileChecked) {
                count++;
            }
        }
        // Copied to a final local so the UI step can use it as the bar's max.
        int total = count;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                progressBar.setMax(total);
                progressBar.setProgress(0);
                StringConcat.appendMaxAndShow(progressBar, new StringBuilder().append(0).append("/"), countText);
                StringConcat.setProgressText(0, "%", percentText);
            });
        }
        // Walking from the end keeps lower indices valid: removing row 5 and then row 2 hits both
        // intended rows.
        for (int index = shown.size() - 1; index >= 0; index--) {
            FileItem2 item = shown.get(index);
            if (!item.isFileChecked) {
                continue;
            }
            if (toBin) {
                moveToRecycleBin(item);
                // A file still at its path did not move; it stays listed and adds no progress
                // step. A folder is removed from the list even if part of it stayed behind.
                if (new File(item.filePath).isFile()) {
                    continue;
                }
            } else {
                deleteFile(new File(item.filePath));
                // An entry that still exists after the delete stays listed and is not counted; a
                // deleted one also loses its favourite row.
                if (new File(item.filePath).exists()) {
                    continue;
                }
                FileItem2 row = dataBase.favFileDao().getByPath(item.filePath);
                if (row != null) {
                    dataBase.favFileDao().delete(row);
                }
            }
            int shownIndex = index;
            // The source index is read on the worker before the removal is posted, while
            // filteredItems still holds the entry.
            int sourceIndex = adapter.filteredItems != null ? adapter.mapToSourceIndex(index) : -1;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    if (adapter.filteredItems != null) {
                        // The bounds checks skip a removal if the lists shrank before the posted
                        // step ran.
                        if (shownIndex < adapter.filteredItems.size()) {
                            adapter.filteredItems.remove(shownIndex);
                        }
                        if (sourceIndex >= 0 && sourceIndex < adapter.items.size()) {
                            adapter.items.remove(sourceIndex);
                        }
                    } else if (shownIndex < adapter.items.size()) {
                        adapter.items.remove(shownIndex);
                    }
                });
            }
            // One progress step for each entry that left the list.
            postProgress();
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                StorageActivity activity = (StorageActivity) getActivity();
                if (adapter.flagUnused) {
                    showSearchToolbar(activity.toolbar, activity);
                } else {
                    restoreNormalToolbar(activity.toolbar, activity);
                }
                // The empty text follows the full list, not the filtered one.
                emptyView.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                if (progressDialog != null) {
                    // The dialog stays for one second after the last step, then it is dismissed
                    // and the counter reset; the Handler runs on the UI thread where it is
                    // created.
                    new Handler().postDelayed(() -> {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        processedCount = 0;
                    }, 1000L);
                }
                isBusy = false;
            });
        }
    }

    /**
     * Moves one entry to the recycle bin: a new folder with a random name under recycleBinDir
     * holds it under its original parent path, and a database row records that folder (deleteId)
     * and the time (deleteTime). A favourite row of the path is replaced by it. A file that could
     * not be moved gets no row.
     */
    public void moveToRecycleBin(FileItem2 item) {
        Random random = new Random();
        // Three random parts joined as text, in the ranges 3921-6920, 2134-3133 and 2821-4820, so
        // the folder name always has 12 digits.
        String folder = "" + (random.nextInt(3000) + 3921) + (random.nextInt(1000) + 2134) + (random.nextInt(2000) + 2821);
        File binFolder = new File(RecycleBinState.recycleBinDir + folder);
        // If that name is already taken the entry is not moved and no row is written.
        if (binFolder.exists()) {
            return;
        }
        binFolder.mkdirs();
        String parent = item.filePath.substring(0, item.filePath.lastIndexOf("/"));
        // The parent path is rebuilt under the bin folder: for /storage/x/a.txt, the folder
        // recycleBinDir + folder + "/storage/x" receives a.txt.
        File target = new File(binFolder.getPath() + parent);
        // -123 keeps copyRecursively from posting progress, since processSelection posts one step
        // per entry itself.
        copyRecursively(item.filePath, target.getAbsolutePath(), item.fileName, null, -123);
        if (new File(item.filePath).isFile()) {
            return;
        }
        FileItem2 row = dataBase.favFileDao().getByPath(item.filePath);
        if (row != null) {
            dataBase.favFileDao().delete(row);
        }
        // The stored row keeps the original filePath; deleteId names the bin folder that holds the
        // copy.
        item.deleteId = folder;
        item.isFileFav = false;
        item.deleteTime = System.currentTimeMillis();
        dataBase.favFileDao().insertAll(item);
    }

    /** Leaves selection mode and shows the bottom bar again. */
    public void restoreNormalToolbar(Toolbar toolbar, StorageActivity context) {
        // Also the step that ends selection mode after delete, favourite and copy or move results.
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setElevation(0);
        context.restoreToolbar();
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        bottomBar.setVisibility(View.VISIBLE);
        adapter.clearSelection();
    }

    /** Same as restoreNormalToolbar but hides the bottom bar and keeps search open. */
    public void showSearchToolbar(Toolbar toolbar, StorageActivity context) {
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setElevation(0);
        // The search bar returns, and the field gets focus for more typing.
        context.showSearchBar();
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        bottomBar.setVisibility(View.GONE);
        adapter.clearSelection();
        context.searchInput.setVisibility(View.VISIBLE);
        context.clearSearchButton.setVisibility(View.VISIBLE);
        context.searchInput.requestFocus();
    }

    /**
     * Replaces countText, percentText and progressBar with the new dialog's views; the progress
     * steps write to these fields. The dialog cannot be cancelled.
     */
    public void showProgress(String title) {
        // Back does not close it; processSelection and onDestroyView dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity() != null ? getActivity() : hostContext);
        View v8 = getLayoutInflater().inflate(R.layout.progress_layout, null);
        builder.setView(v8);
        percentText = v8.findViewById(R.id.progressbar_status);
        countText = v8.findViewById(R.id.progressText_Txt);
        progressBar = v8.findViewById(R.id.progressBar);
        TextView progressTitle = v8.findViewById(R.id.progress_title_txt);
        progressTitle.setText(title);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(new StorageProgressDismissListener());
    }

    /** Popup worker: collects the selection, picks the favourite title, shows the menu. */
    public void loadPopup(PopupMenu menu) {
        isBusy = true;
        // A new list each time; only this popup's toggle reads it.
        pendingItems = new ArrayList<>();
        boolean single = adapter.isSingleSelected();
        boolean hasNonFavorite = false;
        ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
        for (FileItem2 item : shown) {
            if (item.isFileChecked) {
                pendingItems.add(item);
                // One entry without a favourite row is enough for the menu to offer adding; only a
                // selection where every entry is a favourite offers removal.
                if (dataBase.favFileDao().getByPath(item.filePath) == null) {
                    hasNonFavorite = true;
                }
            }
        }
        boolean addTitle = hasNonFavorite;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Item 1 is the favourite entry, and its title is what onMenuItemClick compares to
                // choose add or remove.
                menu.getMenu().getItem(1).setTitle(getString(addTitle ? R.string.add_to_favs : R.string.rem_from_favs));
                if (!single) {
                    // Rename, locate and details act on one entry only; they are greyed out.
                    for (int i : new int[]{0, 2, 3}) {
                        MenuItem menuItem = menu.getMenu().getItem(i);
                        SpannableString title = new SpannableString(menuItem.getTitle());
                        // Greyed items stay clickable; onMenuItemClick ignores them unless exactly
                        // one entry is checked.
                        title.setSpan(new ForegroundColorSpan(Color.GRAY), 0, title.length(), 0);
                        menuItem.setTitle(title);
                    }
                }
                menu.setOnMenuItemClickListener(this);
                // Dismissing the menu releases the lock.
                menu.setOnDismissListener(m -> StorageActivity.actionsLocked = false);
                menu.show();
                isBusy = false;
            });
        }
    }

    /** Adds the pending entries to the favourites, or removes them, by the tapped title. */
    public void toggleFavorite(boolean add) {
        isBusy = true;
        for (FileItem2 item : pendingItems) {
            FileItem2 row = dataBase.favFileDao().getByPath(item.filePath);
            // Adding skips paths that already have a row and removing skips paths without one, so
            // in a mixed selection only the entries that differ change.
            if (add && row == null) {
                item.isFileFav = true;
                // The time of adding is stamped on the row when it is inserted.
                item.addedTime = System.currentTimeMillis();
                dataBase.favFileDao().insertAll(item);
            } else if (!add && row != null) {
                item.isFileFav = false;
                dataBase.favFileDao().delete(row);
            }
        }
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                StorageActivity activity = (StorageActivity) getActivity();
                if (adapter.flagUnused) {
                    showSearchToolbar(activity.toolbar, activity);
                } else {
                    restoreNormalToolbar(activity.toolbar, activity);
                }
                Toast.makeText(activity.getApplicationContext(), getString(add ? R.string.added_to_favs : R.string.removed_from_favs), Toast.LENGTH_SHORT).show();
                isBusy = false;
                // Both locks are released together, after the toolbar and the toast.
                StorageActivity.actionsLocked = false;
            });
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Favourites work with any number of checked entries, so this item is handled before the
        // single-selection test.
        if (itemId == R.id.ad_to_fav) {
            if (adapter.selectionMode) {
                StorageActivity.actionsLocked = true;
                boolean add = menuItem.getTitle().toString().equals(getString(R.string.add_to_favs));
                new Thread(() -> toggleFavorite(add)).start();
            }
            return true;
        }
        // Every other item needs exactly one checked entry; otherwise the tap only releases the
        // lock.
        if (!adapter.selectionMode || !adapter.isSingleSelected()) {
            StorageActivity.actionsLocked = false;
            return true;
        }
        int index = adapter.getSelectedPosition();
        // The selected position is read against items, the full list.
        FileItem2 item = adapter.items.get(index);
        if (itemId == R.id.details) {
            StorageActivity.actionsLocked = true;
            showDetails(item);
        } else if (itemId == R.id.rename) {
            StorageActivity.actionsLocked = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view2 = getLayoutInflater().inflate(R.layout.dialog_rename_folder, null);
            builder.setView(view2);
            EditText input = view2.findViewById(R.id.dialog_text_folder_name);
            Button okButton = view2.findViewById(R.id.dialog_ok_folder_button);
            Button cancelButton = view2.findViewById(R.id.dialog_cancel_button);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            String name = item.fileName;
            // Files are edited without their extension; folders and dot-files keep the whole name.
            input.setText(item.fileType != 10 && name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
            // The cursor starts at the end of the prefilled name.
            input.setSelection(input.getText().length());
            input.setOnFocusChangeListener(new SoftInputFocusListener(dialog));
            input.requestFocus();
            dialog.show();
            // The rename listener gets the selected index together with the field and the dialog.
            okButton.setOnClickListener(new StorageRenameClickListener(this, index, input, dialog));
            cancelButton.setOnClickListener(new CancelDialogClickListener(dialog));
            dialog.setOnDismissListener(new StorageRenameOpenWithDismissListener());
        } else if (itemId == R.id.locate) {
            // The entry is already shown in its folder here.
            StorageActivity.actionsLocked = false;
        }
        return true;
    }

    public void showDetails(FileItem2 item) {
        Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view2 = getLayoutInflater().inflate(R.layout.dialog_property, null);
        builder.setView(view2);
        AppCompatImageView dialogImage = view2.findViewById(R.id.file_property_icon);
        AppCompatImageView viewBlur = view2.findViewById(R.id.libraryView);
        AppCompatImageView icPlay = view2.findViewById(R.id.icPlay);
        Button okButton = view2.findViewById(R.id.dialog_ok_folder_button);
        ((TextView) view2.findViewById(R.id.file_name_text)).setText(item.fileName);
        TextView sizeText = view2.findViewById(R.id.file_size_text);
        // A folder's size is summed off the UI thread and posted to the text view when ready;
        // files show their stored size at once.
        if (item.fileType == 10) {
            new Thread(() -> {
                long size = getFolderSize(new File(item.filePath));
                sizeText.post(() -> sizeText.setText(FormatUtils.formatFileSize(size)));
            }).start();
        } else {
            sizeText.setText(FormatUtils.formatFileSize(item.fileSize));
        }
        ((TextView) view2.findViewById(R.id.file_location_text)).setText(item.filePath);
        ((TextView) view2.findViewById(R.id.file_last_mod_text)).setText(new SimpleDateFormat("MMM dd,yyyy").format(item.modifiedTime));
        ((TextView) view2.findViewById(R.id.file_creation_text)).setText(new SimpleDateFormat("HH:mm MMM dd,yyyy").format(item.modifiedTime));
        int type = item.fileType;
        // For an APK the icon is read from the archive; sourceDir and publicSourceDir must point
        // at the file so loadIcon can find its resources, and a file that does not parse gets the
        // generic APK icon.
        if (type == 6) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(item.filePath, 0);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                appInfo.sourceDir = item.filePath;
                appInfo.publicSourceDir = item.filePath;
                Drawable drawable = appInfo.loadIcon(packageManager);
                dialogImage.setImageDrawable(drawable);
            } else {
                dialogImage.setImageResource(R.drawable.ic_apk_new);
            }
        } else if (type == 11 || type == 12) {
            viewBlur.setVisibility(View.VISIBLE);
            dialogImage.setVisibility(View.INVISIBLE);
            icPlay.setVisibility(View.GONE);
            Glide.with(context).load(item.filePath).into(viewBlur);
        } else {
            // The other codes get one icon each; 0, 6, 100 and any unlisted code fall to the
            // default file icon.
            dialogImage.setImageResource(type == 1 ? R.drawable.ic_pdf_new : type == 2 ? R.drawable.ic_doc_new : type == 3 ? R.drawable.ic_sheet_new
                    : type == 4 ? R.drawable.ic_slide_new : type == 5 ? R.drawable.ic_txt_new : type == 7 ? R.drawable.ic_rar_new
                    : type == 8 ? R.drawable.ic_zip_new : type == 9 ? R.drawable.ic_music_new : type == 10 ? R.drawable.ic_folder_new
                    : R.drawable.ic_default_file);
        }
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        okButton.setOnClickListener(new StorageDialogCloseClickListener(dialog));
        dialog.setOnDismissListener(new StorageInfoDialogDismissListener());
    }

    /** Clearing rootView makes the next onCreateView inflate and list the folder again. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // progressDialog keeps its reference after this dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any lock left by a launched activity, a menu or a dialog is dropped when the screen
        // pauses.
        StorageActivity.actionsLocked = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host leaves hostContext as it was.
        if (context instanceof StorageActivity) {
            hostContext = (StorageActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostContext = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        StorageActivity activity = (StorageActivity) getActivity();
        if (activity == null) {
            return;
        }
        // 2315: a child level was left; its counts update this level's entry.
        if (requestCode == 2315 && resultCode == Activity.RESULT_OK && resultIntent != null) {
            adapter.onFileChanged(resultIntent);
        }
        // 1815 copy / 1816 move: the toolbar is put back whatever the result; the list is
        // reloaded on RESULT_OK.
        if (requestCode == 1815 || requestCode == 1816) {
            if (adapter.flagUnused) {
                showSearchToolbar(activity.toolbar, activity);
            } else {
                restoreNormalToolbar(activity.toolbar, activity);
            }
            if (resultCode == Activity.RESULT_OK) {
                // The loading bar is shown before the reload thread starts.
                loadingBar.setVisibility(View.VISIBLE);
                new LoadListThread(this).start();
            }
        }
        // The image viewer reports the paths it deleted.
        if (requestCode == 4986 && resultCode == Activity.RESULT_OK && resultIntent != null
                && resultIntent.getSerializableExtra("deletedList") != null) {
            ArrayList<String> deletedPaths = (ArrayList<String>) resultIntent.getSerializableExtra("deletedList");
            for (String deleted : deletedPaths) {
                if (adapter.filteredItems != null) {
                    // Each deleted path is removed from both lists, and the adapter redraws once
                    // after the loop.
                    adapter.filteredItems.removeIf(item -> deleted.equals(item.filePath));
                }
                adapter.items.removeIf(item -> deleted.equals(item.filePath));
            }
            adapter.notifyDataSetChanged();
            // As after a delete, the empty text follows the full list.
            emptyView.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
