/*
 * Lists one storage folder and opens, selects, creates, renames, deletes, copies and moves its
 * entries. onCreateView builds views and adapters once and caches them in rootView; loadPath
 * checks storage permission and starts ListLoaderThread, and scanFolder turns a folder into
 * FileItem2 rows with type codes. Opening a folder pushes a new instance of this fragment; opening
 * a file goes to a viewer screen or another app by type code. Copy, move and delete run on worker
 * threads that advance one progress dialog through copiedCount on the UI thread, and
 * onActivityResult refreshes the list when other screens return.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ads.InterstitialHelper;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import app.files.ChoiceAdapter;
import app.files.FileListAdapter3;
import app.files.PathAdapter;
import helpers.PermissionChecker;
import operations.FileOperation;
import app.listeners.FolderActionListener;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.models.FolderItem;
import app.models.MediaInfo;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.PathUtils;
import app.util.StringConcat;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.BaseActivity;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.RecycleActivity;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import fileexplorer.files.filemanager.tool.ZipActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Screen that lists one storage folder and runs copy, move, delete, rename and open actions on its
 * entries. SdCardActivity.actionsLocked is a static re-entry guard shared by every handler here:
 * each one returns at once while it is set, sets it before working, and clears it when the work
 * ends on the same call. Paths that hand off to a thread, a dialog or another screen leave it set;
 * onPause() clears it again.
 */
public class StorageBrowserFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    public AppCompatImageView createFolderButton;
    public TextView cancelText, confirmText, percentText, progressText;
    public AlertDialog progressDialog;
    public ProgressBar progressBar, loadingBar;
    public BottomSheetDialog bottomSheetDialog;
    public RelativeLayout rescanButton;
    public RelativeLayout sdCardButton;
    public RelativeLayout internalStorageButton;
    public RelativeLayout moreButton;
    public RelativeLayout sortButton;
    public SdCardActivity hostActivity;
    public LinearLayoutManager listLayoutManager;
    public PathAdapter folderAdapter;
    /**
     * Count of top-level entries finished in the running copy, move or delete batch. It is reset
     * to 0 before each progress dialog is shown and only incremented inside runOnUiThread blocks,
     * so the bar and the "n/" text follow it.
     */
    public int copiedCount;
    public FileListAdapter3 fileAdapter;
    public ChoiceAdapter simpleAdapter;
    /**
     * Backing list handed to FileListAdapter3 when it is built; the details dialog also reads
     * album art paths from it by index.
     */
    public ArrayList<FileItem2> fileItems;
    /**
     * Set from the "storage_obj" argument when that holds a FileItem2, otherwise null.
     */
    public FileItem2 storageItem;
    /**
     * Row position taken from the "position" argument: -1 when this instance came from a
     * breadcrumb tap, 0 when no such argument was given.
     */
    public int position;
    public RecyclerView folderRecycler;
    public ArrayList<FolderItem> folderItems;
    /**
     * Set false when the view is first built; item clicks and long clicks are ignored while it is
     * true, on top of the shared lock.
     */
    public boolean isBusy;
    public AppPreferences prefs;
    /**
     * Storage chooser sheet, kept so that showStorageChooser opens no second sheet while one is
     * already showing.
     */
    public FileSheetDialog storageDialog;
    public LinearLayout selectionBar;
    public RelativeLayout bottomBar;
    public RelativeLayout pasteBar;
    /**
     * Folder path this instance was opened for, from the "return_path" argument. It is null for an
     * instance without arguments, which then loads the activity's startPath or the removable
     * storage root. It is also overwritten with the target path just before a child folder is
     * pushed.
     */
    public String returnPath;
    /**
     * currentPath is the folder on screen and the reference for breadcrumb jumps. sortType is the
     * SDCARD_SORT_TYPE_KEY value read at first build; it is compared against the saved value on
     * view reuse to decide whether to re-sort.
     */
    public String currentPath, sortType;
    public ArrayList<FileItem2> pendingItems;
    public TextView emptyText;
    public RecyclerView gridRecycler;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    /**
     * Used to look up and delete favourite records by file path.
     */
    public ManagerDataBase dataBase;
    /**
     * Pixel paddings read once: bottomPadding is used in list mode, and sidePadding is split in
     * half left and right in grid mode.
     */
    public int bottomPadding, sidePadding;
    /**
     * Cached inflated view. While it is non-null, onCreateView returns it after refreshing sort
     * order, layout mode and paste bar instead of rebuilding everything.
     */
    public View rootView;


    /**
     * The long branch inflates and wires everything when rootView is null, which onDestroyView
     * brings about. The short branch returns the cached view after refreshing only the sort order,
     * the layout mode and the paste bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        if (rootView == null) {
            v = inflater.inflate(R.layout.fragment_storage3, container, false);
        } else {
            v = rootView;
            // A reused view starts with the shared lock released, matching what the first build
            // does further down.
            SdCardActivity.actionsLocked = false;
            // Re-sorts only when the saved sort key differs from the sortType snapshot taken at
            // first build. For example, "default" at creation and a different value now triggers
            // sortItems().
            String activeSortType = prefs.prefs.getString("SDCARD_SORT_TYPE_KEY", "default");
            if (!activeSortType.equals(sortType)) {
                fileAdapter.sortItems();
            }

            boolean tileMode = prefs.isTileMode();
            // The layout changes only when the saved tile preference disagrees with the adapter's
            // current mode. The adapter, the activity and the menu icon are all updated together
            // so that they agree on the mode.
            if (tileMode != fileAdapter.gridMode) {
                if (prefs.isTileMode()) {
                    if (((SdCardActivity) getActivity()).optionsMenu != null) {
                        ((SdCardActivity) getActivity()).optionsMenu.findItem(R.id.disk_scan_layout).setIcon(R.drawable.ic_menu_list_new);
                    }
                    fileAdapter.setGridMode(true);
                    SdCardActivity activity = (SdCardActivity) getActivity();
                    activity.setGridMode(true);
                    activity.gridMode = true;

                    // Grid mode splits sidePadding between left and right and uses all of it at
                    // the bottom. With a 28 px sidePadding that gives padding of 14, 0, 14, 28.
                    recyclerView.setPadding(sidePadding / 2, 0, sidePadding / 2, sidePadding);
                    recyclerView.setAdapter(fileAdapter);
                    recyclerView.setLayoutManager(gridLayoutManager);

                } else {
                    if (((SdCardActivity) getActivity()).optionsMenu != null) {
                        ((SdCardActivity) getActivity()).optionsMenu.findItem(R.id.disk_scan_layout).setIcon(R.drawable.ic_menu_grid_new);
                    }
                    fileAdapter.setGridMode(false);
                    SdCardActivity activity = (SdCardActivity) getActivity();
                    activity.setGridMode(false);
                    activity.gridMode = false;
                    // List mode drops the side padding and keeps only bottomPadding below the last
                    // row.
                    recyclerView.setPadding(0, 0, 0, bottomPadding);
                    recyclerView.setAdapter(fileAdapter);
                    recyclerView.setLayoutManager(listLayoutManager);
                }
            }

            // The paste bar shows only when the activity has a pasteButton and no startPath.
            if (((SdCardActivity) getActivity()).pasteButton != null && ((SdCardActivity) getActivity()).startPath == null) {
                pasteBar.setVisibility(View.VISIBLE);
            } else {
                pasteBar.setVisibility(View.GONE);
            }
            return v;
        }

        // Everything from here on runs once for each freshly inflated view.
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.defaultPadding6);
        sidePadding = getResources().getDimensionPixelSize(R.dimen.defaultPadding28);
        dataBase = ManagerDataBase.getInstance(getActivity());
        rootView = v;
        SdCardActivity.actionsLocked = false;
        prefs = AppPreferences.getInstance(getActivity());
        // This snapshot is read back on view reuse to detect a changed sort order.
        sortType = prefs.prefs.getString("SDCARD_SORT_TYPE_KEY", "default");
        isBusy = false;

        emptyText = v.findViewById(R.id.empty_text);
        selectionBar = v.findViewById(R.id.selection_bar);
        rescanButton = v.findViewById(R.id.rescan_button);
        sdCardButton = v.findViewById(R.id.sdcard_button);
        internalStorageButton = v.findViewById(R.id.internal_button);
        moreButton = v.findViewById(R.id.more_button);
        sortButton = v.findViewById(R.id.sort_button);
        loadingBar = v.findViewById(R.id.loading_bar);
        selectionBar.setVisibility(View.GONE);

        pasteBar = v.findViewById(R.id.paste_layout);
        cancelText = v.findViewById(R.id.cancel_text_label);
        confirmText = v.findViewById(R.id.paste_text_label);
        bottomBar = v.findViewById(R.id.bottom_bar);

        createFolderButton = v.findViewById(R.id.create_folder_button);

        if (((SdCardActivity) getActivity()).pasteButton != null && ((SdCardActivity) getActivity()).startPath == null) {
            pasteBar.setVisibility(View.VISIBLE);
        } else {
            pasteBar.setVisibility(View.GONE);
        }

        selectionBar.setVisibility(View.GONE);
        folderItems = new ArrayList<>();
        fileItems = new ArrayList<>();
        pendingItems = new ArrayList<>();

        recyclerView = v.findViewById(R.id.fileList);
        // The fast scroller attaches to recyclerView, and its thumb drawable depends on dark mode.
        FastScrollerBuilder itemDecoration = new FastScrollerBuilder(recyclerView);
        itemDecoration.setTrackDrawable(getResources().getDrawable(R.drawable.bg_line_view_gray));
        itemDecoration.setThumbDrawable(getResources().getDrawable(prefs.isDarkMode() ? R.drawable.bg_line_view : R.drawable.bg_line_view_v44));
        itemDecoration.useMd2Style();
        itemDecoration.build();
        listLayoutManager = new LinearLayoutManager(getActivity());
        // Both layout managers are built up front so that a list/grid switch only swaps them; the
        // grid has 3 columns.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        if (prefs.isTileMode()) {
            recyclerView.setPadding(sidePadding / 2, 0, sidePadding / 2, sidePadding);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            recyclerView.setLayoutManager(listLayoutManager);
        }

        // The adapter gets fileItems as its list and starts in the activity's gridMode. Its
        // callbacks below receive positions in whichever list it shows: filteredItems when a
        // filter is active, otherwise items.
        fileAdapter = new FileListAdapter3(fileItems, getActivity(), false, ((SdCardActivity) getActivity()).gridMode, new SelectionListener() {

            @Override
            public void onSelectionChanged() {
                // Recounts the checked rows in the list on screen each time, bounded by
                // getItemCount(). With 5 rows and 2 checked, the title reads "2 " plus the
                // selected label, the selection bar shows and the partly-selected state is set.
                if (!SdCardActivity.actionsLocked) {
                    SdCardActivity.actionsLocked = true;

                    int selectionCount = 0;
                    if (fileAdapter.filteredItems != null) {
                        for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                            if (fileAdapter.filteredItems.get(i).isFileChecked) {
                                selectionCount++;
                            }
                        }
                    } else {
                        for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                            if (fileAdapter.items.get(i).isFileChecked) {
                                selectionCount++;
                            }
                        }
                    }

                    int finalSelectionCount = selectionCount;
                    SdCardActivity activity = (SdCardActivity) getActivity();
                    activity.toolbar.setTitle(finalSelectionCount + " " + activity.getString(R.string.status_selected));

                    if (finalSelectionCount == 0) {
                        selectionBar.setVisibility(View.GONE);
                    } else {
                        selectionBar.setVisibility(View.VISIBLE);
                    }

                    // A count of 0 out of 0 rows also takes the all-selected branch.
                    if (finalSelectionCount == fileAdapter.getItemCount()) {
                        ((SdCardActivity) getActivity()).showAllSelected();
                    } else {
                        ((SdCardActivity) getActivity()).showPartlySelected();
                    }

                    SdCardActivity.actionsLocked = false;
                }
            }

            @Override
            public boolean isPasteMode() {
                // The adapter asks this whether a paste is pending; the answer is the paste bar's
                // visibility.
                return pasteBar.getVisibility() == View.VISIBLE;
            }

            @Override
            public void onItemMenuClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {
                // Selection Mode is started and the item is selected.
                if (!isBusy && !SdCardActivity.actionsLocked) {
                    // Marks the pressed row checked, puts the adapter into selection mode, shows
                    // the selection toolbar and bar, and hides the bottom bar. When flagUnused is
                    // set, the search input and its clear button are hidden as well.
                    SdCardActivity.actionsLocked = true;

                    if (fileAdapter.filteredItems != null) {
                        fileAdapter.filteredItems.get(position).isFileChecked = true;
                    } else {
                        fileAdapter.items.get(position).isFileChecked = true;
                    }

                    fileAdapter.setSelectionMode(true);

                    if (!fileAdapter.flagUnused) {
                        ((SdCardActivity) getActivity()).showSelectionToolbar();
                        selectionBar.setVisibility(View.VISIBLE);

                    } else {
                        SdCardActivity activity = (SdCardActivity) getActivity();

                        activity.searchInput.setVisibility(View.GONE);
                        activity.clearSearchButton.setVisibility(View.GONE);

                        ((SdCardActivity) getActivity()).showSelectionToolbar();
                        selectionBar.setVisibility(View.VISIBLE);

                    }
                    bottomBar.setVisibility(View.GONE);
                    SdCardActivity.actionsLocked = false;
                }
            }

            // Rows for which isSectionHeader() is true are opened as folders by pushing a new
            // instance of this fragment with the row's path. Other rows are opened as files. In
            // both cases the lock stays set; onPause or a failed open releases it.
            @Override
            public void onItemClick(int position) {
                // Selection Mode is not started yet.
                if (!isBusy && fileAdapter != null && !SdCardActivity.actionsLocked) {
                    if (fileAdapter.isSectionHeader(position)) {
                        SdCardActivity.actionsLocked = true;
                        String path = fileAdapter.filteredItems != null ? fileAdapter.filteredItems.get(position).filePath : fileAdapter.items.get(position).filePath;
                        final FileItem2 si = fileAdapter.filteredItems != null ? fileAdapter.filteredItems.get(position) : fileAdapter.items.get(position);

                        // Opening a folder also leaves the search state: flagUnused is cleared,
                        // the search input is emptied and hidden, and the toolbar is restored.
                        if (fileAdapter.flagUnused) {
                            fileAdapter.flagUnused = false;

                            bottomBar.setVisibility(View.VISIBLE);

                            SdCardActivity activity = (SdCardActivity) getActivity();

                            activity.searchInput.setText("");
                            activity.searchInput.setVisibility(View.GONE);
                            activity.clearSearchButton.setVisibility(View.GONE);
                            activity.toolbar.setElevation(0);
                            activity.restoreToolbar();
                        }

                        returnPath = path;

                        Fragment fragment = new StorageBrowserFragment();
                        // 2315 is the request code that onActivityResult() checks to refresh this list when the
                        // child screen returns.
                        fragment.setTargetFragment(StorageBrowserFragment.this, 2315);

                        // The child instance reads "return_path" as its folder and "storage_obj"
                        // as its FileItem2.
                        Bundle args = new Bundle();
                        args.putString("return_path", returnPath);
                        args.putInt("position", position);
                        args.putSerializable("storage_obj", si);
                        fragment.setArguments(args);

                        String backStateName = StorageBrowserFragment.class.getName();
                        FragmentManager manager = getActivity().getSupportFragmentManager();

                        // popBackStackImmediate looks for the newest entry named after this class
                        // and pops everything above it. When nothing is popped it returns false,
                        // and the new fragment then replaces this one and is added under the same
                        // name, so every level shares that name.
                        if (!manager.popBackStackImmediate(backStateName, 0)) {
                            manager.beginTransaction().replace(R.id.mainLayout, fragment).addToBackStack(backStateName).commit();
                        }


                    } else {
                        // File branch: the entry is opened according to its type code and the
                        // Android version.
                        SdCardActivity.actionsLocked = true;

                        FileItem2 item;
                        String path;

                        if (fileAdapter.filteredItems != null) {
                            item = fileAdapter.filteredItems.get(position);
                            path = item.filePath;

                        } else {
                            item = fileAdapter.items.get(position);
                            path = item.filePath;
                        }

                        // The content URI comes from the app's FileProvider authority.
                        // hostActivity stands in when getActivity() returns null.
                        Uri uri = FileProvider.getUriForFile(getActivity() != null ? getActivity() : hostActivity, "fileexplorer.files.filemanager.tool.myfileprovider", new File(path));

                        // From Android O, type 6 goes to the system installer with read
                        // permission. Below O the same type falls through to openFileWithType,
                        // which sends it as an application/vnd.android.package-archive view
                        // intent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (item.fileType == 6) {
                                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                InterstitialHelper.showAd();
                                startActivity(intent);

                            } else if (item.fileType == 11) {
                                if (prefs.isImgViewerOn()) {
                                    // The viewer gets the whole visible list through
                                    // SelectionHolder, not just this item, along with the position
                                    // to start from.
                                    SelectionHolder.getInstance().items = fileAdapter.filteredItems != null ? fileAdapter.filteredItems : fileAdapter.items;
                                    openMediaViewer(StorageBrowserFragment.this, position, item);

                                } else {
                                    // The GIF check only changes the MIME type that
                                    // openFileWithType sends: image/gif instead of image/jpeg.
                                    if (path.toString().contains(".gif")) {
                                        openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, true);

                                    } else {
                                        openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, false);
                                    }
                                }
                            } else if (item.fileType == 12 && prefs.isVidPlayerOn() || item.fileType == 9 && prefs.isMusPlayerOn()) {
                                SelectionHolder.getInstance().items = fileAdapter.filteredItems != null ? fileAdapter.filteredItems : fileAdapter.items;
                                openMediaViewer(StorageBrowserFragment.this, position, item);

                            } else {
                                // Document types 1 to 5 go through the saved-app lookup; every
                                // other type gets a plain view intent.
                                if (item.fileType == 1 || item.fileType == 2 || item.fileType == 3 || item.fileType == 4 || item.fileType == 5) {
                                    openWithSavedApp(uri, item.fileType);

                                } else {
                                    openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, false);
                                }
                            }
                        } else {
                            // This is the same choice as above for Android below O, without the
                            // installer case.
                            if (item.fileType == 11) {
                                if (prefs.isImgViewerOn()) {
                                    SelectionHolder.getInstance().items = fileAdapter.filteredItems != null ? fileAdapter.filteredItems : fileAdapter.items;
                                    openMediaViewer(StorageBrowserFragment.this, position, item);

                                } else {
                                    if (path.toString().contains(".gif")) {
                                        openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, true);

                                    } else {
                                        openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, false);
                                    }
                                }
                            } else if (item.fileType == 12 && prefs.isVidPlayerOn() || item.fileType == 9 && prefs.isMusPlayerOn()) {
                                SelectionHolder.getInstance().items = fileAdapter.filteredItems != null ? fileAdapter.filteredItems : fileAdapter.items;
                                openMediaViewer(StorageBrowserFragment.this, position, item);

                            } else {
                                if (item.fileType == 1 || item.fileType == 2 || item.fileType == 3 || item.fileType == 4 || item.fileType == 5) {
                                    openWithSavedApp(uri, item.fileType);

                                } else {
                                    openFileWithType(StorageBrowserFragment.this, uri, getActivity(), item.fileType, false);
                                }
                            }
                        }
                    }
                }
            }

        }, 9);
        recyclerView.setAdapter(fileAdapter);

        // Horizontal breadcrumb strip showing the path segments that folderAdapter builds in
        // setPath().
        gridRecycler = v.findViewById(R.id.gridList);
        gridRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        folderAdapter = new PathAdapter(folderItems, getActivity(), new FolderActionListener() {
            @Override
            public void onPathClick(int position) {
                if (!SdCardActivity.actionsLocked) {
                    // Jumps to the ancestor folder named by the tapped breadcrumb. Without a
                    // startPath, it pops back stack entries and trims the last segment off
                    // firstPath each time, until the path matches. With a startPath, it replaces
                    // this fragment without adding to the back stack, but only when the tapped
                    // path is contained in the current one.
                    SdCardActivity.actionsLocked = true;

                    String internalPath = folderAdapter.items.get(position).path;
                    String firstPath = currentPath;

                    if (getActivity() != null) {
                        if (((SdCardActivity) getActivity()).startPath == null) {
                            // The back stack size is read again on every pass.
                            for (int i = 0; i < getActivity().getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                // Example: on /storage/X/A/B, tapping /storage/X/A pops once and
                                // trims firstPath to /storage/X/A; later passes find a match and
                                // do nothing.
                                if (!firstPath.equals(internalPath)) {
                                    if (getActivity() != null) {
                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                        manager.popBackStack();

                                        firstPath = firstPath.substring(0, firstPath.lastIndexOf("/"));
                                    }
                                }
                            }

                        } else {
                            if (!firstPath.equals(internalPath)) {
                                // contains() is a text match on the path strings. Position -1
                                // tells the new instance that no list row is behind it.
                                if (firstPath.contains(internalPath)) {
                                    SdCardActivity.actionsLocked = true;
                                    returnPath = internalPath;

                                    Fragment fragment = new StorageBrowserFragment();

                                    Bundle args = new Bundle();
                                    args.putString("return_path", returnPath);
                                    args.putInt("position", -1);
                                    args.putString("storage_obj", internalPath);
                                    fragment.setArguments(args);
                                    FragmentManager frMng = getActivity().getSupportFragmentManager();
                                    frMng.beginTransaction().replace(R.id.mainLayout, fragment).commit();

                                }
                            }
                        }
                    }

                    // Every path through this handler ends with the lock released.
                    SdCardActivity.actionsLocked = false;
                }
            }

            @Override
            public void onCloseClick() {
                // Closes the browser. When the activity has extras, it first finishes the screen
                // held in RecycleBinState.secondFragment if its class is one of those listed. For
                // an ImageActivity or VideoActivity, it also finishes the ImagesActivityNew or
                // VideosActivityNew held in firstFragment. It then clears secondFragment. Classes
                // are compared by exact name, so a subclass matches none of them.
                if (!SdCardActivity.actionsLocked) {
                    if (getActivity() != null) {
                        Bundle extras = ((SdCardActivity) getActivity()).extras;
                        Activity activity = getActivity();
                        if (extras != null) {

                            SdCardActivity currentSdCardActivity = (SdCardActivity) activity;

                            if (RecycleBinState.secondFragment != null) {
                                if (RecycleBinState.secondFragment.getClass().getName().equals(StorageActivity.class.getName())) {
                                    StorageActivity secondFragment = (StorageActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(SdCardActivity.class.getName())) {
                                    SdCardActivity secondFragment = (SdCardActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(DocumentActivity.class.getName())) {
                                    DocumentActivity secondFragment = (DocumentActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(ImagesActivityNew.class.getName())) {
                                    ImagesActivityNew secondFragment = (ImagesActivityNew) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(ImageActivity.class.getName())) {
                                    if (RecycleBinState.firstFragment != null && RecycleBinState.firstFragment.getClass().getName().equals(ImagesActivityNew.class.getName())) {
                                        ImagesActivityNew firstFragment = (ImagesActivityNew) RecycleBinState.firstFragment;
                                        firstFragment.finish();
                                        RecycleBinState.firstFragment = null;
                                    }
                                    ImageActivity secondFragment = (ImageActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(VideosActivityNew.class.getName())) {
                                    VideosActivityNew secondFragment = (VideosActivityNew) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(VideoActivity.class.getName())) {
                                    if (RecycleBinState.firstFragment != null && RecycleBinState.firstFragment.getClass().getName().equals(VideosActivityNew.class.getName())) {
                                        VideosActivityNew firstFragment = (VideosActivityNew) RecycleBinState.firstFragment;
                                        firstFragment.finish();
                                        RecycleBinState.firstFragment = null;
                                    }
                                    VideoActivity secondFragment = (VideoActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(MusicActivity.class.getName())) {
                                    MusicActivity secondFragment = (MusicActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(ApkActivityNew.class.getName())) {
                                    ApkActivityNew secondFragment = (ApkActivityNew) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(ZipActivity.class.getName())) {
                                    ZipActivity secondFragment = (ZipActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(RecentActivity.class.getName())) {
                                    RecentActivity secondFragment = (RecentActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(FavouriteActivity.class.getName())) {
                                    FavouriteActivity secondFragment = (FavouriteActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }
                                if (RecycleBinState.secondFragment.getClass().getName().equals(RecycleActivity.class.getName())) {
                                    RecycleActivity secondFragment = (RecycleActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();
                                }

                                RecycleBinState.secondFragment = null;
                            }
                            currentSdCardActivity.finish();
                        } else {
                            activity.finish();
                        }
                    }
                }
            }
        }, 9);
        gridRecycler.setAdapter(folderAdapter);

        // Arguments are present when this class pushes a child instance.
        Bundle i = getArguments();
        if (i != null) {
            returnPath = i.getString("return_path");
            // The breadcrumb navigation passes a plain path under this key.
            Object storageObject = i.getSerializable("storage_obj");
            storageItem = storageObject instanceof FileItem2 ? (FileItem2) storageObject : null;
            position = i.getInt("position");

        } else {
            returnPath = null;
        }

        // The folder to load is chosen in this order: the "return_path" argument, then the
        // activity's startPath, then the removable storage root.
        String clipboardPath = returnPath;

        if (returnPath != null) {
            currentPath = returnPath;

        } else {
            if (((SdCardActivity) getActivity()).startPath != null) {
                currentPath = ((SdCardActivity) getActivity()).startPath;
                clipboardPath = ((SdCardActivity) getActivity()).startPath;

            } else {
                currentPath = StorageUtils.getRemovableStoragePath(getActivity());
                clipboardPath = StorageUtils.getRemovableStoragePath(getActivity());
            }
        }

        // Loading relies on folderAdapter and the views set up above, so it runs after they are
        // built.
        loadPath(clipboardPath, getActivity());

        createFolderButton.setOnClickListener(view -> {
            // Shows the new folder dialog.
            if (!SdCardActivity.actionsLocked) {
                // The lock stays set while the new-folder dialog is open; the OK, cancel and
                // dismiss listeners attached below handle what follows.
                SdCardActivity.actionsLocked = true;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                View view2 = getLayoutInflater().inflate(R.layout.dialog_new_folder, null);
                builder.setView(view2);

                final EditText input = view2.findViewById(R.id.dialog_text_folder_name);
                final Button dialogOkButton = view2.findViewById(R.id.dialog_ok_folder_button);
                final Button dialogCancelButton = view2.findViewById(R.id.dialog_cancel_button);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                input.setOnFocusChangeListener(new CreateFolderSoftInputFocusListener(dialog));
                input.requestFocus();

                dialog.show();
                // Listeners are attached after show(). The OK listener receives this fragment, the
                // input field and the dialog.
                dialogOkButton.setOnClickListener(new CreateFolderClickListener(this, input, dialog));

                dialogCancelButton.setOnClickListener(new CancelDialogClickListener(dialog));

                dialog.setOnDismissListener(new SdCardNewFolderDismissListener());
            }
        });


        rescanButton.setOnClickListener(view -> {
            if (!SdCardActivity.actionsLocked) {
                // The rescan task runs on its own thread with this fragment, and the lock is left
                // set for it.
                SdCardActivity.actionsLocked = true;
                new Thread(new ShareFilesTask(this)).start();
            }
        });


        moreButton.setOnClickListener(new ScanClickListener(this));

        internalStorageButton.setOnClickListener(view -> {
            if (!SdCardActivity.actionsLocked) {
                // Both storage buttons open the same chooser sheet. The flag passed in decides
                // which background task each button on the sheet starts.
                SdCardActivity.actionsLocked = true;
                showStorageChooser(false);
            }
        });


        sdCardButton.setOnClickListener(view -> {
            if (!SdCardActivity.actionsLocked) {
                SdCardActivity.actionsLocked = true;
                showStorageChooser(true);
            }
        });


        sortButton.setOnClickListener(new MenuClickListener(this));


        cancelText.setOnClickListener(view -> {
            if (!SdCardActivity.actionsLocked) {
                // Cancelling the paste replaces RecycleBinState.selectedPaths with an empty list
                // and closes the activity; the lock is not released here.
                SdCardActivity.actionsLocked = true;
                RecycleBinState.selectedPaths = new ArrayList<>();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


        confirmText.setOnClickListener(view -> {
            if (!SdCardActivity.actionsLocked) {
                SdCardActivity.actionsLocked = true;
                if (getActivity() != null) {

                    // copyMode and whether a clipboard path is set pick one of four tasks; with a
                    // clipboard path, an SdCardActivity recorded as the second screen is finished
                    // first. A copy goes through copyWithProgress (SdCardClipboardCopyTask, SdCardCopyFilesTask), a
                    // move through copyDirectoryTree, which deletes the sources (SdCardClipboardMoveTask,
                    // SdCardMoveFilesTask).
                    if (((SdCardActivity) getActivity()).copyMode) {
                        if (((SdCardActivity) getActivity()).clipboardPath != null) {
                            pasteBar.setVisibility(View.GONE);
                            if (RecycleBinState.secondFragment != null) {
                                if (RecycleBinState.secondFragment.getClass().getName().equals(SdCardActivity.class.getName())) {
                                    SdCardActivity secondFragment = (SdCardActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();

                                    RecycleBinState.secondFragment = null;
                                }
                            }
                            // copiedCount is zeroed before the dialog appears, so the task's first
                            // tick shows 1.
                            copiedCount = 0;
                            showProgressDialog("Copying Files");
                            new Thread(new SdCardClipboardCopyTask(this)).start();
                        } else {
                            pasteBar.setVisibility(View.GONE);
                            copiedCount = 0;
                            showProgressDialog(getString(R.string.copying_msg));
                            new Thread(new SdCardCopyFilesTask(this)).start();
                        }
                    } else {
                        if (((SdCardActivity) getActivity()).clipboardPath != null) {
                            pasteBar.setVisibility(View.GONE);
                            if (RecycleBinState.secondFragment != null) {
                                if (RecycleBinState.secondFragment.getClass().getName().equals(SdCardActivity.class.getName())) {
                                    SdCardActivity secondFragment = (SdCardActivity) RecycleBinState.secondFragment;
                                    secondFragment.finish();

                                    RecycleBinState.secondFragment = null;
                                }
                            }
                            copiedCount = 0;
                            showProgressDialog("Moving Files");
                            new Thread(new SdCardClipboardMoveTask(this)).start();
                        } else {
                            pasteBar.setVisibility(View.GONE);
                            copiedCount = 0;
                            showProgressDialog(getString(R.string.moving_msg));
                            new Thread(new SdCardMoveFilesTask(this)).start();
                        }
                    }
                } else {
                    // With no activity no task is started, so the lock is released at once.
                    SdCardActivity.actionsLocked = false;
                }
            }
        });

        return v;
    }

    /** The activity's list/grid menu item: same switch as on reuse in onCreateView. */
    public void applyLayoutMode(boolean tileMode) {
        SdCardActivity activity = (SdCardActivity) getActivity();
        if (activity.optionsMenu != null) {
            // The menu icon shows the other mode: the list icon while tiles are on, and the grid
            // icon while the list is on.
            activity.optionsMenu.findItem(R.id.disk_scan_layout).setIcon(tileMode ? R.drawable.ic_menu_list_new : R.drawable.ic_menu_grid_new);
        }
        // The adapter and the activity are told the new mode before the padding and layout manager
        // are swapped.
        fileAdapter.setGridMode(tileMode);
        activity.setGridMode(tileMode);
        if (tileMode) {
            recyclerView.setPadding(sidePadding / 2, 0, sidePadding / 2, sidePadding);
            recyclerView.setAdapter(fileAdapter);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            recyclerView.setAdapter(fileAdapter);
            recyclerView.setLayoutManager(listLayoutManager);
        }
    }

    public static void openFileWithType(StorageBrowserFragment context, Uri uri, FragmentActivity activity, int type, boolean isGif) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, ((type == 1) ? "application/pdf" : ((type == 2) ? "application/msword" : ((type == 3) ? "application/vnd.ms-excel" : ((type == 4) ? "application/vnd.ms-powerpoint" : ((type == 5) ? "text/plain" : ((type == 6) ? "application/vnd.android.package-archive" : ((type == 7) ? "application/x-rar-compressed" : ((type == 8) ? "application/zip" : ((type == 9) ? "audio/x-wav" : ((type == 11) ? (isGif ? "image/gif" : "image/jpeg") : ((type == 12) ? "video/*" : "*/*"))))))))))));
            // The read grant lets the receiving app open the FileProvider URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            InterstitialHelper.showAd();
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            SdCardActivity.actionsLocked = false;
            if (context.getActivity() != null) {
                Toast.makeText(context.getActivity().getApplicationContext(), context.getString(R.string.no_app_to_open_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void openMediaViewer(StorageBrowserFragment fragment, int position, FileItem2 item) {
        // Opens the in-app viewer: ImageViewerActivity for type 11, VideoViewerActivity for 12,
        // and MusicPlayerActivity for any other type. A video first pauses playback on the
        // activity's mainService when that is non-null.
        if (item.fileType == 12 && fragment.getActivity() != null) {
            if (((SdCardActivity) fragment.getActivity()).mainService != null) {
                ((SdCardActivity) fragment.getActivity()).mainService.pausePlayback();
            }
        }

        // Positions are passed for both lists. With a filter, adapter_position is the row's index
        // in items and filter_position is its index in filteredItems; without one, filter_position
        // stays -1. Example: items a,b,c,d,e filtered to c,e, with position 1, gives 4 and 1.
        int filterAdapterPosition = -1, adapterPosition = -1;
        if (fragment.fileAdapter.filteredItems != null) {
            adapterPosition = fragment.fileAdapter.items.indexOf(fragment.fileAdapter.filteredItems.get(position));
            filterAdapterPosition = position;
        } else {
            adapterPosition = position;
        }

        Class<?> clss;
        if (item.fileType == 11) {
            clss = ImageViewerActivity.class;

        } else if (item.fileType == 12) {
            clss = VideoViewerActivity.class;

        } else {
            clss = MusicPlayerActivity.class;
        }
        Intent intent = new Intent(fragment.getActivity() != null ? fragment.getActivity() : fragment.hostActivity, clss);
        intent.putExtra("Serializable_Extra", item);
        intent.putExtra("adapter_position", adapterPosition);
        intent.putExtra("filter_position", filterAdapterPosition);

        // Only the image viewer is started for a result. Request code 4986 is the one whose
        // deletedList onActivityResult reads back.
        if (item.fileType == 11) {
            fragment.startActivityForResult(intent, 4986, null);

        } else {
            fragment.startActivity(intent);
        }
    }

    /**
     * Clearing rootView makes the next call to onCreateView() inflate and set up the view from scratch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // The progress dialog is dismissed here as well, so it does not outlive the view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Adds up file lengths under dir recursively; a plain file returns its own length. A directory
     * that cannot be listed adds 0, and folders add nothing for themselves. Example: a folder with
     * a 10-byte file and a subfolder holding a 5-byte file gives 15.
     */
    public static long getFolderSize(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // Recursive call if it's a directory
                    if (fileList[i].isDirectory()) {
                        result += getFolderSize(fileList[i]);
                    } else {
                        // Sum the file size in bytes
                        result += fileList[i].length();
                    }
                }
            }
            return result; // return the file size
        }
        return dir.length();
    }

    @Override
    public void onPause() {
        super.onPause();
        SdCardActivity.actionsLocked = false;
    }

    @Override
    public void onDetach() {
        // hostActivity is cleared here and set again in onAttach(); it is the fallback context
        // whenever getActivity() returns null.
        super.onDetach();
        hostActivity = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity is set only when the context is an SdCardActivity; otherwise it keeps its
        // previous value.
        if (context instanceof SdCardActivity) {
            hostActivity = (SdCardActivity) context;
        }
    }

    /**
     * Copies the file f1 to f2. From Android R it uses a FileChannel transfer and lets any
     * IOException reach the caller. Below R it writes through the DocumentFile that
     * FileOperation.fromFile returns for f2, in 1024-byte chunks, and wraps any failure in an
     * IOException.
     */
    public void copyFile(File f1, File f2) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FileChannel srcChannel = null, dstChannel = null;
            try {
                // f2's parent folders must exist before its output stream can be opened.
                if (!f2.getParentFile().exists()) {
                    f2.getParentFile().mkdirs();
                }
                if (!f2.exists()) {
                    f2.createNewFile();
                }

                srcChannel = new FileInputStream(f1).getChannel();
                dstChannel = new FileOutputStream(f2).getChannel();
                // Copy the bits from instream to outstream
                dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            } finally {
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (dstChannel != null) {
                    dstChannel.close();
                }
            }
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                if (!f2.getParentFile().exists()) {
                    f2.getParentFile().mkdirs();
                }
                in = new FileInputStream(f1.getPath());
                DocumentFile df = FileOperation.fromFile(f2, false, getActivity() != null ? getActivity() : hostActivity);
                out = getActivity().getContentResolver().openOutputStream(df.getUri());
                // Example: a 2500-byte file takes reads of 1024, 1024 and 452 bytes, after which
                // read returns -1 and the loop ends.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                // Below R, copy errors are logged and passed on to the caller as an IOException.
                Log.e("tag", e.getMessage());
                throw new IOException(e);
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }

        // The media scan runs for f2 once the copy has finished without an exception.
        MediaScannerConnection.scanFile(getActivity(), new String[]{f2.getAbsolutePath()}, null, new ScanListener());
    }

    /**
     * Copies source into dest under fileName, recursing into folders. i is the caller's index for
     * a top-level entry; nested calls pass -123 so they copy without advancing progress. A failure
     * is caught in the call where it happens, shows a toast and prints the trace. The enclosing
     * loop keeps going, but a top-level entry that fails itself does not advance the count.
     */
    public void copyWithProgress(int i, String source, String dest, String fileName) {
        try {
            File f1 = new File(source);
            File f2 = new File(dest, fileName);

            File fin = f1;
            if (fin.isDirectory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File fout = f2;
                    // mkdir creates only the last level, so dest must already exist. Each
                    // recursion level creates its own folder before copying into it.
                    if (!fout.exists()) {
                        fout.mkdir();
                    }

                    for (String fileInFolder : fin.list()) {
                        copyWithProgress(-123, new File(f1, fileInFolder).getPath(), fout.getPath(), new File(f1, fileInFolder).getName());
                    }
                } else {
                    File fout = f2;
                    if (!fout.exists()) {
                        // Below R, the folder is created through FileOperation.fromFile with true
                        // instead of File.mkdir().
                        FileOperation.fromFile(fout, true, getActivity() != null ? getActivity() : hostActivity);
                    }

                    for (String fileInFolder : fin.list()) {
                        copyWithProgress(-123, new File(f1, fileInFolder).getPath(), fout.getPath(), new File(f1, fileInFolder).getName());
                    }
                }
            } else {
                copyFile(fin, f2);
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    // Only the top-level entry counts towards progress; nested calls pass -123.
                    if (i != -123) {
                        copiedCount += 1;
                        progressBar.setProgress(copiedCount);
                        // With a bar max of 4, the second top-level entry sets progress to 2 and
                        // the percent to (int)(2 / 4 * 100) = 50.
                        StringConcat.appendMaxAndShow(progressBar, new StringBuilder().append(copiedCount).append("/"), progressText);
                        StringConcat.setProgressText((int) ((float) copiedCount / progressBar.getMax() * 100.0F), "%", percentText);
                    }
                });
            }
        } catch (Exception e1) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.operation_unsuccesful), Toast.LENGTH_SHORT).show());
            }
            e1.printStackTrace();
        }

    }

    /**
     * Returns a name based on d_name that does not yet exist in toLoc. It splits off the extension
     * (none for folders or dotless names) and drops a trailing "(n)" counter. Then, if d_name is
     * taken, it tries name(1), name(2) and so on. Example: with photo.jpg and photo(1).jpg
     * present, "photo(1).jpg" becomes "photo(2).jpg".
     */
    public String uniqueFileName(String toLoc, String d_name) {
        String extension = "";
        String fileName = "";

        File fname = new File(PathUtils.concat(toLoc, d_name));
        int dotIndex = d_name.lastIndexOf(".");
        extension = fname.isDirectory() || dotIndex < 0 ? "" : d_name.substring(dotIndex);
        fileName = fname.isDirectory() || dotIndex < 0 ? d_name : d_name.substring(0, dotIndex);
        String fin_name = fileName;

        // The counter is stripped only when the text between the last "(" and the last ")" is
        // digits or spaces and the first ")" is the final character. So "a(3)" becomes "a", while
        // "a(x)" and "a(1)(2)" stay as they are.
        if (fin_name.contains("(")) {
            if (fin_name.contains(")")) {
                String lastVal = fin_name.substring(fin_name.lastIndexOf("(") + 1, fin_name.lastIndexOf(")"));
                if (lastVal.matches("[0-9 ]+") && fin_name.indexOf(")") == fin_name.length() - 1) {
                    fin_name = fin_name.substring(0, fin_name.lastIndexOf("("));
                }
            }
        }

        // When d_name is free it is returned unchanged, counter included; the probe loop runs only
        // for a name that is taken.
        if (fname.exists()) {
            int i = 1;
            while (new File(fname.getParent() + "/" + fin_name + "(" + i + ")" + extension).exists()) {
                i++;
            }
            d_name = new File(fname.getParent() + "/" + fin_name + "(" + i + ")" + extension).getName();
        }
        return d_name;
    }

    /**
     * Deletes depth first. Below R, nothing is deleted while getActivity() is null, and paths on removable
     * storage are deleted through their document file instead of File.delete(). Errors are printed
     * and dropped.
     */
    public void deleteFile(File fileOrDirectory) {
        // hasRemovable is looked up again on every recursive call.
        boolean hasRemovable = StorageUtils.hasRemovableStorage(getActivity());
        try {
            // From R, children are deleted first and File.delete() at the end of the try removes
            // the entry itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteFile(child);
                    }
                }
            } else {
                if (getActivity() == null) {
                    return;
                }
                String filePath = fileOrDirectory.getPath();
                if (hasRemovable) {
                    // The removable root is matched with contains() on the path text. Such paths
                    // are deleted through their DocumentFile and return before File.delete().
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(getActivity()))) {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteFile(child);
                            }
                        }
                        DocumentFile df = FileOperation.fromFile(fileOrDirectory, false, getActivity());
                        df.delete();
                        return;
                    } else {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteFile(child);
                            }
                        }
                    }
                } else {
                    if (fileOrDirectory.isDirectory()) {
                        for (File child : fileOrDirectory.listFiles()) {
                            deleteFile(child);
                        }
                    }
                }
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the delete confirmation dialog. The message depends on folder. The option rows depend
     * on the keep-deleted-files setting and on deleteToRecycle: with the setting on, true shows
     * ll1 and false shows ll2; with it off, both are hidden.
     */
    public void showDeleteConfirm(boolean deleteToRecycle, FragmentActivity activity, boolean folder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view2 = getLayoutInflater().inflate(R.layout.dialog_delete_files, null);
        builder.setView(view2);

        RelativeLayout ll1 = view2.findViewById(R.id.ll1);
        RelativeLayout ll2 = view2.findViewById(R.id.ll2);
        AppCompatImageView ivCheckBox = view2.findViewById(R.id.ivCheckBox);
        TextView textDeleteMessage = view2.findViewById(R.id.textDeleteMessage);
        textDeleteMessage.setText(getString(folder ? R.string.selection_del : R.string.selection_move));

        final Button dialogOkButton = view2.findViewById(R.id.dialog_ok_button);
        final Button dialogCancelButton = view2.findViewById(R.id.dialog_cancel_button);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A one-element array, so the checkbox listener can flip the value and the confirm
        // listener can read it later.
        boolean[] cCheckBox = {false};

        ivCheckBox.setImageResource(R.drawable.ic_check_inactive);

        if (prefs.isKeepDeletedFiles()) {
            if (!deleteToRecycle) {
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
            } else {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
            }
        } else {
            ll1.setVisibility(View.GONE);
            ll2.setVisibility(View.GONE);
        }
        dialog.show();
        ivCheckBox.setOnClickListener(new CheckableIconClickListener(cCheckBox, ivCheckBox));
        dialogOkButton.setOnClickListener(new DialogConfirmClickListener(this, deleteToRecycle, cCheckBox, dialog));
        dialogCancelButton.setOnClickListener(new StorageDialogCloseClickListener(dialog));

        dialog.setOnDismissListener(new SdCardSettingsDismissListener());
    }

    public void deleteSelected() {
        // Starts a delete batch: the counter is zeroed, the progress dialog is shown, and
        // ScanSelectionTask runs on a new thread with this fragment.
        copiedCount = 0;
        showProgressDialog(getString(R.string.dialog_delete_title));
        new Thread(new ScanSelectionTask(this)).start();
    }

    public void restoreNormalToolbar(Toolbar toolbar, SdCardActivity context) {
        // Leaves selection mode: back icon, app name title, normal toolbar, selection bar hidden
        // and bottom bar shown, then clearSelection() on the adapter.
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setElevation(0);

        context.restoreToolbar();

        selectionBar.setVisibility(View.GONE);
        fileAdapter.setSelectionMode(false);
        bottomBar.setVisibility(View.VISIBLE);

        fileAdapter.clearSelection();
    }

    public void showSearchToolbar(Toolbar toolbar, SdCardActivity context) {
        // Works like restoreNormalToolbar but returns to search: the bottom bar stays hidden, and
        // the search input and its clear button are shown with focus on the input.
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setElevation(0);

        context.showSearchBar();

        selectionBar.setVisibility(View.GONE);
        fileAdapter.setSelectionMode(false);
        bottomBar.setVisibility(View.GONE);

        fileAdapter.clearSelection();

        SdCardActivity activity = (SdCardActivity) getActivity();

        activity.searchInput.setVisibility(View.VISIBLE);
        activity.clearSearchButton.setVisibility(View.VISIBLE);

        activity.searchInput.requestFocus();
    }


    /**
     * Deletes dir and everything under it and removes matching favourite records. For a top-level
     * call it also removes the row from the adapter and advances progress. index is the row in the
     * visible list; nested calls pass -123. Below R with no activity, nothing is deleted from
     * disk, the favourite step still runs, and the list step is skipped.
     */
    public void deleteAndRemove(File dir, int index) {
        boolean hasRemovable = StorageUtils.hasRemovableStorage(getActivity());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (dir.isDirectory()) {
                    for (File child : dir.listFiles()) {
                        deleteAndRemove(child, -123);
                    }
                }
                dir.delete();
            } else {
                if (getActivity() != null) {
                    String filePath = dir.getPath();
                    if (hasRemovable) {
                        if (filePath.contains(StorageUtils.getRemovableStoragePath(getActivity()))) {
                            if (dir.isDirectory()) {
                                for (File child : dir.listFiles()) {
                                    deleteAndRemove(child, -123);
                                }
                            }
                            DocumentFile df = FileOperation.fromFile(dir, false, getActivity());
                            df.delete();
                        } else {
                            if (dir.isDirectory()) {
                                for (File child : dir.listFiles()) {
                                    deleteAndRemove(child, -123);
                                }
                            }
                            dir.delete();
                        }
                    } else {
                        if (dir.isDirectory()) {
                            for (File child : dir.listFiles()) {
                                deleteAndRemove(child, -123);
                            }
                        }
                        dir.delete();
                    }
                }
            }

            // Favourites are matched by path: a nested entry uses its own path, and a top-level
            // one uses the path of its row in the visible list.
            if (index == -123) {
                if (dataBase.favFileDao().getByPath(dir.getPath()) != null) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(dir.getPath()));
                }
            } else if (fileAdapter.filteredItems != null) {
                if (dataBase.favFileDao().getByPath(fileAdapter.filteredItems.get(index).filePath) != null) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(fileAdapter.filteredItems.get(index).filePath));
                }
            } else {
                if (dataBase.favFileDao().getByPath(fileAdapter.items.get(index).filePath) != null) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(fileAdapter.items.get(index).filePath));
                }
            }

            // With a filter, the row's index in the full list is taken here on the worker thread,
            // through mapToSourceIndex, before the removal runs on the UI thread.
            int origPos = -1;
            if (fileAdapter.filteredItems != null) {
                origPos = fileAdapter.mapToSourceIndex(index);
            }

            int finalPos = origPos;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index != -123) {

                            if (fileAdapter.filteredItems != null) {
                                // Each removal is bounds-checked, so an out-of-range index, or -1
                                // from finalPos, removes nothing but still advances the count.
                                if (fileAdapter.filteredItems.size() > 0 && index >= 0 && index < fileAdapter.filteredItems.size()) {
                                    fileAdapter.filteredItems.remove(index);
                                }
                                if (fileAdapter.items.size() > 0 && finalPos >= 0 && finalPos < fileAdapter.items.size()) {
                                    fileAdapter.items.remove(finalPos);
                                }
                            } else {
                                if (fileAdapter.items.size() > 0 && index >= 0 && index < fileAdapter.items.size()) {
                                    fileAdapter.items.remove(index);
                                }
                            }

                            copiedCount += 1;

                            progressBar.setProgress(copiedCount);
                            StringBuilder builder = new StringBuilder().append(copiedCount).append("/");
                            StringConcat.appendMaxAndShow(progressBar, builder, progressText);
                            StringConcat.setProgressText((int) ((float) copiedCount / progressBar.getMax() * 100.0F), "%", percentText);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void chooseAppForType(Uri uri, FragmentActivity activity, int type) {
        // Runs OpenWithChooserTask on a new thread with this fragment, the type code, the URI and
        // the activity.
        new Thread(new OpenWithChooserTask(this, type, uri, activity)).start();
    }

    /**
     * Builds FileItem2 rows for the entries of toLocation, taking video durations from MediaStore.
     * A folder that does not exist gives an empty list. Each row is inserted at index 0, so the
     * list comes out in reverse listFiles() order.
     */
    public ArrayList<FileItem2> scanFolder(String toLocation) {
        ArrayList<FileItem2> list = new ArrayList<>();
        ArrayList<MediaInfo> mediaList = new ArrayList<>();
        File f = new File(toLocation);

        if (f.exists()) {
            int count = 0;

            Context context = getActivity() != null ? getActivity() : hostActivity;

            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor;
            Uri uri;

            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.DURATION};

            // The second pattern ends in "/%/%", which matches paths with another slash after the
            // folder's own. With /s/A, a video at /s/A/v.mp4 is kept and one at /s/A/B/v.mp4 is
            // excluded.
            String selection = MediaStore.MediaColumns.DATA + " LIKE ? AND " + MediaStore.MediaColumns.DATA + " NOT LIKE ? ";
            String[] selectionArgs = {PathUtils.concat("%", toLocation, "%"), PathUtils.concat("%", toLocation, "/%/%")};
            // Videos are ordered newest first by the images DATE_TAKEN column.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                int columnDATA = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int columnDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

                while (cursor.moveToNext()) {
                    try {
                        String filePath = cursor.getString(columnDATA);
                        String fileDuration = FormatUtils.formatDuration(cursor.getLong(columnDuration));

                        File tempFile = new File(cursor.getString(columnDATA));

                        // A row is skipped when its file no longer exists, when it sits under the
                        // recycle bin folder, or when it is hidden while hidden files are off.
                        if (tempFile.exists() && !tempFile.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {
                            File file = new File(tempFile.getAbsolutePath());

                            if (prefs.isShowHiddenFile()) {
                                if (file.exists()) {
                                    mediaList.add(new MediaInfo(filePath, fileDuration));
                                }
                            } else {
                                if (file.exists() && !tempFile.isHidden()) {
                                    mediaList.add(new MediaInfo(filePath, fileDuration));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
            }

            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Type codes: 1 pdf, 2 doc, 3 sheet, 4 slide, 5 text, 6 apk, 7 rar, 8 zip,
                    // 9 audio, 10 folder, 11 image, 12 video, 0 other known, 100 unknown.
                    int type = 100;
                    String duration = null;

                    String name = file.getName();
                    count = 0;
                    File temp = new File(file.getAbsolutePath());
                    if (temp.isDirectory()) {
                        type = 10;

                    } else {
                        String absolutePath = file.getAbsolutePath();
                        // The extension is the text after the last dot of the whole path. For a
                        // dotless name such as /s/README that is the whole path, MimeTypeMap finds
                        // no type, and the entry keeps code 100.
                        String extension = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
                        String mimeType;
                        if (extension != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        } else {
                            mimeType = null;
                        }
                        if (mimeType != null) {
                            if (mimeType.equals("application/pdf")) {
                                type = 1;
                            } else if (mimeType.equals("application/msword")
                                    || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                type = 2;
                            } else if (mimeType.equals("application/vnd.ms-excel")
                                    || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                type = 3;
                            } else if (mimeType.equals("application/vnd.ms-powerpoint")
                                    || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                type = 4;
                            } else if (mimeType.equals("text/plain")) {
                                type = 5;
                            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                                type = 6;
                            } else if (mimeType.equals("application/vnd.rar")
                                    || mimeType.equals("application/x-rar-compressed")
                                    || mimeType.equals("application/rar")) {
                                type = 7;
                            } else if (mimeType.equals("application/zip")
                                    || mimeType.equals("application/x-zip-compressed")
                                    || mimeType.equals("multipart/x-zip")) {
                                type = 8;
                            } else if (mimeType.equals("audio/mpeg")
                                    || mimeType.equals("audio/mp4")
                                    || mimeType.equals("audio/x-wav")
                                    || mimeType.equals("audio/amr")
                                    || mimeType.equals("audio/amr-wb")
                                    || mimeType.equals("audio/ogg")
                                    || mimeType.equals("application/ogg")
                                    || mimeType.equals("audio/aac")
                                    || mimeType.equals("audio/aac-adts")
                                    || mimeType.equals("audio/x-matroska")
                                    || mimeType.equals("audio/midi")
                                    || mimeType.equals("audio/sp-midi")
                                    || mimeType.equals("audio/imelody")) {
                                type = 9;
                            } else if (mimeType.equals("image/jpeg")
                                    || mimeType.equals("image/gif")
                                    || mimeType.equals("image/png")
                                    || mimeType.equals("image/x-ms-bmp")
                                    || mimeType.equals("image/vnd.wap.wbmp")
                                    || mimeType.equals("image/webp")) {
                                type = 11;
                            } else if (mimeType.equals("video/mpeg")
                                    || mimeType.equals("video/mp4")
                                    || mimeType.equals("video/3gpp")
                                    || mimeType.equals("video/3gpp2")
                                    || mimeType.equals("video/x-matroska")
                                    || mimeType.equals("video/webm")
                                    || mimeType.equals("video/mp2ts")
                                    || mimeType.equals("video/avi")
                                    || mimeType.equals("video/quicktime")) {
                                type = 12;
                            } else {
                                // Any MIME type outside these lists gives code 0.
                                type = 0;
                            }
                        }

                    }

                    // listFiles() on a plain file returns null, so files get a count of 0. Folders
                    // count their children, including hidden ones only when hidden files are
                    // shown.
                    File[] filesCount = temp.listFiles();
                    if (filesCount != null) {
                        for (File tmp : filesCount) {
                            if (prefs.isShowHiddenFile()) {
                                count++;
                            } else {
                                if (!tmp.isHidden()) {
                                    count++;
                                }
                            }
                        }
                    }

                    // Videos take their duration from the MediaStore pass by exact path match,
                    // falling back to the fixed "00:35" string.
                    if (type == 12) {
                        for (int i = 0; i < mediaList.size(); i++) {
                            if (mediaList.get(i).path.equals(file.getPath())) {
                                duration = mediaList.get(i).duration;
                                break;
                            }
                        }

                        if (duration == null) {
                            duration = "00:35";
                        }
                    }

                    // Both branches build the same row and differ only in skipping hidden entries
                    // when hidden files are off. The favourite flag comes from a database lookup
                    // for each entry.
                    if (prefs.isShowHiddenFile()) {
                        if (file.exists()) {
                            FileItem2 imageData = new FileItem2(name, type, System.currentTimeMillis(), file.lastModified(), file.getPath(), file.length(), 0, count, dataBase.favFileDao().getByPath(file.getPath()) != null, false, false, System.currentTimeMillis(), "", null, duration);
                            list.add(0, imageData);
                        }
                    } else {
                        if (file.exists() && !temp.isHidden()) {
                            FileItem2 imageData = new FileItem2(name, type, System.currentTimeMillis(), file.lastModified(), file.getPath(), file.length(), 0, count, dataBase.favFileDao().getByPath(file.getPath()) != null, false, false, System.currentTimeMillis(), "", null, duration);
                            list.add(0, imageData);
                        }
                    }

                }
            }
        }
        return list;
    }

    public void openWithSavedApp(Uri uri, int type) {
        // For document types 1 to 5, opens with the app saved for that type, or starts the chooser
        // task when none is saved; other types do nothing here. Each type reads its class name
        // from a matching *_ACTIVITY_INFO_FOR_DOCS key.
        if (type == 1) {
            if (prefs.getPreferredPdfApp() != null) {
                openWithSavedApp(prefs.getPreferredPdfApp(), prefs.prefs.getString("PDF_ACTIVITY_INFO_FOR_DOCS", null), uri, "application/pdf", type);
            } else {
                chooseAppForType(uri, getActivity() != null ? getActivity() : hostActivity, type);
            }
        } else if (type == 2) {
            if (prefs.getPreferredDocApp() != null) {
                openWithSavedApp(prefs.getPreferredDocApp(), prefs.prefs.getString("DOC_ACTIVITY_INFO_FOR_DOCS", null), uri, "application/msword", type);
            } else {
                chooseAppForType(uri, getActivity() != null ? getActivity() : hostActivity, type);
            }
        } else if (type == 3) {
            if (prefs.getPreferredExcelApp() != null) {
                openWithSavedApp(prefs.getPreferredExcelApp(), prefs.prefs.getString("EXCEL_ACTIVITY_INFO_FOR_DOCS", null), uri, "application/vnd.ms-excel", type);
            } else {
                chooseAppForType(uri, getActivity() != null ? getActivity() : hostActivity, type);
            }
        } else if (type == 4) {
            if (prefs.getPreferredPptApp() != null) {
                openWithSavedApp(prefs.getPreferredPptApp(), prefs.prefs.getString("PPT_ACTIVITY_INFO_FOR_DOCS", null), uri, "application/vnd.ms-powerpoint", type);
            } else {
                chooseAppForType(uri, getActivity() != null ? getActivity() : hostActivity, type);
            }
        } else if (type == 5) {
            if (prefs.getPreferredTxtApp() != null) {
                openWithSavedApp(prefs.getPreferredTxtApp(), prefs.prefs.getString("TXT_ACTIVITY_INFO_FOR_DOCS", null), uri, "text/plain", type);
            } else {
                chooseAppForType(uri, getActivity() != null ? getActivity() : hostActivity, type);
            }
        }
    }

    public void openWithSavedApp(String packageName, String classStr, Uri uri, String mimeType, int type) {
        // Opens uri with the explicit package and class saved for the type. If that fails for any
        // reason, both saved values for the type are cleared and the first overload is called
        // again, which takes the chooser path once the cleared package reads back as null.
        try {
            Intent openIntent = new Intent();
            openIntent.setComponent(new ComponentName(packageName, classStr));
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openIntent.setDataAndType(uri, mimeType);
            InterstitialHelper.showAd();
            startActivity(openIntent);
        } catch (Exception e) {

            if (type == 1) {  // PDF

                prefs.setPreferredPdfApp(null);
                prefs.setPdfActivityInfo(null);

            } else if (type == 2) {  // DOC

                prefs.setPreferredDocApp(null);
                prefs.setDocActivityInfo(null);

            } else if (type == 3) {  // SHEET

                prefs.setPreferredExcelApp(null);
                prefs.setExcelActivityInfo(null);

            } else if (type == 4) {  // SLIDE

                prefs.setPreferredPptApp(null);
                prefs.setPptActivityInfo(null);

            } else if (type == 5) {  // TEXT

                prefs.setPreferredTxtApp(null);
                prefs.setTxtActivityInfo(null);
            }

            openWithSavedApp(uri, type);
            e.printStackTrace();
        }
    }

    /**
     * Does the same copy as copyFile, but copy errors are caught and reported through the return
     * value instead of thrown. Only close() failures can still throw, plus, on R, the parent and
     * file creation before the try. The media scan runs for f2 whether or not the copy worked.
     */
    public boolean copyFileChecked(File f1, File f2) throws IOException {
        boolean copied = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!f2.getParentFile().exists()) {
                f2.getParentFile().mkdirs();
            }
            if (!f2.exists()) {
                f2.createNewFile();
            }

            FileChannel srcChannel = null, dstChannel = null;

            try {
                srcChannel = new FileInputStream(f1).getChannel();
                dstChannel = new FileOutputStream(f2).getChannel();
                dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            } catch (Exception e) {
                e.printStackTrace();
                copied = false;
            } finally {
                if (srcChannel != null) {
                    srcChannel.close();
                }
                if (dstChannel != null) {
                    dstChannel.close();
                }
            }
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                if (!f2.getParentFile().exists()) {
                    f2.getParentFile().mkdirs();
                }
                in = new FileInputStream(f1.getPath());
                DocumentFile df = FileOperation.fromFile(f2, false, getActivity() != null ? getActivity() : hostActivity);
                out = getActivity().getContentResolver().openOutputStream(df.getUri());
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                copied = false;
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
        }

        MediaScannerConnection.scanFile(getActivity(), new String[]{f2.getAbsolutePath()}, null, new ScanListener());
        return copied;
    }

    /**
     * Moves source to destPath/fileName. Each file is copied with copyFileChecked, and its source
     * is deleted only when that returns true. A source folder is deleted after its children only
     * if it is then empty, so anything that failed stays in place. index works as in
     * copyWithProgress, with -123 for nested calls. Errors are printed only, with no toast.
     */
    public void copyDirectoryTree(String sourcePath, String destPath, String fileName, DocumentFile df, int index) {
        try {
            File f1 = new File(sourcePath);
            File f2 = new File(destPath, fileName);

            File fin = f1;
            if (fin.isDirectory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File fout = f2;
                    if (!fout.exists()) {
                        fout.mkdir();
                    }

                    for (String fileInFolder : fin.list()) {
                        copyDirectoryTree(new File(f1, fileInFolder).getPath(), fout.getPath(), new File(f1, fileInFolder).getName(), df, -123);
                    }
                } else {
                    DocumentFile argDf = null;

                    File fout = f2;
                    if (!fout.exists()) {
                        // Below R, the new folder's DocumentFile is passed to the nested calls as
                        // df; when the folder already exists, null is passed.
                        argDf = FileOperation.fromFile(fout, true, getActivity() != null ? getActivity() : hostActivity);
                    }

                    for (String fileInFolder : fin.list()) {
                        copyDirectoryTree(new File(f1, fileInFolder).getPath(), fout.getPath(), new File(f1, fileInFolder).getName(), argDf, -123);
                    }
                }

                // fin.list() is read again after the children have been moved. An empty result
                // means every child left, so the folder itself is deleted.
                if (fin.list() != null) {
                    if (Objects.requireNonNull(fin.list()).length == 0) {
                        deleteFile(fin);
                    }
                }

            } else {
                if (copyFileChecked(fin, f2)) {
                    deleteFile(fin);
                }
            }

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (index != -123) {
                            copiedCount += 1;
                            progressBar.setProgress(copiedCount);
                            StringBuilder builder = new StringBuilder().append(copiedCount).append("/");
                            StringConcat.appendMaxAndShow(progressBar, builder, progressText);
                            StringConcat.setProgressText((int) ((float) copiedCount / progressBar.getMax() * 100.0F), "%", percentText);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Handles the favourite, details and rename menu items, returning true for them even while
        // the lock blocks the action; any other item returns false. Details and rename need
        // selection mode with isSingleSelected() true; otherwise the lock is released again.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.ad_to_fav) {
            if (!SdCardActivity.actionsLocked) {
                SdCardActivity.actionsLocked = true;
                // Favourites are toggled only in selection mode, on a worker thread given this
                // fragment and the menu item.
                if (fileAdapter.selectionMode) {
                    new Thread(new SdCardFavoriteToggleTask(this, menuItem)).start();
                } else {
                    SdCardActivity.actionsLocked = false;
                }
            }
            return true;

        } else if (itemId == R.id.details) {
            if (!SdCardActivity.actionsLocked) {
                SdCardActivity.actionsLocked = true;
                if (fileAdapter.selectionMode && fileAdapter.isSingleSelected()) {
                    // The details are read from fileAdapter.items at the index from
                    // getSelectedPosition().
                    int index = fileAdapter.getSelectedPosition();

                    Context context = getActivity();

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view2 = getLayoutInflater().inflate(R.layout.dialog_property, null);
                    builder.setView(view2);

                    AppCompatImageView dialogImage = view2.findViewById(R.id.file_property_icon);
                    AppCompatImageView viewBlur = view2.findViewById(R.id.libraryView);
                    AppCompatImageView icPlay = view2.findViewById(R.id.icPlay);
                    Button dialogOkButton = view2.findViewById(R.id.dialog_ok_folder_button);
                    TextView fileName = view2.findViewById(R.id.file_name_text);
                    TextView fileSize = view2.findViewById(R.id.file_size_text);
                    TextView fileLocation = view2.findViewById(R.id.file_location_text);
                    TextView lastModified = view2.findViewById(R.id.file_last_mod_text);
                    TextView dateCreation = view2.findViewById(R.id.file_creation_text);

                    String name = fileAdapter.items.get(index).fileName;
                    double size = fileAdapter.items.get(index).fileSize;
                    String location = fileAdapter.items.get(index).filePath;
                    int type = fileAdapter.items.get(index).fileType;
                    long creationTime = Long.parseLong("" + fileAdapter.items.get(index).modifiedTime);
                    // Both date texts are formatted from modifiedTime with SimpleDateFormat
                    // patterns; the creation text adds hour and minute.
                    String lastModifiedTime = new SimpleDateFormat("MMM dd,yyyy").format(Long.valueOf(creationTime));
                    String dateCreated = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(Long.valueOf(creationTime));
                    String s = FormatUtils.formatFileSize(size);

                    fileName.setText(name);
                    fileSize.setText(s);
                    fileLocation.setText(location);
                    lastModified.setText(lastModifiedTime);
                    dateCreation.setText(dateCreated);

                    if (type == 1) {
                        dialogImage.setImageResource(R.drawable.ic_pdf_new);
                    } else if (type == 2) {
                        dialogImage.setImageResource(R.drawable.ic_doc_new);
                    } else if (type == 3) {
                        dialogImage.setImageResource(R.drawable.ic_sheet_new);
                    } else if (type == 4) {
                        dialogImage.setImageResource(R.drawable.ic_slide_new);
                    } else if (type == 5) {
                        dialogImage.setImageResource(R.drawable.ic_txt_new);
                    } else if (type == 6) {
                        // The archive icon loads only after sourceDir and publicSourceDir point at
                        // the file, since loadIcon reads resources from those paths. When
                        // getPackageArchiveInfo returns null, the stock icon is used.
                        String path = fileAdapter.items.get(index).filePath;

                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            appInfo.sourceDir = path;
                            appInfo.publicSourceDir = path;

                            Drawable drawable = appInfo.loadIcon(packageManager);
                            dialogImage.setImageDrawable(drawable);

                        } else {
                            dialogImage.setImageResource(R.drawable.ic_apk_new);
                        }

                    } else if (type == 7) {
                        dialogImage.setImageResource(R.drawable.ic_rar_new);
                    } else if (type == 8) {
                        dialogImage.setImageResource(R.drawable.ic_zip_new);
                    } else if (type == 9) {
                        Bitmap albumCover = null;
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {

                            // Album art comes from the embedded picture and is decoded only when
                            // one exists; otherwise the music icon is shown. release() runs in
                            // finally, and its IOException is caught separately.
                            retriever.setDataSource(context, Uri.parse(fileItems.get(index).filePath));

                            byte[] data = retriever.getEmbeddedPicture();
                            if (data != null) {
                                albumCover = BitmapFactory.decodeByteArray(data, 0, data.length);
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            try {
                                retriever.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (albumCover != null) {
                            dialogImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            dialogImage.setImageBitmap(albumCover);

                        } else {
                            dialogImage.setImageResource(R.drawable.ic_music_new);
                        }

                    } else if (type == 10) {
                        dialogImage.setImageResource(R.drawable.ic_folder_new);
                    } else if (type == 11) {
                        viewBlur.setVisibility(View.VISIBLE);
                        dialogImage.setVisibility(View.INVISIBLE);
                        viewBlur.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Images and videos show a Glide-loaded thumbnail in viewBlur with
                        // dialogImage hidden. The video callback receives the play icon, which
                        // starts out hidden.
                        Glide.with(context).load(fileAdapter.items.get(index).filePath).listener(new SdCardDetailsImageCallback()).into(viewBlur);


                    } else if (type == 12) {
                        viewBlur.setVisibility(View.VISIBLE);
                        dialogImage.setVisibility(View.INVISIBLE);
                        viewBlur.setScaleType(ImageView.ScaleType.FIT_XY);
                        icPlay.setVisibility(View.GONE);

                        Glide.with(context).load(fileAdapter.items.get(index).filePath).listener(new SdCardDetailsVideoCallback(icPlay)).into(viewBlur);


                    } else {
                        dialogImage.setImageResource(R.drawable.ic_default_file);
                    }

                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    dialog.show();

                    dialogOkButton.setOnClickListener(new InfoDialogOkClickListener(dialog));

                    dialog.setOnDismissListener(new SdCardInfoDialogDismissListener());

                } else SdCardActivity.actionsLocked = false;
            }
            return true;

        } else if (itemId == R.id.rename) {
            if (!SdCardActivity.actionsLocked) {
                SdCardActivity.actionsLocked = true;
                if (fileAdapter.selectionMode && fileAdapter.isSingleSelected()) {
                    int index = fileAdapter.getSelectedPosition();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view2 = getLayoutInflater().inflate(R.layout.dialog_rename_folder, null);
                    builder.setView(view2);

                    final EditText input = view2.findViewById(R.id.dialog_text_folder_name);
                    final Button dialogOkButton = view2.findViewById(R.id.dialog_ok_folder_button);
                    final Button dialogCancelButton = view2.findViewById(R.id.dialog_cancel_button);
                    final AlertDialog dialog7;
                    dialog7 = builder.create();
                    dialog7.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    String name = fileAdapter.items.get(index).fileName;
                    // The input is prefilled without the extension when a dot appears after the
                    // first character: "notes.txt" gives "notes", "a.b.c" gives "a.b", and
                    // ".nomedia" stays whole.
                    input.setText(name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
                    input.setSelection(input.getText().length());
                    input.setOnFocusChangeListener(new SoftInputFocusListener(dialog7));
                    input.requestFocus();
                    dialog7.show();
                    // The rename listener receives the selected index, the input and the dialog;
                    // the lock stays set while the dialog is open.
                    dialogOkButton.setOnClickListener(new SdCardRenameClickListener(this, index, input, dialog7));

                    dialogCancelButton.setOnClickListener(new StorageDialogCloseClickListener(dialog7));

                    dialog7.setOnDismissListener(new SdCardDialogDismissListener());
                } else {
                    SdCardActivity.actionsLocked = false;
                }
            }
            return true;
        }
        return false;
    }

    public void loadPath(String toLocation, FragmentActivity context) {
        // Loads toLocation into the list once storage access is granted. Without access, from R it
        // opens the all-files access settings for this package with request code 2296, falling
        // back to the general settings screen if that intent fails. Below R it asks the activity's
        // launcher for read and write permission. Nothing is loaded in that case.
        if (!PermissionChecker.check(requireContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    InterstitialHelper.showAd();
                    startActivityForResult(intent, 2296, null);
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                    InterstitialHelper.showAd();
                    startActivityForResult(intent, 2296, null);
                }
            } else {
                ((SdCardActivity) requireActivity()).permissionsRequester.launch(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        } else {
            // With access, the loading bar shows, the breadcrumbs are set to the path and scrolled
            // to the last segment, and ListLoaderThread loads the entries with this fragment and
            // the context.
            loadingBar.setVisibility(View.VISIBLE);
            folderAdapter.setPath(toLocation);
            if (folderAdapter.items.size() > 0) {
                gridRecycler.scrollToPosition(folderAdapter.items.size() - 1);
            }
            new ListLoaderThread(this, toLocation, context).start();
        }
    }

    public void scanMediaRecursive(File dir) {
        // Sends a media scanner broadcast for every file and folder under dir, children first and
        // dir itself last.
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                scanMediaRecursive(child);
            }
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(dir));
        getActivity().sendBroadcast(intent);
    }

    public void showStorageChooser(boolean selected) {
        // Shows the storage chooser sheet unless one is already showing; without an activity it
        // returns with nothing shown. When removable storage exists, btnInternalStorage is shown
        // with the removable storage summary and its task gets an SdCardActivity intent.
        // btnExternalStorage shows the external summary in both cases, and its task gets a
        // StorageActivity intent.
        if (storageDialog == null || !storageDialog.isShowing()) {
            if (getActivity() == null) {
                return;
            }
            storageDialog = new FileSheetDialog(getActivity(), R.style.MaterialDialogSheet);
            storageDialog.setContentView(R.layout.dialog_storage);
            RelativeLayout btnInternalStorage = storageDialog.findViewById(R.id.btnInternalStorage);
            TextView internalMemorySize = storageDialog.findViewById(R.id.textInternalMemorySize);
            RelativeLayout btnExternalStorage = storageDialog.findViewById(R.id.btnExternalStorage);
            TextView externalMemorySize = storageDialog.findViewById(R.id.textExternalMemorySize);
            storageDialog.findViewById(R.id.btnRemovableStorage);
            if (StorageUtils.hasRemovableStorage(getActivity())) {
                btnInternalStorage.setVisibility(View.VISIBLE);
                externalMemorySize.setText(StorageUtils.formatExternalStorageSummary());
                internalMemorySize.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));
            } else {
                btnInternalStorage.setVisibility(View.GONE);
                externalMemorySize.setText(StorageUtils.formatExternalStorageSummary());
            }

            btnExternalStorage.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), StorageActivity.class);

                // selected picks the task: StorageSpaceCheckRunnable when true, CollectCheckedTask
                // when false. Each task gets this fragment, the intent and boolean arguments that
                // differ between the two buttons.
                if (selected) {
                    new Thread(new StorageSpaceCheckRunnable(this, false, intent, false)).start();
                } else {
                    new Thread(new CollectCheckedTask(this, intent, false)).start();
                }
                if (storageDialog != null) {
                    storageDialog.dismiss();
                }
            });

            btnInternalStorage.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), SdCardActivity.class);

                if (selected) {
                    new Thread(new StorageSpaceCheckRunnable(this, true, intent, true)).start();

                } else {
                    new Thread(new CollectCheckedTask(this, intent, true)).start();
                }
                if (storageDialog != null) {
                    storageDialog.dismiss();
                }
            });

            storageDialog.setOnDismissListener(new SdCardDismissListener());
            storageDialog.setOnKeyListener(new NoOpKeyListener());
            storageDialog.show();
        }
    }


    public void showProgressDialog(String title) {

        // Creates and shows a non-cancelable progress dialog with the given title. Each call
        // replaces progressDialog, progressBar, percentText and progressText, so worker updates go
        // to the latest dialog.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity() != null ? getActivity() : hostActivity);
        View v8 = getLayoutInflater().inflate(R.layout.progress_layout, null);

        mBuilder.setView(v8);

        percentText = v8.findViewById(R.id.progressbar_status);

        progressText = v8.findViewById(R.id.progressText_Txt);
        progressBar = v8.findViewById(R.id.progressBar);
        TextView progress_title = v8.findViewById(R.id.progress_title_txt);

        progress_title.setText(title);
        progressDialog = mBuilder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);

        progressDialog.show();

        progressDialog.setOnDismissListener(new SdCardDismissListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Refreshes the list when other screens return. 2315 comes from a child folder instance.
        // 1813 and 1814 restore the toolbar in either case and reload only on RESULT_OK. 4986
        // comes from the image viewer and removes the paths it reports as deleted.
        if (requestCode == 2315 && resultCode == Activity.RESULT_OK) {
            if (resultIntent != null && getActivity() != null) {
                // A full reload runs only when a move's clipboard path is this folder and the
                // paste bar is gone; otherwise the adapter applies the result intent itself.
                if (((SdCardActivity) getActivity()).clipboardPath != null && pasteBar.getVisibility() == View.GONE && ((SdCardActivity) getActivity()).clipboardPath.equals(currentPath) && !((SdCardActivity) getActivity()).copyMode) {

                    loadingBar.setVisibility(View.VISIBLE);

                    new Thread(new ReloadListTask(this)).start();
                } else {
                    fileAdapter.onFileChanged(resultIntent);
                }
            }
        }


        if (requestCode == 1813) {
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (activity != null) {
                    // flagUnused picks which toolbar comes back: the search one when it is set,
                    // the normal one otherwise.
                    if (fileAdapter.flagUnused) {
                        showSearchToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());

                    } else {
                        restoreNormalToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());
                    }

                    loadingBar.setVisibility(View.VISIBLE);
                    new Thread(new ReloadListTask(this)).start();
                }
            } else {
                if (activity != null) {
                    if (fileAdapter.flagUnused) {
                        showSearchToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());

                    } else {
                        restoreNormalToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());
                    }
                }
            }
        }

        if (requestCode == 1814) {
            FragmentActivity activity = getActivity();
            if (resultCode == Activity.RESULT_OK) {
                if (activity != null) {
                    if (fileAdapter.flagUnused) {
                        showSearchToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());

                    } else {
                        restoreNormalToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());
                    }
                    loadingBar.setVisibility(View.VISIBLE);
                    new Thread(new ReloadListTask(this)).start();
                }
            } else {
                if (activity != null) {
                    if (fileAdapter.flagUnused) {
                        showSearchToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());

                    } else {
                        restoreNormalToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());
                    }
                }
            }
        }

        if (requestCode == 4986) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultIntent != null) {
                    if (resultIntent.getSerializableExtra("deletedList") != null) {
                        if (getActivity() != null) {
                            ArrayList<String> deletedPaths = (ArrayList<String>) resultIntent.getSerializableExtra("deletedList");

                            // With a filter active, deleted paths are removed from both lists;
                            // otherwise from items alone.
                            if (fileAdapter.filteredItems != null) {
                                for (int i = 0; i < deletedPaths.size(); i++) {
                                    // Scanning from the end keeps indices valid during removal,
                                    // because removing k shifts only later rows, which have
                                    // already been checked. Every row matching a path is removed,
                                    // duplicates included.
                                    for (int k = fileAdapter.filteredItems.size() - 1; k >= 0; k--) {
                                        if (deletedPaths.get(i).equals(fileAdapter.filteredItems.get(k).filePath)) {
                                            fileAdapter.filteredItems.remove(k);
                                        }
                                    }
                                }

                                for (int i = 0; i < deletedPaths.size(); i++) {
                                    for (int k = fileAdapter.items.size() - 1; k >= 0; k--) {
                                        if (deletedPaths.get(i).equals(fileAdapter.items.get(k).filePath)) {
                                            fileAdapter.items.remove(k);
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < deletedPaths.size(); i++) {
                                    for (int k = fileAdapter.items.size() - 1; k >= 0; k--) {
                                        if (deletedPaths.get(i).equals(fileAdapter.items.get(k).filePath)) {
                                            fileAdapter.items.remove(k);
                                        }
                                    }
                                }
                            }

                            fileAdapter.notifyDataSetChanged();

                            if (fileAdapter.flagUnused) {
                                showSearchToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());

                            } else {
                                restoreNormalToolbar(((SdCardActivity) getActivity()).toolbar, (SdCardActivity) getActivity());
                            }

                            // The empty label follows the size of the full list, not the filtered
                            // one.
                            if (fileAdapter.items.size() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

}
