/*
 * Lists videos in a RecyclerView filled by VideoLoadThread and drives selection mode, favorites,
 * rename, details, locate-in-folder, deletion and moving items to the recycle folder. Selection
 * state lives in the adapter's isFileChecked flags. These are read through filteredItems when a
 * filter is active and through items otherwise, and mapToSourceIndex converts a filtered index
 * into an items index. A batch delete first shows the progress dialog; deleteFileAndUpdate then
 * removes one file at a time, posting the list removal and a progress step, and DismissDialogTask
 * closes the dialog. Activity results 1823 and 1824 leave selection mode and reload this list and
 * the album page.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import ads.InterstitialHelper;
import app.buttons.FavoriteClickListener;
import app.listeners.SelectionListener;
import app.callbacks.CopyCallback;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import operations.FileOperation;
import app.files.FileListAdapter3;
import app.files.RequestSink;
import app.handlers.DeleteClickListener;
import app.handlers.ItemClickListener;
import app.handlers.MoreClickListener;
import app.model.FileItem2;
import app.util.PathUtils;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.views.ViewClickHandler;

/**
 * Video list page of VideosActivityNew. Clicks and menu actions are gated by the static
 * VideosActivityNew.isLoading and isBusy flags. Work that runs on background threads posts its UI
 * changes back with runOnUiThread. Wherever getActivity() may be null, the activity captured in
 * onAttach stands in.
 */
public class VideosFragment extends Fragment
    implements PopupMenu.OnMenuItemClickListener {

    /**
     * Pixel paddings read from dimension resources in onCreateView and applied to the RecyclerView
     * according to tile or list mode.
     */
    public int bottomPadding, horizontalPadding;
    /**
     * Activity captured in onAttach and cleared in onDetach; it stands in wherever getActivity()
     * may return null.
     */
    public VideosActivityNew activity;
    public ManagerDataBase database;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    /**
     * Holds items, the optional filteredItems view, the isFileChecked flags and the selection
     * mode. Most methods here pick one of its two lists depending on whether filteredItems is
     * null.
     */
    public FileListAdapter3 adapter;
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    /**
     * Kept so showStorageDialog can skip building a second sheet while one is still showing.
     */
    public StorageBottomSheet storageDialog;
    public RelativeLayout storageButton, sdCardButton, sortButton, filterButton, scanButton;
    public LinearLayout selectionBar;
    public AppPreferences prefs;
    /**
     * Replaced by PopupMenuTask with the items that are checked when a popup is prepared.
     */
    public ArrayList<FileItem2> selectedItems;
    /**
     * The delete progress dialog; DismissDialogTask dismisses it and sets this field back to null.
     */
    public AlertDialog progressDialog;
    /**
     * Bound by showProgressDialog; deleteFileAndUpdate writes to them, so that dialog must exist
     * before any delete step runs.
     */
    public TextView percentText, countText;
    public ProgressBar deleteProgress;
    /**
     * Files removed so far in the current batch; reset by deleteSelected and DismissDialogTask,
     * advanced on the UI thread once per deleted file.
     */
    public int deletedCount;

    /**
     * Moves one file or folder into a fresh numbered folder under the recycle bin directory,
     * keeping its original parent path below it, then records the item with a delete id and time.
     * position indexes filteredItems when a filter is active and items otherwise. The method
     * returns without recording anything if the numbered folder already exists, if the mirrored
     * target exists, or if the source is still there after the copy.
     */
    public static void hideFile(VideosFragment fragment, FileItem2 fileItem, File file, int position) {
        Random rand = new Random();
        // The folder id is three random numbers joined: x lies in 3921 to 6920, y in 2134 to 3133
        // and z in 2821 to 4820, so the id always has twelve digits; for example 4000, 2500 and
        // 3000 give 400025003000.
        int x = 3921 + rand.nextInt(3000);
        int y = 2134 + rand.nextInt(1000);
        int z = 2821 + rand.nextInt(2000);
        String uniqueID = "" + x + "" + y + "" + z;

        String hiddenFilePath = RecycleBinState.recycleBinDir + uniqueID;

        File hiddenFolder = new File(hiddenFilePath);
        // An existing folder means the id is already taken; the method stops rather than mixing
        // two items in one folder.
        if (!hiddenFolder.exists()) hiddenFolder.mkdirs();
        else return;

        String sourceFilePath = file.getPath();
        // Parent folder of the source, for example /storage/emulated/0/Movies/a.mp4 gives
        // /storage/emulated/0/Movies; PathUtils.concat places this path below the numbered folder.
        String destFilePath = sourceFilePath.substring(0, sourceFilePath.lastIndexOf("/"));
        File destFile = new File(PathUtils.concat(hiddenFilePath, destFilePath));

        if (destFile.exists()) {
            // file exists, don't cut and paste
        } else {
            // copyRecursive creates destFile/fileName, copies every file and deletes each source
            // file whose copy succeeded. Folders are emptied but left in place, which the check
            // below accepts as moved.
            fragment.copyRecursive(fileItem.filePath, destFile.getAbsolutePath(), fileItem.fileName, null, 0);

            File movedSource = new File(fileItem.filePath);
            String[] remaining = movedSource.list();
            // A source that is still a file, or a folder that still holds entries or cannot be
            // listed, was not moved, so nothing is recorded.
            if (movedSource.isFile() || (movedSource.isDirectory() && (remaining == null || remaining.length > 0))) {
                return;
            }

            // remove it from favorites
            if (fragment.adapter.filteredItems != null) {
                // The row is looked up by path and deleted only when found, so items that were not
                // favorites are untouched.
                if (fragment.database.favFileDao().getByPath(fragment.adapter.filteredItems.get(position).filePath) != null) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.adapter.filteredItems.get(position).filePath));
                }
            } else {
                if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(position).filePath) != null) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.adapter.items.get(position).filePath));
                }
            }

            // The same DAO then stores the trashed item itself, tagged with the folder id and the
            // current time and with its favorite flag cleared; this row is how the recycle bin
            // finds it.
            fileItem.deleteId = uniqueID;
            fileItem.isFileFav = false;
            fileItem.deleteTime = System.currentTimeMillis();
            fragment.database.favFileDao().insertAll(fileItem);

            // now find correct pos in unfiltered list
            int positionUnFiltered = -1;
            if (fragment.adapter.filteredItems != null) {
                // Translate the filtered position into the index in items; it stays -1 when no
                // filter is active.
                positionUnFiltered = fragment.adapter.mapToSourceIndex(position);
            }

            if (fragment.getActivity() != null) {
                // Both positions and the value 1 are handed to ProgressUpdate on the UI thread;
                // nothing is posted after the fragment has detached.
                fragment.getActivity().runOnUiThread(new ProgressUpdate(fragment, position, positionUnFiltered, 1));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater albumInflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View videoLayout = albumInflater.inflate(R.layout.my_videos_fragment_layout, container, false);

        // Shared database instance used below for all favorites and recycle-bin lookups.
        database = ManagerDataBase.getInstance(getActivity());

        bottomPadding = getResources().getDimensionPixelSize(R.dimen.bottom_padding);
        horizontalPadding = getResources().getDimensionPixelSize(R.dimen.horizontal_padding);

        //initialize the preference manager
        prefs = AppPreferences.getInstance(getActivity());

        // locate recycler view and loading bar and main layout
        recyclerView = videoLayout.findViewById(R.id.myFilesAllRecycler);
        emptyView = videoLayout.findViewById(R.id.notFoundView);
        loadingBar = videoLayout.findViewById(R.id.etvLoading);
        selectionBar = videoLayout.findViewById(R.id.selectionOptionsLayout);
        // The selection bar starts hidden and is shown only while at least one item is checked.
        selectionBar.setVisibility(View.GONE);

        storageButton = videoLayout.findViewById(R.id.selectionStorage);
        sdCardButton = videoLayout.findViewById(R.id.selectionExternal);
        sortButton = videoLayout.findViewById(R.id.selectionSort);
        filterButton = videoLayout.findViewById(R.id.selectionFilter);
        scanButton = videoLayout.findViewById(R.id.selectionScan);

        // create a new list of files
        selectedItems = new ArrayList<>();

        // set up the list decoration
        new FastScrollerBuilder(recyclerView)
                .setTrackDrawable(getResources().getDrawable(R.drawable.divider1))
                .setThumbDrawable(getResources().getDrawable(prefs.isDarkMode() ? R.drawable.divider2_dark : R.drawable.divider2_light))
                .build();

        // initialise and set the layout manager
        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Grid with a single column; tile mode switches the RecyclerView to it just below.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        // Tile mode puts half the horizontal padding on each side and the full horizontal padding
        // at the bottom; list mode pads only the bottom.
        if (prefs.isTileMode()) {
            recyclerView.setPadding(horizontalPadding / 2, 0, horizontalPadding / 2, horizontalPadding);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        // create a new list of files and initialise the adapter
        ArrayList<FileItem2> videoList = new ArrayList<>();
        // The adapter starts with an empty list, which the VideoLoadThread started at the end of
        // this method fills. The anonymous SelectionListener sends selection, click and long-click
        // events back into this fragment.
        adapter = new FileListAdapter3(videoList, getActivity(), false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Events that arrive while isMenuBusy is set are dropped, not queued; the flag is
                // held during the recount and released at the end.
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;

                    int selectedFilesCount = 0;
                    // Counts checked items in whichever list is shown; the loop is bounded by
                    // getItemCount, which must match the size of that list.
                    if (adapter.filteredItems != null) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.filteredItems.get(i).isFileChecked) {
                                selectedFilesCount++;
                            }
                        }
                    } else {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.items.get(i).isFileChecked) {
                                selectedFilesCount++;
                            }
                        }
                    }

                    ((VideosActivityNew) getActivity()).updateTitle(selectedFilesCount);

                    // The bar is visible exactly when at least one item is checked.
                    if (selectedFilesCount == 0) {
                        selectionBar.setVisibility(View.GONE);
                    } else {
                        selectionBar.setVisibility(View.VISIBLE);
                    }

                    int totalFilesCount = adapter.getItemCount();
                    VideosActivityNew videosActivity = (VideosActivityNew) getActivity();
                    // With every item checked the delete menu replaces the select menu; for
                    // example 5 of 5 checked calls showDeleteMenu, while 3 of 5 calls
                    // showSelectMenu.
                    if (selectedFilesCount == totalFilesCount) {
                        videosActivity.showDeleteMenu();
                    } else {
                        videosActivity.showSelectMenu();
                    }

                    VideosActivityNew.isMenuBusy = false;
                }
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // Clicks are ignored while a load runs, before the adapter exists, or while
                // another action holds isMenuBusy.
                if (!VideosActivityNew.isLoading) {
                    if (adapter != null) {
                        if (!VideosActivityNew.isMenuBusy) {
                            // Section headers return before the busy flag is set, so they leave it
                            // clear.
                            if (adapter.isSectionHeader(position)) {
                                return;
                            }

                            // Busy for the launch; within this method only the
                            // ActivityNotFoundException branch lowers the flag again.
                            VideosActivityNew.isMenuBusy = true;

                            FileItem2 videoFile;
                            // The clicked item comes from the filtered list when a filter is
                            // active, since position counts rows as shown.
                            if (adapter.filteredItems != null) {
                                videoFile = adapter.filteredItems.get(position);
                            } else {
                                videoFile = adapter.items.get(position);
                            }

                            // The preference chooses between the in-app VideoViewerActivity and an
                            // ACTION_VIEW intent handled by another app.
                            if (prefs.isVidPlayerOn()) {

                                // adjust the selection holder first
                                if (adapter.filteredItems != null) {
                                    // The viewer is given the same list the user sees, filtered or
                                    // not, through the SelectionHolder singleton.
                                    SelectionHolder.getInstance().setObjectsList(adapter.filteredItems);
                                } else {
                                    SelectionHolder.getInstance().setObjectsList(adapter.items);
                                }

                                if (getActivity() != null) {
                                    MainService mainService = ((VideosActivityNew) getActivity()).mainService;
                                    // The service reference can be null; playback is paused only
                                    // when it exists.
                                    if (mainService != null) {
                                        mainService.pausePlayback();
                                    }
                                }

                                // adapter_position is the item's index in items and
                                // filter_position its index in the filtered list, or -1 without a
                                // filter. For example, filtered rows [B, D] with a click on 1 send
                                // filter_position 1 and items.indexOf(D); indexOf gives -1 if D is
                                // not found.
                                int selectedAdapterPosition = -1;
                                int filteredPosition = -1;
                                if (adapter.filteredItems != null) {
                                    filteredPosition = position;
                                    selectedAdapterPosition = adapter.items.indexOf(adapter.filteredItems.get(position));
                                } else {
                                    selectedAdapterPosition = position;
                                }

                                // The file item itself travels as a Serializable extra next to the
                                // two positions.
                                Intent videoIntent = new Intent(getActivity() != null ? getActivity() : activity, VideoViewerActivity.class);
                                videoIntent.putExtra("Serializable_Extra", videoFile);
                                videoIntent.putExtra("adapter_position", selectedAdapterPosition);
                                videoIntent.putExtra("filter_position", filteredPosition);
                                startActivity(videoIntent);
                            } else {
                                // Content URI for the file through the app's FileProvider
                                // authority, so the target app reads it through the permission
                                // granted below.
                                Uri videoURI = FileProvider.getUriForFile(getActivity() != null ? getActivity() : activity, "fileexplorer.files.filemanager.tool.myfileprovider", new File(videoFile.filePath));
                                Context registeredActivity = getActivity() != null ? getActivity() : activity;
                                try {
                                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                                    // Default when fileType matches none of the branches, such as
                                    // 10 or any value not listed.
                                    String mimeType = "*/*";

                                    // fileType codes map to fixed MIME types here: 1 pdf, 2 Word,
                                    // 3 Excel, 4 PowerPoint, 5 plain text, 6 Android package, 7
                                    // rar, 8 zip, 9 wav, 11 jpeg, 12 any video.
                                    if (videoFile.fileType == 1) {
                                        mimeType = "application/pdf";
                                    } else if (videoFile.fileType == 2) {
                                        mimeType = "application/msword";
                                    } else if (videoFile.fileType == 3) {
                                        mimeType = "application/vnd.ms-excel";
                                    } else if (videoFile.fileType == 4) {
                                        mimeType = "application/vnd.ms-powerpoint";
                                    } else if (videoFile.fileType == 5) {
                                        mimeType = "text/plain";
                                    } else if (videoFile.fileType == 6) {
                                        mimeType = "application/vnd.android.package-archive";
                                    } else if (videoFile.fileType == 7) {
                                        mimeType = "application/x-rar-compressed";
                                    } else if (videoFile.fileType == 8) {
                                        mimeType = "application/zip";
                                    } else if (videoFile.fileType == 9) {
                                        mimeType = "audio/x-wav";
                                    } else if (videoFile.fileType == 11) {
                                        mimeType = "image/jpeg";
                                    } else if (videoFile.fileType == 12) {
                                        mimeType = "video/*";
                                    }

                                    videoIntent.setDataAndType(videoURI, mimeType);
                                    // Grants the receiving app read access to the content URI; the
                                    // new-task flag is added as well.
                                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // InterstitialHelper is told before the external app is
                                    // started.
                                    InterstitialHelper.markExternalLaunch();
                                    registeredActivity.startActivity(videoIntent);
                                } catch (ActivityNotFoundException e) {
                                    // No installed app handles the intent: the busy flag is
                                    // released and a toast says so.
                                    VideosActivityNew.isMenuBusy = false;
                                    Toast.makeText(getActivity() != null ? getActivity().getApplicationContext() : activity.getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press starts selection mode with the pressed item checked, under the same
                // loading and busy guards as a click.
                if (!VideosActivityNew.isLoading) {
                    if (!VideosActivityNew.isMenuBusy) {
                        VideosActivityNew.isMenuBusy = true;
                        // The position is read from the filtered list when a filter is active,
                        // otherwise from items.
                        if (adapter.filteredItems != null) {
                            adapter.filteredItems.get(position).isFileChecked = true;
                        } else {
                            adapter.items.get(position).isFileChecked = true;
                        }

                        // Selection mode must be switched on after checking the item so the
                        // adapter shows it checked.
                        adapter.setSelectionMode(true);

                        // When flagUnused is set, the search field and its layout are hidden too;
                        // both branches then hide the menu items, show the close icon and title
                        // the toolbar for one selected item.
                        if (!adapter.flagUnused) {
                            ((VideosActivityNew) getActivity()).hideAllMenuItems();
                            ((VideosActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.cross);
                            ((VideosActivityNew) getActivity()).updateTitle(1);
                        } else {
                            ((VideosActivityNew) getActivity()).searchEdit.setVisibility(View.GONE);
                            ((VideosActivityNew) getActivity()).searchLayout.setVisibility(View.GONE);
                            ((VideosActivityNew) getActivity()).hideAllMenuItems();
                            ((VideosActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.cross);
                            ((VideosActivityNew) getActivity()).updateTitle(1);
                        }
                        // Show the selection bar and the select menu, then release the busy flag.
                        selectionBar.setVisibility(View.VISIBLE);
                        ((VideosActivityNew) getActivity()).showSelectMenu();
                        VideosActivityNew.isMenuBusy = false;
                    }
                }
            }

            @Override
            public void onItemMenuClick(int position) {
                // Not required
            }
        }, 3);

        recyclerView.setAdapter(adapter);

        // Selection bar buttons; each handler receives this fragment, so it can reach the adapter
        // and dialogs here, plus an integer code.
        storageButton.setOnClickListener(new FavoriteClickListener(this, 6));
        sdCardButton.setOnClickListener(new DeleteClickListener(this, 6));
        sortButton.setOnClickListener(new ViewClickHandler(this, 8));
        filterButton.setOnClickListener(new ItemClickListener(this, 9));
        scanButton.setOnClickListener(new MoreClickListener(this, 9));

        FragmentActivity repoActivity = getActivity() != null ? getActivity() : activity;
        // First load, passing true; the captured activity stands in if getActivity() is null.
        new VideoLoadThread(this, repoActivity, true).start();

        return videoLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on the getActivity() fallbacks used throughout this class resolve to null.
        activity = null;
    }

    /**
     * Deletes a file or a whole folder tree together with its MediaStore rows. Children go first
     * because File.delete fails on a non-empty directory. For each entry the MediaStore row
     * matching its DATA path is removed before the file itself. Nothing is returned; any exception
     * is printed and ends the walk.
     */
    public void deleteFile(File file) {
        boolean isFoundStorageOnOff = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : activity);
        ContentResolver contentResolver = (getActivity() != null ? getActivity() : activity).getContentResolver();

        try {
            // Android 11 and later always use File.delete after the MediaStore removal, whatever
            // storage holds the file.
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    File[] subFiles = file.listFiles();
                    for (File subFile : subFiles) {
                        deleteFile(subFile);
                    }
                }
                // Removes the MediaStore entry whose DATA column equals this absolute path, so
                // galleries stop listing it.
                contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    file.delete();
                }
            } else {
                // Pre Android 11
                String filePath = file.getPath();
                // Before Android 11, paths that contain the removable storage path are deleted
                // through FileOperation; all other paths use File.delete.
                if (isFoundStorageOnOff) {
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : activity))) {
                        if (file.isDirectory()) {
                            File[] subFiles = file.listFiles();
                            for (File subFile : subFiles) {
                                deleteFile(subFile);
                            }
                        }
                        contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, getActivity() != null ? getActivity() : activity).delete();
                        }
                    } else {
                        if (file.isDirectory()) {
                            File[] subFiles = file.listFiles();
                            for (File subFile : subFiles) {
                                deleteFile(subFile);
                            }
                        }
                        contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) file.delete();
                    }
                } else {
                    if (file.isDirectory()) {
                        File[] subFiles = file.listFiles();
                        for (File subFile : subFiles) {
                            deleteFile(subFile);
                        }
                    }
                    contentResolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    if (file.exists()) file.delete();
                }
            }
        } catch (Exception exception) {
            // Failures are only printed; callers cannot tell how much, if anything, was deleted.
            exception.printStackTrace();
        }
    }

    /**
     * Builds the delete confirmation dialog. The message and which option row shows depend on the
     * keep-deleted-files preference, whether the request comes from the all-files page and whether
     * deletion is permanent. Confirmation goes to SelectionConfirmClickListener along with the
     * checkbox state.
     */
    public void showDeleteDialog(int itemCount, boolean isStartFromAllFragment, boolean isDeleteForever) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_confirm_delete_dialog_layout, null);
        dialogBuilder.setView(dialogView);

        RelativeLayout keepLastLayout = dialogView.findViewById(R.id.keepLastLayout);
        RelativeLayout justDeleteLayout = dialogView.findViewById(R.id.justDeleteLayout);
        AppCompatImageView checkDelete = dialogView.findViewById(R.id.confirm_delete_checkbox);
        Button confirmDeleteBtn = dialogView.findViewById(R.id.removeBtn);
        Button btnCancel = dialogView.findViewById(R.id.cancelBtn);
        TextView deleteMessageText = dialogView.findViewById(R.id.deleteText);

        // Example: keep on, not from the all page, not forever, 3 items gives delete_msg1, then 3,
        // then files. With keep off, or from the all page, only isDeleteForever picks
        // delete_forever or remove_confirm.
        String messageString = prefs.isKeepDeletedFiles() ?
                (!isStartFromAllFragment ?
                        (isDeleteForever ? getString(R.string.delete_msg2) : getString(R.string.delete_msg1) + " " + itemCount + " " + getString(R.string.files))
                        : (isDeleteForever ? getString(R.string.delete_forever) : getString(R.string.remove_confirm)))
                : (isDeleteForever ? getString(R.string.delete_forever) : getString(R.string.remove_confirm));

        deleteMessageText.setText(messageString);

        // With keep on, the just-delete row shows outside the all page and the keep-last row on
        // it; with keep off both rows stay hidden.
        if (prefs.isKeepDeletedFiles()) {
            if (!isStartFromAllFragment) {
                keepLastLayout.setVisibility(View.GONE);
                justDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                keepLastLayout.setVisibility(View.VISIBLE);
                justDeleteLayout.setVisibility(View.GONE);
            }
        } else {
            // value is set to Permanent delete flag, do not keep safe
            keepLastLayout.setVisibility(View.GONE);
            justDeleteLayout.setVisibility(View.GONE);
        }

        AlertDialog deleteFileDialog = dialogBuilder.create();
        deleteFileDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Define a variable to track the checkbox state
        final boolean[] removeChecked = {false};

        // The checkbox starts unchecked, matching removeChecked[0] being false.
        checkDelete.setImageResource(R.drawable.rectangle);

        deleteFileDialog.show();

        // The one-element array lets ToggleImageClickListener change the value that
        // SelectionConfirmClickListener reads later.
        checkDelete.setOnClickListener(new ToggleImageClickListener(removeChecked, checkDelete));

        confirmDeleteBtn.setOnClickListener(new SelectionConfirmClickListener(this, isStartFromAllFragment, removeChecked, deleteFileDialog));

        btnCancel.setOnClickListener(new VideosDialogCloseClickListener(deleteFileDialog));

        // VideosDeleteDismissListener runs on every dismissal, whether the user confirmed or
        // cancelled.
        deleteFileDialog.setOnDismissListener(new VideosDeleteDismissListener());
    }

    /**
     * Starts a batch delete: resets the counter, shows the progress dialog, then runs
     * DeleteSelectedVideosTask on a new thread. The dialog comes first because each per-file
     * update writes to its views.
     */
    public void deleteSelected() {
        deletedCount = 0;

        showProgressDialog(getString(R.string.deleting_files));

        // Empty list handed to the task together with this fragment.
        ArrayList<String> deletedVideosPath = new ArrayList<>();

        // Create Runnable for actual processing tasks
        Runnable photosTask = new DeleteSelectedVideosTask(this, deletedVideosPath);

        // Execute the task
        new Thread(photosTask).start();
    }

    /**
     * Leaves selection mode: resets the toolbar, hides the bar, unchecks all items, then shows the
     * tabs and the default menu. It casts getActivity(), so the fragment must be attached.
     */
    public void exitSelectionMode(Toolbar toolbar, VideosActivityNew videosActivity) {
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setTitle(getString(R.string.video_title));
        selectionBar.setVisibility(View.GONE);
        // Selection mode is switched off before the checks are cleared, as in the search variant
        // below.
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        videosActivity.showTabs();
        ((VideosActivityNew) getActivity()).showDefaultMenu();
    }

    /**
     * Leaves selection mode and returns to search: the same reset as exitSelectionMode, but the
     * tabs stay hidden, menu items are hidden and the search field is shown again.
     */
    public void exitSelectionModeShowingSearch(Toolbar toolbar, VideosActivityNew videoActivity) {
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setTitle(getString(R.string.video_title));
        selectionBar.setVisibility(View.GONE);
        // Exit selection mode (remove checkboxes)
        adapter.setSelectionMode(false);
        adapter.clearSelection();

        videoActivity.hideTabs();

        // Show the search views again
        ((VideosActivityNew) getActivity()).hideAllMenuItems();
        VideosActivityNew videosActivity = (VideosActivityNew) getActivity();
        videosActivity.searchEdit.setVisibility(View.VISIBLE);
        videosActivity.searchLayout.setVisibility(View.VISIBLE);
        // Focus goes back to the search field so typing can continue.
        videosActivity.searchEdit.requestFocus();
    }

    /**
     * Deletes one file without recursing, drops its favorites row and posts the list removal and
     * one progress step to the UI thread. adapterPositionToRemove indexes filteredItems when a
     * filter is active and items otherwise. showProgressDialog must already have bound the
     * progress views.
     */
    public void deleteFileAndUpdate(File fileToDelete, int adapterPositionToRemove) {
        boolean isFoundStorageOnOff = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : activity);

        try {
            // Same storage rules as deleteFile: the MediaStore row is removed by path first, then
            // FileOperation is used on removable storage before Android 11 and File.delete
            // otherwise.
            if (Build.VERSION.SDK_INT >= 30) {
                (getActivity() != null ? getActivity() : activity).getContentResolver().delete(
                        MediaStore.Files.getContentUri(
                                "external"),
                                MediaStore.MediaColumns.DATA + "=?",
                                new String[]{fileToDelete.getAbsolutePath()}
                );

                if (fileToDelete.exists()) fileToDelete.delete();

            } else {
                String filePath = fileToDelete.getPath();

                if (isFoundStorageOnOff) {
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : activity))) {
                        (getActivity() != null ? getActivity() : activity).getContentResolver().delete(
                                MediaStore.Files.getContentUri(
                                        "external"),
                                        MediaStore.MediaColumns.DATA + "=?",
                                        new String[]{fileToDelete.getAbsolutePath()}
                        );

                        if (fileToDelete.exists()) {
                            FileOperation.fromFile(fileToDelete, false, getActivity() != null ? getActivity() : activity).delete();
                        }
                    } else {

                        (getActivity() != null ? getActivity() : activity).getContentResolver().delete(
                                MediaStore.Files.getContentUri(
                                        "external"),
                                        MediaStore.MediaColumns.DATA + "=?",
                                        new String[]{fileToDelete.getAbsolutePath()}
                        );

                        if (fileToDelete.exists()) fileToDelete.delete();
                    }
                } else {
                    (getActivity() != null ? getActivity() : activity).getContentResolver().delete(
                            MediaStore.Files.getContentUri(
                                    "external"),
                                    MediaStore.MediaColumns.DATA + "=?",
                                    new String[]{fileToDelete.getAbsolutePath()}
                    );

                    if (fileToDelete.exists()) fileToDelete.delete();
                }
            }

            // Handle favorites
            if (adapter.filteredItems != null) {
                // The item at the position is read now, before the UI-thread removal below shifts
                // the list.
                if (database.favFileDao().getByPath(adapter.filteredItems.get(adapterPositionToRemove).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.filteredItems.get(adapterPositionToRemove).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(adapter.items.get(adapterPositionToRemove).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.items.get(adapterPositionToRemove).filePath));
                }
            }

            // now find correct pos in unfiltered list
            int positionUnFiltered = -1;
            if (adapter.filteredItems != null) {
                // Translate the filtered position into the items position; it stays -1 without a
                // filter.
                positionUnFiltered = adapter.mapToSourceIndex(adapterPositionToRemove);
            }

            // Now update UI
            final int finalAdapterPositionToRemove = adapterPositionToRemove;
            final int finalPositionUnFiltered = positionUnFiltered;
            if (getActivity() != null) {
                // Runs later on the UI thread, so both positions are checked again against the
                // list sizes at that moment.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Make sure adapter and list is valid index within bounds
                        if (adapter.filteredItems != null) {
                            // With a filter, each list loses an entry only if its index is in
                            // range. The else below belongs to the filteredItems check, so without
                            // a filter only items changes.
                            if ((!adapter.filteredItems.isEmpty()) && (finalAdapterPositionToRemove >= 0) && (finalAdapterPositionToRemove < adapter.filteredItems.size()))
                                adapter.filteredItems.remove(finalAdapterPositionToRemove);

                        if ((!adapter.items.isEmpty()) && (finalPositionUnFiltered >= 0) && (finalPositionUnFiltered < adapter.items.size()))
                            adapter.items.remove(finalPositionUnFiltered);
                        } else {
                            if ((!adapter.items.isEmpty()) && (finalAdapterPositionToRemove >= 0) && (finalAdapterPositionToRemove < adapter.items.size()))
                                adapter.items.remove(finalAdapterPositionToRemove);
                        }

                        // Progress advances only when this runnable runs, so a detached fragment
                        // or an exception above counts nothing for this file.
                        deletedCount++;
                        deleteProgress.setProgress(deletedCount);
                        countText.setText(deletedCount + "/" + deleteProgress.getMax());
                        // Whole percent of the bar's maximum; for example 2 of 3 gives 66.67,
                        // which the int cast truncates to 66%.
                        percentText.setText(((int) ((float) deletedCount / deleteProgress.getMax() * 100)) + "%");
                    }
                });
            }
        } catch (Exception exception) {
            // A failure anywhere above skips the UI update for this file.
            exception.printStackTrace();
        }
    }

    // Method to check if the adapter is ready to use
    public boolean isAdapterReady() {
        return adapter != null;
    }

    /**
     * Copies source to dest through file channels, creating missing parent folders and the empty
     * file first. Returns true only if the transfer finished without an exception; such failures
     * are printed. The channels are closed in finally, and an IOException from close reaches the
     * caller. The destination is handed to the media scanner whether or not the copy succeeded.
     */
    public boolean copyFile(File source, File dest) throws IOException {
        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }

        if (!dest.exists()) {
            dest.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;
        boolean copied = false;

        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            // One transferFrom call starting at offset 0 with the full source size.
            dst.transferFrom(src, 0, src.size());

            // Reached only when opening both channels and the transfer did not throw.
            copied = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }

        // Let the media store pick up the copied file
        MediaScannerConnection.scanFile(getActivity() != null ? getActivity() : activity, new String[]{dest.getAbsolutePath()}, null, new EmptyMediaScanListener());

        return copied;
    }

    /**
     * Moves srcPath into destinationPath/fileName. A file is copied with copyFile and its source
     * deleted through deleteFile only after a successful copy. A folder is created if missing and
     * each entry recursed into, but the folder itself is never deleted here, so a fully moved
     * folder remains empty at its source. Recursive calls pass null and -123 for the last two
     * arguments.
     */
    public void copyRecursive(String srcPath, String destinationPath, String fileName, CopyCallback copyProgressCallback, int increment) {
        try {
            File source = new File(srcPath);
            File destination = new File(destinationPath, fileName);

            boolean success = false;

            // For a folder, success stays false, so the delete step below applies only to files.
            if (source.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // Android 11+ (API 30 and above)
                    if (!destination.exists()) destination.mkdir();
                    for (String file : source.list()) {
                        copyRecursive(new File(source, file).getPath(), destination.getPath(), new File(source, file).getName(), null, -123);
                    }

                } else {
                    // Android 10 and below
                    if (!destination.exists()) destination.mkdir();

                    for (String file : source.list()) {
                        copyRecursive(new File(source, file).getPath(), destination.getPath(), new File(source, file).getName(), null, -123);
                    }
                }

            } else {
                success = copyFile(source, destination);
            }

            // The source is deleted only after its copy succeeded, which makes this a move rather
            // than a copy.
            if (success) {
                deleteFile(source);
            }
        } catch (Exception exception) {
            // Any exception, including one from a nested call, is printed and stops this level of
            // the walk.
            exception.printStackTrace();
        }
    }

    /**
     * Reloads the list on a new VideoLoadThread with false, then queues notifyDataSetChanged at
     * once; the notify does not wait for the thread to finish.
     */
    public void refreshAdapter() {
        // Start loading videos in background
        FragmentActivity homeActivity = getActivity() != null ? getActivity() : activity;
        new VideoLoadThread(this, homeActivity, false).start();

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void showStorageDialog(boolean containValues) {
        // Builds the sheet only when none is showing and the fragment is attached; otherwise the
        // call does nothing.
        if ((storageDialog == null || !storageDialog.isShowing()) && getActivity() != null) {
            storageDialog = new StorageBottomSheet(getActivity(), R.style.BottomDialog);
            storageDialog.setContentView(R.layout.storage_bottom_view);

            RelativeLayout sdCardLayout = storageDialog.findViewById(R.id.externalSdLayout);
            TextView sdCardStorageText = storageDialog.findViewById(R.id.externalSdStorageText);
            RelativeLayout phoneLayout = storageDialog.findViewById(R.id.phoneStorageLayout);
            TextView phoneStorageText = storageDialog.findViewById(R.id.phoneStorageText);
            View divider = storageDialog.findViewById(R.id.divider);

            // The phone storage summary is always filled. The SD card row is shown when removable
            // storage exists and either the device runs Android 11 or later or a tree path other
            // than default has been stored.
            if (StorageUtils.hasRemovableStorage(getActivity())) {
                phoneStorageText.setText(StorageUtils.formatExternalStorageSummary());

                // Show the sd card layout on Android 11+ or when an sd card tree has been selected
                if ((Build.VERSION.SDK_INT >= 30) || !prefs.getSdCardTreePath().equals("default")) {
                    sdCardLayout.setVisibility(View.VISIBLE);
                    sdCardStorageText.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));
                }
            } else {
                sdCardLayout.setVisibility(View.GONE);
                phoneStorageText.setText(StorageUtils.formatExternalStorageSummary());
            }

            // With containValues a SelectedSizeSumRunnable runs, with false for the phone row and
            // true for the SD card row; otherwise a VideoSelectionRunnable runs. Each gets the
            // target intent on a new thread, and the sheet is dismissed right after starting it.
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), StorageActivity.class);

                    if (containValues) {
                        new Thread(new SelectedSizeSumRunnable(VideosFragment.this, false, intent)).start();
                    } else {
                        new Thread(new VideoSelectionRunnable(VideosFragment.this, intent)).start();
                    }

                    if (storageDialog != null) storageDialog.dismiss();
                }
            });

            sdCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SdCardActivity.class);

                    if (containValues) {
                        new Thread(new SelectedSizeSumRunnable(VideosFragment.this, true, intent)).start();
                    } else {
                        new Thread(new VideoSelectionRunnable(VideosFragment.this, intent)).start();
                    }

                    if (storageDialog != null) storageDialog.dismiss();
                }
            });

            // Set listener on dismiss and cancel events
            storageDialog.setOnDismissListener(new SelectionDismissListener());
            // Dismissal clears isMenuBusy through SelectionDismissListener, and the key listener
            // returns false, so keys keep their default handling.
            storageDialog.setOnKeyListener(new BackKeyListener());
            storageDialog.show();
        }
    }

    /**
     * Shows a progress dialog with the given title and binds percentText, countText and
     * deleteProgress for the delete steps. The user cannot cancel it, so only code closes it, as
     * DismissDialogTask does.
     */
    public void showProgressDialog(String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        dialogBuilder.setView(dialogView);

        percentText = dialogView.findViewById(R.id.totalPercentage);
        countText = dialogView.findViewById(R.id.countingText);
        deleteProgress = dialogView.findViewById(R.id.deleteProgress);
        TextView deleteTitle = dialogView.findViewById(R.id.deleteTitle);

        deleteTitle.setText(title);

        progressDialog = dialogBuilder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // VideosFileDialogDismissListener is also set on the rename and details dialogs.
        progressDialog.setOnDismissListener(new VideosFileDialogDismissListener());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each handled item checks and sets isMenuBusy, and releases it at once when the action
        // cannot start. The four handled ids return true even when ignored because the flag was
        // set; any other id returns false.
        switch (item.getItemId()) {
            case R.id.popup_file_fav: {
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;

                    if (adapter.selectionMode) {
                        // The toggle runs on a new thread; FavoriteDoneTask lowers isMenuBusy and
                        // isLoading when it finishes.
                        new Thread(new FavoriteToggleVideosTask(this, item)).start();
                    } else {
                        VideosActivityNew.isMenuBusy = false;
                    }
                }
            }
            return true;
            case R.id.popup_file_rename: {
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;

                    // Rename, details and locate act only in selection mode with exactly one item
                    // selected.
                    if (adapter.selectionMode && adapter.isSingleSelected()) {
                        // locate index
                        int selectedIndex = adapter.getSelectedPosition();

                        // build dialog
                        AlertDialog.Builder renameBuilder = new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
                        View renameView = getLayoutInflater().inflate(R.layout.rename_dialog_layout, null);
                        renameBuilder.setView(renameView);
                        EditText renameText = renameView.findViewById(R.id.renameEditText);
                        Button renameBtn = renameView.findViewById(R.id.okBtn);
                        Button cancelBtn = renameView.findViewById(R.id.cancelBtn);

                        // create a new dialog
                        AlertDialog renameDialog = renameBuilder.create();
                        renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        // show the name without its extension
                        String fileName = adapter.items.get(selectedIndex).fileName;
                        // The extension is stripped only when a dot appears after the first
                        // character: clip.final.mp4 becomes clip.final, while .nomedia stays
                        // whole.
                        renameText.setText(fileName.indexOf(".") > 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
                        // Puts the cursor at the end of the name.
                        renameText.setSelection(renameText.getText().length());
                        // VideosRenameSoftInputFocusListener receives the dialog and reacts when
                        // the field gains focus.
                        renameText.setOnFocusChangeListener(new VideosRenameSoftInputFocusListener(renameDialog));
                        renameText.requestFocus();
                        renameDialog.show();

                        // RenameClickListener receives the index, the text field and the dialog to
                        // apply the new name.
                        renameBtn.setOnClickListener(new RenameClickListener(this, selectedIndex, renameText, renameDialog));
                        cancelBtn.setOnClickListener(new VideosDialogCloseClickListener(renameDialog));
                        renameDialog.setOnDismissListener(new VideosFileDialogDismissListener());
                    } else {
                        VideosActivityNew.isMenuBusy = false;
                    }
                }
            }
            return true;
            case R.id.more_details: {
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;

                    if (adapter.selectionMode && adapter.isSingleSelected()) {
                        // locate index
                        int selectedIndex = adapter.getSelectedPosition();

                        // build dialog
                        AlertDialog.Builder detailsBuilder = new AlertDialog.Builder(getActivity() != null ? getActivity() : activity);
                        View detailsView = getLayoutInflater().inflate(R.layout.details_dialog_layout, null);
                        detailsBuilder.setView(detailsView);
                        ShapeableImageView fileIconImage = detailsView.findViewById(R.id.detailFileIconImage);
                        AppCompatImageView mediaThumbnail = detailsView.findViewById(R.id.detailMediaThumbnail);
                        AppCompatImageView mediaOverlay = detailsView.findViewById(R.id.detailMediaPlayIconImage);
                        Button closeBtn = detailsView.findViewById(R.id.okBtn);
                        TextView titleText = detailsView.findViewById(R.id.detailsTitle);
                        TextView fileSizeText = detailsView.findViewById(R.id.detailsFileSize);
                        TextView filePathText = detailsView.findViewById(R.id.detailsFilePath);
                        TextView dateModifiedText = detailsView.findViewById(R.id.detailsDateModified);
                        TextView fileTimestampText = detailsView.findViewById(R.id.detailsFileTimeStamp);

                        // read the selected item's details
                        String fileName = adapter.items.get(selectedIndex).fileName;
                        double fileSize = adapter.items.get(selectedIndex).fileSize;
                        String filePath = adapter.items.get(selectedIndex).filePath;
                        int extension = adapter.items.get(selectedIndex).fileType;
                        // modifiedTime is turned into a string and parsed back to a long; both
                        // formats below use the default locale and time zone.
                        String timeString = adapter.items.get(selectedIndex).modifiedTime + "";
                        long millisecond = Long.parseLong(timeString);
                        String dateString = new SimpleDateFormat("MMM dd,yyyy").format(millisecond);
                        String timeStamp = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(millisecond);

                        titleText.setText(fileName);
                        fileSizeText.setText(FormatUtils.formatFileSize(fileSize));
                        filePathText.setText(filePath);
                        dateModifiedText.setText(dateString);
                        fileTimestampText.setText(timeStamp);

                        int iconResourceId;
                        // fileType 1 to 10 pick a fixed icon; 11 loads an image thumbnail and 12 a
                        // video thumbnail with Glide; any other value shows unknown_icon.
                        if (extension == 1) {
                            iconResourceId = R.drawable.pdf_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 2) {
                            iconResourceId = R.drawable.doc_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 3) {
                            iconResourceId = R.drawable.xls_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 4) {
                            iconResourceId = R.drawable.ppt_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 5) {
                            iconResourceId = R.drawable.txt_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 6) {
                            iconResourceId = R.drawable.apk_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 7) {
                            iconResourceId = R.drawable.rar_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 8) {
                            iconResourceId = R.drawable.zip_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 9) {
                            iconResourceId = R.drawable.audio_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 10) {
                            iconResourceId = R.drawable.folder_icon;
                            fileIconImage.setImageResource(iconResourceId);
                        } else if (extension == 11) {
                            // For images the thumbnail replaces the icon, which becomes invisible
                            // but keeps its space.
                            mediaThumbnail.setVisibility(View.VISIBLE);
                            fileIconImage.setVisibility(View.INVISIBLE);
                            mediaThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(getActivity() != null ? getActivity() : activity)
                                    .load(adapter.items.get(selectedIndex).filePath)
                                    .listener(new RequestSink(1))
                                    .into(mediaThumbnail);
                        } else if (extension == 12) {
                            mediaThumbnail.setVisibility(View.VISIBLE);
                            fileIconImage.setVisibility(View.INVISIBLE);
                            mediaThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The play overlay starts hidden and is handed to
                            // ImageViewVisibleTarget, the Glide listener for this load.
                            mediaOverlay.setVisibility(View.GONE);
                            Glide.with(getActivity() != null ? getActivity() : activity)
                                    .load(adapter.items.get(selectedIndex).filePath)
                                    .listener(new ImageViewVisibleTarget(mediaOverlay))
                                    .into(mediaThumbnail);
                        } else {
                            fileIconImage.setImageResource(R.drawable.unknown_icon);
                        }

                        // create a new dialog
                        AlertDialog detailsDialog = detailsBuilder.create();
                        detailsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        detailsDialog.show();

                        // set listener on close button
                        closeBtn.setOnClickListener(new VideosDialogCloseClickListener(detailsDialog));
                        // Dismissing the details dialog goes through the same listener as rename.
                        detailsDialog.setOnDismissListener(new VideosFileDialogDismissListener());
                    } else {
                        VideosActivityNew.isMenuBusy = false;
                    }
                }
            }
            return true;
            case R.id.popup_open_path: {
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;

                    if (adapter.selectionMode && adapter.isSingleSelected()) {
                        // Store values in Locate before starting activity
                        RecycleBinState.secondFragment = null;
                        RecycleBinState.secondFragment = getActivity() != null ? getActivity() : activity;
                        FileItem2 dataItem = adapter.items.get(adapter.getSelectedPosition());
                        File sourceFile = new File(dataItem.filePath);

                        Intent intent = new Intent(getActivity() != null ? getActivity() : activity, StorageActivity.class);
                        // StorageActivity receives the parent folder of the selected file as
                        // locate_address.
                        intent.putExtra("locate_address", sourceFile.getParent());
                        // The result arrives in onActivityResult under request code 2342.
                        startActivityForResult(intent, 2342, null);
                    } else {
                        VideosActivityNew.isMenuBusy = false;
                    }
                }
            }
            return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from locate refreshes the activity layouts, if the fragment is still attached.
        if (requestCode == 2342) {
            if (getActivity() != null) ((VideosActivityNew) getActivity()).refreshLayouts();
        }
        // Any result leaves selection mode; RESULT_OK also reloads this list and, if the pager
        // page at index 1 is a VideoAlbumsFragment with an adapter, reloads its albums.
        if (requestCode == 1823) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {
                    if (adapter.flagUnused) {
                        exitSelectionModeShowingSearch(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    } else {
                        exitSelectionMode(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    }
                    FragmentActivity p = getActivity();
                    // Reload with true, as in onCreateView.
                    new VideoLoadThread(this, p, true).start();
                    VideosActivityNew videoActivity = (VideosActivityNew) getActivity();
                    Fragment videoAlbumsFragment = videoActivity.pagerAdapter.getFragment(1);
                    if (videoAlbumsFragment instanceof VideoAlbumsFragment) {
                        VideoAlbumsFragment videoAlbums = (VideoAlbumsFragment) videoAlbumsFragment;
                        // Skipped while the album page has no adapter yet.
                        if (videoAlbums.hasAdapter()) {
                            new AlbumLoaderTask(videoAlbums, videoActivity, true).start();
                        }
                    }
                }

            } else {
                // Any result other than RESULT_OK only leaves selection mode.
                if (getActivity() != null) {
                    if (adapter.flagUnused) {
                        exitSelectionModeShowingSearch(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    } else {
                        exitSelectionMode(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    }
                }
            }
        }
        // Handled exactly like request code 1823.
        if (requestCode == 1824) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() != null) {
                    if (adapter.flagUnused) {
                        exitSelectionModeShowingSearch(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    } else {
                        exitSelectionMode(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    }
                    FragmentActivity p = getActivity();
                    new VideoLoadThread(this, p, true).start();
                    VideosActivityNew videoActivity = (VideosActivityNew) getActivity();
                    Fragment videoAlbumsFragment = videoActivity.pagerAdapter.getFragment(1);
                    if (videoAlbumsFragment instanceof VideoAlbumsFragment) {
                        VideoAlbumsFragment videoAlbums = (VideoAlbumsFragment) videoAlbumsFragment;
                        if (videoAlbums.hasAdapter()) {
                            new AlbumLoaderTask(videoAlbums, videoActivity, true).start();
                        }
                    }
                }

            } else {
                if (getActivity() != null) {
                    if (adapter.flagUnused) {
                        exitSelectionModeShowingSearch(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    } else {
                        exitSelectionMode(((VideosActivityNew) getActivity()).toolbar, (VideosActivityNew) getActivity());
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a VideosActivityNew host is captured; any other host leaves activity null, so the
        // getActivity() fallbacks have nothing to fall back on.
        if (context instanceof VideosActivityNew) {
            activity = (VideosActivityNew) context;
        }
    }
}
