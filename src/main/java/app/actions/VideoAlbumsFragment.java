/*
 * Shows video folders as albums in a list or grid, handles selecting them, and deletes or moves
 * their videos. It keeps MediaStore, the local database and the host activity's lists in step with
 * those changes. onCreateView builds the views and adapter, then starts AlbumLoaderTask; the
 * adapter's callbacks drive the selection bar and the host's menus. The static
 * VideosActivityNew.isMenuBusy and isLoading flags block overlapping actions. deleteSelectedVideos
 * shows a progress dialog and runs DeleteVideosTask on a new thread, which posts progress and list
 * removals back to the UI thread. Tapping an album opens VideoActivity with request code 1324, and
 * onActivityResult applies what comes back.
 */
package app.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CopyCallback;
import operations.FileOperation;
import app.files.FileListAdapter;
import app.handlers.NewFolderClickListener;
import app.model.AlbumItem;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import app.model.FileItem2;
import app.player.PlayerBarClickListener;
import app.listeners.SelectionListener;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

/**
 * The nested task classes below read and write this fragment's public fields directly, so renaming
 * or repurposing a field affects them too.
 */
public class VideoAlbumsFragment extends Fragment {
    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public ProgressBar loadingBar;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public FileListAdapter adapter;
    /**
     * Tile-mode padding in pixels: each side gets half of it and the bottom gets the full value.
     */
    public int padding;
    /**
     * List-mode bottom padding in pixels, equal to the videos_fab_size dimension.
     */
    public int bottomPadding;
    /**
     * Read from preferences at creation; onActivityResult reads preferences again when
     * VideoActivity reports a different type_sort.
     */
    public String sortType;
    public AppPreferences prefs;
    public ManagerDataBase database;
    public LinearLayout selectionBar;
    public RelativeLayout newFolderButton;
    public RelativeLayout moveButton;
    /**
     * Dialog created by showProgressDialog; DismissProgressUpdate clears this field only if it
     * still holds the dialog it dismissed.
     */
    public AlertDialog progressDialog;
    public TextView countText;
    public ProgressBar progressBar;
    /**
     * Number of albums removed during the current delete. deleteSelectedVideos and
     * DismissProgressUpdate reset it to 0, and the removal runnables increment it on the UI
     * thread.
     */
    public int progress;
    public TextView percentText;
    public FirebaseAnalytics analytics;
    /**
     * Host cached by onAttach when it is a VideosActivityNew and cleared by onDetach; most methods
     * fall back to it when getActivity() returns null.
     */
    public VideosActivityNew activity;

    // Copies the file into a new randomly named folder inside the recycle bin and records it in the database.
    public static void moveToRecycleBin(VideoAlbumsFragment fragment, FileItem2 item, File file) {
        // The parts come from 3921 to 6920, 2134 to 3133 and 2821 to 4820, each four digits,
        // joined as text. So 4000, 2500 and 3000 give the twelve-digit name 400025003000.
        Random random = new Random();
        int first = random.nextInt(3000) + 3921;
        int second = random.nextInt(1000) + 2134;
        int third = random.nextInt(2000) + 2821;
        String folderName = "" + first + second + third;
        String folderPath = RecycleBinState.recycleBinDir + folderName;
        File folder = new File(folderPath);
        // When a folder with the drawn name already exists, nothing happens: no record is written
        // and nothing is copied.
        if (!folder.exists()) {
            folder.mkdirs();
            String path = file.getPath();
            // Keeps everything before the last slash, so /storage/emulated/0/Movies/a.mp4 gives
            // /storage/emulated/0/Movies. The bin copy then repeats the original folder path
            // beneath the new random folder.
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            File target = new File(folderPath + parentPath);
            if (!target.exists()) {
                // Any earlier record for the same path is deleted first, so the insert below
                // leaves a single record for this path.
                if (fragment.database.favFileDao().getByPath(item.filePath) != null) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(item.filePath));
                }
                // deleteId links the record to its random bin folder, and deleteTime stores the
                // move time in epoch milliseconds.
                item.deleteId = folderName;
                item.isFileChecked = false;
                item.deleteTime = System.currentTimeMillis();
                fragment.database.favFileDao().insertAll(item);
                // The record is written before copying. With target ending in /Movies and fileName
                // a.mp4, the copy lands at that target plus /a.mp4, and the source is deleted only
                // if copyFile returns true.
                fragment.copyFileOrDirectory(item.filePath, target.getAbsolutePath(), item.fileName, null, 0);
                // A source still in place was not moved, so its bin record is dropped again.
                if (new File(item.filePath).isFile()) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(item.filePath));
                }
            }
        }
    }

    /**
     * Fields assigned here are read by the other methods; hasAdapter and onActivityResult test
     * adapter for null before using it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_dr_vd, container, false);
        // getDimensionPixelSize converts both dimensions to whole pixels.
        this.bottomPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.videos_fab_size);
        this.padding = getActivity().getResources().getDimensionPixelSize(R.dimen.video_album_recycler_padding);
        this.prefs = AppPreferences.getInstance(getActivity());
        this.database = ManagerDataBase.getInstance(getActivity());
        this.analytics = FirebaseAnalytics.getInstance(getActivity());
        this.sortType = this.prefs.getVideosSortType();
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.videosAlbumRV);
        this.emptyLayout = (RelativeLayout) rootView.findViewById(R.id.folderEmptyLayout);
        this.loadingBar = (ProgressBar) rootView.findViewById(R.id.videoFolderLD);
        this.selectionBar = (LinearLayout) rootView.findViewById(R.id.selectionBar);
        // The selection bar starts hidden (8 is View.GONE) and is shown once an album is selected.
        this.selectionBar.setVisibility(8);
        this.newFolderButton = (RelativeLayout) rootView.findViewById(R.id.newAlbumButton);
        this.moveButton = (RelativeLayout) rootView.findViewById(R.id.moveFileButton);
        // The fast scroller uses the divider drawable as its track, and a thumb drawable picked by
        // the dark mode preference.
        FastScrollerBuilder divider = new FastScrollerBuilder(this.recyclerView)
                .setTrackDrawable(getResources().getDrawable(R.drawable.divider))
                .setThumbDrawable(getResources().getDrawable((this.prefs.isDarkMode() ? R.drawable.divider_dark : R.drawable.divider_light)));
        divider.build();
        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        // The adapter starts from this empty list.
        ArrayList<AlbumItem> albums = new ArrayList<>();
        // Tile mode uses the grid manager with half padding at each side and the full value below,
        // so 16 px gives 8, 0, 8, 16. List mode has no side padding and bottomPadding below.
        if (this.prefs.isTileMode()) {
            this.recyclerView.setPadding(this.padding / 2, 0, this.padding / 2, this.padding);
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
        } else {
            this.recyclerView.setPadding(0, 0, 0, this.bottomPadding);
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
        }
        this.adapter = new FileListAdapter(albums, getActivity(), 2, this.prefs.isTileMode(), new SelectionListener() {
            @Override
            public final void onSelectionChanged() {
                // isMenuBusy is a static flag on VideosActivityNew shared by these callbacks;
                // while it is set, a callback returns without acting.
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;
                    int selectedFiles = 0;
                    // Counts selections in filtered while a filter is set, otherwise in items,
                    // over getItemCount() positions.
                    if (VideoAlbumsFragment.this.adapter.filtered != null) {
                        for (int i = 0; i < VideoAlbumsFragment.this.adapter.getItemCount(); i++) {
                            if (VideoAlbumsFragment.this.adapter.filtered.get(i).selected) {
                                selectedFiles++;
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < VideoAlbumsFragment.this.adapter.getItemCount(); i2++) {
                            if (VideoAlbumsFragment.this.adapter.items.get(i2).selected) {
                                selectedFiles++;
                            }
                        }
                    }
                    ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).updateTitle(selectedFiles);
                    // The bar is visible exactly while at least one album is selected (0 is
                    // View.VISIBLE).
                    if (selectedFiles == 0) {
                        VideoAlbumsFragment.this.selectionBar.setVisibility(8);
                    } else {
                        VideoAlbumsFragment.this.selectionBar.setVisibility(0);
                    }
                    // The host shows its delete menu only when every listed album is selected. For
                    // 5 albums, 5 selected gives the delete menu, while 4 or 0 give the select
                    // menu.
                    if (selectedFiles == VideoAlbumsFragment.this.adapter.getItemCount()) {
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).showDeleteMenu();
                    } else {
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).showSelectMenu();
                    }
                    VideosActivityNew.isMenuBusy = false;
                }
            }

            @Override
            public final void onItemClick(int i) {
                // The tap is logged before the busy check, so taps ignored while busy are still
                // counted.
                VideoAlbumsFragment.this.analytics.logEvent("VIDEOS_ALBUMS_SCREEN_FILE_TAP", null);
                if (!VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;
                    String folderName = "";
                    String folderPath = "";
                    int filterPosition = -1;
                    int position = i;
                    // With a filter active, i is a position in filtered, so indexOf maps it back
                    // to its index in items. filterPosition keeps the filtered index and stays -1
                    // without a filter; onActivityResult later reads position and filter_position
                    // extras to find the album.
                    if (VideoAlbumsFragment.this.adapter.filtered != null) {
                        position = VideoAlbumsFragment.this.adapter.items.indexOf(VideoAlbumsFragment.this.adapter.filtered.get(i));
                        folderName = VideoAlbumsFragment.this.adapter.items.get(position).name;
                        folderPath = VideoAlbumsFragment.this.adapter.items.get(position).path;
                        filterPosition = i;
                    } else {
                        folderName = VideoAlbumsFragment.this.adapter.items.get(i).name;
                        folderPath = VideoAlbumsFragment.this.adapter.items.get(i).path;
                    }
                    // The shared RecycleBinState.firstFragment is set to the host activity, or the
                    // cached one, before VideoActivity starts.
                    RecycleBinState.firstFragment = null;
                    RecycleBinState.firstFragment = VideoAlbumsFragment.this.getActivity() != null ? VideoAlbumsFragment.this.getActivity() : VideoAlbumsFragment.this.activity;
                    Intent intent = new Intent(VideoAlbumsFragment.this.getActivity() != null ? VideoAlbumsFragment.this.getActivity() : VideoAlbumsFragment.this.activity, VideoActivity.class);
                    intent.putExtra("name", folderName);
                    intent.putExtra("folder_path", folderPath);
                    intent.putExtra("adapter_position", position);
                    intent.putExtra("filter_position", filterPosition);
                    // 1324 is the request code onActivityResult checks before applying any result.
                    VideoAlbumsFragment.this.startActivityForResult(intent, 1324, null);
                }
            }

            @Override
            public final void onItemLongClick(int i) {
                // A long press is ignored while a delete is running (isLoading) or while another
                // callback holds isMenuBusy.
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isMenuBusy = true;
                    // Marks the pressed entry in the displayed list: filtered when set, else
                    // items.
                    if (VideoAlbumsFragment.this.adapter.filtered != null) {
                        VideoAlbumsFragment.this.adapter.filtered.get(i).selected = true;
                    } else {
                        VideoAlbumsFragment.this.adapter.items.get(i).selected = true;
                    }
                    VideoAlbumsFragment.this.adapter.setSelectionMode(true);
                    // Both branches clear the menu items, switch the navigation icon to ic_delete
                    // and show a count of 1 for the pressed album. When adapter.active is set, the
                    // search box and its layout are hidden too.
                    if (!VideoAlbumsFragment.this.adapter.active) {
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).hideAllMenuItems();
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).toolbar.setNavigationIcon(R.drawable.ic_delete);
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).updateTitle(1);
                    } else {
                        VideosActivityNew videosActivity = (VideosActivityNew) VideoAlbumsFragment.this.getActivity();
                        videosActivity.searchEdit.setVisibility(8);
                        videosActivity.searchLayout.setVisibility(8);
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).hideAllMenuItems();
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).toolbar.setNavigationIcon(R.drawable.ic_delete);
                        ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).updateTitle(1);
                    }
                    VideoAlbumsFragment.this.selectionBar.setVisibility(0);
                    ((VideosActivityNew) VideoAlbumsFragment.this.getActivity()).showSelectMenu();
                    VideosActivityNew.isMenuBusy = false;
                }
            }

            @Override
            public final boolean isPasteMode() {
                // Album lists always report no paste mode, and the item menu callback does
                // nothing.
                return false;
            }

            @Override
            public final void onItemMenuClick(int i) {
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        this.moveButton.setOnClickListener(new PlayerBarClickListener(this, 12));
        this.newFolderButton.setOnClickListener(new NewFolderClickListener(this, 10));
        // AlbumLoaderTask starts last, after the adapter is attached, using the host activity or
        // the cached one as context.
        AlbumLoaderTask callable = new AlbumLoaderTask(this, getActivity() != null ? getActivity() : this.activity, true);
        callable.start();
        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After this, the fallback `getActivity() != null ? getActivity() : this.activity` yields
        // null, since both sides are null.
        this.activity = null;
    }

    /**
     * Deletes a file or a whole folder tree from disk and from the MediaStore Files index, depth
     * first. Children are deleted by recursive calls before the entry itself, because File.delete
     * only removes empty folders. Each call has its own try block, so a child that throws is
     * printed and its siblings are still processed.
     */
    public final void deleteFile(File data) {
        boolean hassdcard = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : this.activity);
        ContentResolver resolver = (getActivity() != null ? getActivity() : this.activity).getApplicationContext().getContentResolver();
        try {
            // From API 30 on, the removable-storage check is skipped and every path goes through
            // File.delete.
            if (Build.VERSION.SDK_INT >= 30) {
                if (data.isDirectory()) {
                    for (File children : data.listFiles()) {
                        deleteFile(children);
                    }
                }
                // Removes the MediaStore Files row whose _data equals the absolute path; this runs
                // before, and regardless of, the file delete.
                resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                if (data.exists() && data.delete()) {
                }
            } else {
                String where = data.getPath();
                if (!hassdcard) {
                    if (data.isDirectory()) {
                        for (File children2 : data.listFiles()) {
                            deleteFile(children2);
                        }
                    }
                    resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists() && data.delete()) {
                    }
                } else if (where.contains(StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : this.activity))) {
                    if (data.isDirectory()) {
                        for (File children3 : data.listFiles()) {
                            deleteFile(children3);
                        }
                    }
                    resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists()) {
                        // Files on removable storage are deleted through FileOperation.fromFile
                        // instead of File.delete.
                        FileOperation.fromFile(data, false, getActivity() != null ? getActivity() : this.activity).delete();
                    }
                } else {
                    if (data.isDirectory()) {
                        for (File children4 : data.listFiles()) {
                            deleteFile(children4);
                        }
                    }
                    resolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists() && data.delete()) {
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds the delete confirmation dialog. allSelected and isMultiple choose the text and which
     * option row is visible, and the keep-deleted-files preference enables the export wording and
     * option rows. size appears only in the single-item export message.
     */
    public final void showDeleteConfirmDialog(int size, boolean allSelected, boolean isMultiple) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) (getActivity() != null ? getActivity() : this.activity));
        View v = getLayoutInflater().inflate(R.layout.dialog_update, (ViewGroup) null);
        builder.setView(v);
        RelativeLayout checkSelectionOption = (RelativeLayout) v.findViewById(R.id.checkImage);
        RelativeLayout optionLayout = (RelativeLayout) v.findViewById(R.id.checkLayout);
        AppCompatImageView checkBox = (AppCompatImageView) v.findViewById(R.id.checkBoxForFiles);
        Button deleteButton = (Button) v.findViewById(R.id.deleteButton2);
        Button cancelButton = (Button) v.findViewById(R.id.deleteCancelButton2);
        TextView message = (TextView) v.findViewById(R.id.deleteMessage);
        if (this.prefs.isKeepDeletedFiles()) {
            if (!allSelected) {
                // The joined text belongs only to the false side of the ternary. With isMultiple
                // the message is export_selection alone; otherwise size 3 gives export, then 3,
                // then deleted_files, separated by spaces.
                message.setText(isMultiple ? getString(R.string.export_selection) : getString(R.string.export) + " " + size + " " + getString(R.string.deleted_files));
            } else if (isMultiple) {
                message.setText(getString(R.string.delete_messages));
            } else {
                message.setText(getString(R.string.delete_message));
            }
        } else if (isMultiple) {
            message.setText(getString(R.string.delete_messages));
        } else {
            message.setText(getString(R.string.delete_message));
        }
        // Without the keep-deleted-files preference both option rows are hidden. With it,
        // checkImage shows when all are selected and checkLayout otherwise, so at most one row is
        // ever visible.
        if (!this.prefs.isKeepDeletedFiles()) {
            checkSelectionOption.setVisibility(8);
            optionLayout.setVisibility(8);
        } else if (allSelected) {
            checkSelectionOption.setVisibility(0);
            optionLayout.setVisibility(8);
        } else {
            checkSelectionOption.setVisibility(8);
            optionLayout.setVisibility(0);
        }
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        // The one-element array gives the toggle and confirm listeners one mutable flag to share;
        // it starts false, with the circle_check image shown.
        boolean[] takeSelection = {false};
        checkBox.setImageResource(R.drawable.circle_check);
        // The dialog is shown before its listeners are attached; the delete button passes
        // allSelected and the shared flag to ExportConfirmClickListener.
        dialog.show();
        checkBox.setOnClickListener(new ToggleClickListener(takeSelection, checkBox));
        deleteButton.setOnClickListener(new ExportConfirmClickListener(this, allSelected, takeSelection, dialog));
        cancelButton.setOnClickListener(new VideoAlbumsDeleteCancelClickListener(dialog));
        dialog.setOnDismissListener(new VideoAlbumsDeleteDismissListener());
    }

    /**
     * Must run on the main thread because it shows a dialog. The dialog comes first because the
     * task's UI runnables write into progressBar, countText and percentText, which
     * showProgressDialog assigns. The empty list is filled by the task with the selected albums'
     * paths.
     */
    public final void deleteSelectedVideos() {
        this.progress = 0;
        String string = getString(R.string.video_deleted_message);
        showProgressDialog(string);
        ArrayList<String> listFoldersPath = new ArrayList<>();
        new Thread(new DeleteVideosTask(this, listFoldersPath)).start();
    }

    /**
     * Leaves selection mode and restores the plain toolbar: back arrow, Videos title, tabs and
     * default menu. The selection bar is hidden and the adapter's selection is cleared.
     */
    public final void exitSelectionMode(Toolbar g, VideosActivityNew videosActivity) {
        g.setNavigationIcon((int) R.drawable.ic_arrow_back);
        g.setTitle(getString(R.string.action_videos));
        this.selectionBar.setVisibility(8);
        this.adapter.setSelectionMode(false);
        this.adapter.clearSelection();
        videosActivity.showTabs();
        ((VideosActivityNew) getActivity()).showDefaultMenu();
    }

    /**
     * Leaves selection mode the same way but returns to search: tabs and menu items are hidden,
     * and the search box is shown and focused. FinishDeleteUpdate picks this variant when
     * adapter.active is set.
     */
    public final void exitSelectionModeAndShowToolbar(Toolbar g, VideosActivityNew videosActivity) {
        g.setNavigationIcon((int) R.drawable.ic_arrow_back);
        g.setTitle(getString(R.string.action_videos));
        this.selectionBar.setVisibility(8);
        this.adapter.setSelectionMode(false);
        this.adapter.clearSelection();
        videosActivity.hideTabs();
        ((VideosActivityNew) getActivity()).hideAllMenuItems();
        ((VideosActivityNew) getActivity()).searchEdit.setVisibility(View.VISIBLE);
        ((VideosActivityNew) getActivity()).searchLayout.setVisibility(View.VISIBLE);
        ((VideosActivityNew) getActivity()).searchEdit.requestFocus();
    }

    /**
     * Single-file form of deleteFile: removes the MediaStore row and the file, using FileOperation
     * for removable storage below API 30. It does not recurse into folders. Failures are printed
     * and swallowed, so callers get no result.
     */
    public final void deleteFileFromStorage(File data, int position) {
        boolean hassdcard = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : this.activity);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                (getActivity() != null ? getActivity() : this.activity).getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                if (data.exists() && data.delete()) {
                }
            } else {
                String where = data.getPath();
                if (!hassdcard) {
                    (getActivity() != null ? getActivity() : this.activity).getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists() && data.delete()) {
                    }
                } else if (where.contains(StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : this.activity))) {
                    (getActivity() != null ? getActivity() : this.activity).getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists()) {
                        FileOperation.fromFile(data, false, getActivity() != null ? getActivity() : this.activity).delete();
                    }
                } else {
                    (getActivity() != null ? getActivity() : this.activity).getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{data.getAbsolutePath()});
                    if (data.exists() && data.delete()) {
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the videos directly inside folderPath from MediaStore.Video as FileItem2 entries.
     * Subfolders and the recycle bin are excluded in every branch. Below API 30, with removable
     * storage and a tree path of "default", paths under the removable root are excluded as well. A
     * null cursor gives an empty list.
     */
    public final ArrayList<FileItem2> queryVideos(FragmentActivity context, String folderPath, String folderName) {
        ArrayList<FileItem2> videoList = new ArrayList<>();
        String sdCard = StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : this.activity);
        boolean hasSdCard = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : this.activity);
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {"_data", "date_added", "date_modified", "_size"};
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = "";
        String[] selectionArgs = new String[0];
        if (this.prefs.isShowHiddenFile()) {
            // The selection text and selectionArgs must stay in step: each ? takes the next array
            // element, so a clause added in one needs an argument at the matching index in the
            // other.
            String selection2 = "_data LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? ";
            if (hasSdCard) {
                if (Build.VERSION.SDK_INT >= 30) {
                    // For folderPath "/sdcard/Movies", the first pattern keeps
                    // /sdcard/Movies/a.mp4 and the second drops /sdcard/Movies/x/b.mp4, which is
                    // one level deeper. Sibling folders such as /sdcard/Movies2 do not match. Any %
                    // or _ inside folderPath acts as a LIKE wildcard.
                    selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%"};
                } else if (this.prefs.getSdCardTreePath().equals("default")) {
                    // This branch adds a fourth clause, and its array places the removable storage
                    // pattern third to match it.
                    selection2 = selection2 + "AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + sdCard + "%", "%" + RecycleBinState.recycleBinDir + "%"};
                } else {
                    selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%"};
                }
            } else {
                selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%"};
            }
            selection = selection2;
        } else if (hasSdCard) {
            // Without hidden files, "%/.%" drops any path with a dot-led segment, such as
            // /sdcard/Movies/.clip.mp4, and _size > 0 drops empty rows. If folderPath itself has a
            // dot-led segment, every row is dropped.
            if (Build.VERSION.SDK_INT >= 30) {
                selection = "_data LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _size > ?";
                selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%", "0"};
            } else if (this.prefs.getSdCardTreePath().equals("default")) {
                selection = "_data LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _size > ?";
                selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + sdCard + "%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%", "0"};
            } else {
                selection = "_data LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _size > ?";
                selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%", "0"};
            }
        } else {
            selection = "_data LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND _size > ?";
            selectionArgs = new String[]{"%" + folderPath + "/%", "%" + folderPath + "/%/%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%", "0"};
        }
        // No sort order is passed, so rows arrive in the order the provider returns.
        Cursor cursor = contentResolver.query(contentUri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndexOrThrow("_data");
            int dateAddedColumn = cursor.getColumnIndexOrThrow("date_added");
            int dateModifiedColumn = cursor.getColumnIndexOrThrow("date_modified");
            int sizeColumn = cursor.getColumnIndexOrThrow("_size");
            // Each row is read in its own try block, so a failing row is printed and skipped while
            // the rest are still added.
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(dataColumn);
                    File videoFile = new File(path);
                    // A row is kept only if folderName appears anywhere in its path; folderName
                    // Movies keeps /sdcard/Movies/a.mp4. The boolean argument is true when
                    // favFileDao has a record for the path, looked up once per row.
                    if (path.contains(folderName)) {
                        // MediaStore dates are in seconds; appending "000" turns them into milliseconds
                        videoList.add(new FileItem2(videoFile.getName(), 12, Long.parseLong(cursor.getLong(dateAddedColumn) + "000"), Long.parseLong(cursor.getLong(dateModifiedColumn) + "000"), cursor.getString(dataColumn), cursor.getDouble(sizeColumn), 0, 0, this.database.favFileDao().getByPath(cursor.getString(dataColumn)) != null, false, false, 0L, null, null, null));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            cursor.close();
        }
        return videoList;
    }

    /**
     * True once onCreateView has assigned the adapter.
     */
    public final boolean hasAdapter() {
        if (this.adapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Copies fromFile into toFile with FileChannel.transferFrom, creating the parent folders and
     * an empty target first. An ordinary Exception is printed, the channels are closed and false
     * is returned; any other Throwable closes them and is rethrown. The result tells
     * copyFileOrDirectory whether to delete the source.
     */
    public final boolean copyFile(File fromFile, File toFile) throws IOException {
        boolean success = false;
        FileChannel destination = null;
        FileChannel source = null;
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (!toFile.exists()) {
            toFile.createNewFile();
        }
        try {
            source = new FileInputStream(fromFile).getChannel();
            destination = new FileOutputStream(toFile).getChannel();
            // Asks for source.size() bytes starting at position 0 of the destination;
            // FileOutputStream has already truncated any earlier content of toFile.
            destination.transferFrom(source, 0, source.size());
            success = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        } catch (Throwable th) {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
            throw th;
        }
        // On success both channels are still open and are closed here; on failure the catch
        // already closed them.
        if (success) {
            source.close();
            destination.close();
        }
        // The media scanner is asked to scan toFile whether or not the copy succeeded, with
        // EmptyMediaScanListener as its completion callback.
        MediaScannerConnection.scanFile(getActivity() != null ? getActivity() : this.activity, new String[]{toFile.getAbsolutePath()}, null, new EmptyMediaScanListener());
        return success;
    }

    /**
     * Moves sourcePath to directoryName/albumId. A file is copied with copyFile, and its source is
     * deleted with deleteFile only when that returns true. A folder is recreated with mkdir and
     * each child is moved by a recursive call, but result stays false for the folder, so the
     * source folder itself remains.
     */
    public final void copyFileOrDirectory(String sourcePath, String directoryName, String albumId, CopyCallback callback, int i) {
        try {
            File sourceItem = new File(sourcePath);
            // For sourcePath /sdcard/Movies/a.mp4, a directoryName ending in /sdcard/Movies under
            // the bin folder, and albumId a.mp4, the copy is that directoryName plus /a.mp4, and
            // the original is then deleted.
            File newFile = new File(directoryName, albumId);
            boolean result;
            if (sourceItem.isDirectory()) {
                result = false;
                // Both API branches do the same work: create the target folder if it is missing,
                // then recurse into each child name from list().
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!newFile.exists()) {
                        newFile.mkdir();
                    }
                    for (String data : sourceItem.list()) {
                        copyFileOrDirectory(new File(sourceItem, data).getPath(), newFile.getPath(), new File(sourceItem, data).getName(), null, -123);
                    }
                } else {
                    if (!newFile.exists()) {
                        newFile.mkdir();
                    }
                    for (String data2 : sourceItem.list()) {
                        copyFileOrDirectory(new File(sourceItem, data2).getPath(), newFile.getPath(), new File(sourceItem, data2).getName(), null, -123);
                    }
                }
            } else {
                result = copyFile(sourceItem, newFile);
            }
            // Only the file branch can set result to true.
            if (result) {
                deleteFile(sourceItem);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Builds and shows a non-cancelable progress dialog and stores its percent, count and bar
     * views in fields, where the delete task's UI runnables update them. The dialog is kept in
     * progressDialog, and VideosResetListener runs when it is dismissed.
     */
    public final void showProgressDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder((Context) (getActivity() != null ? getActivity() : this.activity));
        View v = getLayoutInflater().inflate(R.layout.dialog_progress, (ViewGroup) null);
        builder.setView(v);
        this.percentText = (TextView) v.findViewById(R.id.percent_text);
        this.countText = (TextView) v.findViewById(R.id.count_text);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        ((TextView) v.findViewById(R.id.displayMessage)).setText(message);
        this.progressDialog = builder.create();
        this.progressDialog.getWindow().setBackgroundDrawableResource(17170445);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.progressDialog.setOnDismissListener(new VideosResetListener());
    }

    /**
     * Applies what VideoActivity reports for request 1324. A copy or cut result reloads everything
     * and returns early. Otherwise the album's count and cover are updated, or the album is
     * removed when the count is 0. Deleted paths are then dropped from the host's fileItems, and
     * the host's layouts are refreshed.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1324 && this.adapter != null && data != null) {
            // After a copy or cut, the albums are reloaded. The videos are reloaded too when pager
            // page 0 is a VideosFragment whose adapter is ready. refreshLayouts is skipped on this
            // path.
            if (data.getBooleanExtra("isCopyCut", false)) {
                if (getActivity() != null) {
                    AlbumLoaderTask callable = new AlbumLoaderTask(this, getActivity(), true);
                    callable.start();
                    VideosActivityNew activity = (VideosActivityNew) getActivity();
                    Fragment videosFragment = activity.pagerAdapter.getFragment(0);
                    if (videosFragment instanceof VideosFragment) {
                        VideosFragment frag = (VideosFragment) videosFragment;
                        if (frag.isAdapterReady()) {
                            new VideoLoadThread(frag, activity, true).start();
                        }
                    }
                }
                return;
            }
            // When VideoActivity reports a different sort, sortType is read again from preferences
            // rather than taken from the extra.
            if (!data.getStringExtra("type_sort").equals(this.sortType)) {
                this.sortType = this.prefs.getVideosSortType();
            }
            int position = data.getIntExtra("position", -1);
            int count = data.getIntExtra("counter", -1);
            int filterPosition = data.getIntExtra("filter_position", -1);
            String imagePath = data.getStringExtra("default_image_path");
            // Nothing is updated unless both counter and position are present; -1 is the default
            // used for a missing extra.
            if (!(count == -1 || position == -1)) {
                // Unfiltered results change items only. A nonzero count replaces the album's count
                // and coverPath; a count of 0 removes it, so position 2 with counter 0 drops the
                // third album.
                if (filterPosition == -1) {
                    if (count != 0) {
                        if (this.adapter.items.size() > 0 && position >= 0 && position < this.adapter.items.size()) {
                            this.adapter.items.get(position).count = count;
                            this.adapter.items.get(position).coverPath = imagePath;
                            this.adapter.notifyDataSetChanged();
                        }
                    } else if (this.adapter.items.size() > 0 && position >= 0 && position < this.adapter.items.size()) {
                        this.adapter.items.remove(position);
                        this.adapter.notifyDataSetChanged();
                    }
                } else if (this.adapter.filtered != null) {
                    int size = this.adapter.filtered.size();
                    if (count != 0) {
                        if (size > 0 && filterPosition >= 0 && filterPosition < this.adapter.filtered.size()) {
                            this.adapter.filtered.get(filterPosition).count = count;
                            this.adapter.filtered.get(filterPosition).coverPath = imagePath;
                        }
                        if (this.adapter.items.size() > 0 && position >= 0 && position < this.adapter.items.size()) {
                            this.adapter.items.get(position).count = count;
                            this.adapter.items.get(position).coverPath = imagePath;
                        }
                    } else {
                        if (size > 0 && filterPosition >= 0 && filterPosition < this.adapter.filtered.size()) {
                            this.adapter.filtered.remove(filterPosition);
                        }
                        if (this.adapter.items.size() > 0 && position >= 0 && position < this.adapter.items.size()) {
                            this.adapter.items.remove(position);
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                }
                // Each deleted path removes at most one fileItems entry: the last one with that
                // filePath, found by scanning from the end. The videos page is refreshed only when
                // its adapter is ready.
                if (data.getSerializableExtra("deletedList") != null) {
                    ArrayList<String> listPath = (ArrayList) data.getSerializableExtra("deletedList");
                    if (getActivity() != null) {
                        VideosActivityNew activity2 = (VideosActivityNew) getActivity();
                        Fragment videosFragment2 = activity2.pagerAdapter.getFragment(0);
                        if (videosFragment2 instanceof VideosFragment) {
                            VideosFragment frag2 = (VideosFragment) videosFragment2;
                            if (frag2.isAdapterReady()) {
                                for (int i2 = 0; i2 < listPath.size(); i2++) {
                                    String nameFile = listPath.get(i2);
                                    int j = activity2.fileItems.size() - 1;
                                    while (j >= 0) {
                                        if (!nameFile.equals(activity2.fileItems.get(j).filePath)) {
                                            j--;
                                        } else {
                                            if (j < activity2.fileItems.size()) {
                                                activity2.fileItems.remove(j);
                                            }
                                            break;
                                        }
                                    }
                                }
                                frag2.refreshAdapter();
                            }
                        }
                    }
                }
            }
            // Runs for every non copy-or-cut result on this request code, including results
            // without counter or position.
            if (getActivity() != null) {
                ((VideosActivityNew) getActivity()).refreshLayouts();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only a VideosActivityNew host is cached; any other context leaves activity unchanged.
        if (context instanceof VideosActivityNew) {
            this.activity = (VideosActivityNew) context;
        }
    }

    /**
     * Background worker that deletes the videos of every selected album and removes those albums
     * from the adapter. File deletion, the MediaStore queries and removeVideosFromFolder run on
     * this worker thread. List changes and progress are posted to the UI thread with
     * runOnUiThread, and paths collects the selected albums' paths.
     */
    private static final class DeleteVideosTask implements Runnable {
        private final VideoAlbumsFragment fragment;
        private final ArrayList<String> paths;

        public DeleteVideosTask(VideoAlbumsFragment fragment2, ArrayList<String> arrayList) {
            this.fragment = fragment2;
            this.paths = arrayList;
        }

        public void run() {
            VideoAlbumsFragment fragment2 = this.fragment;
            // Nothing runs unless selection mode is on. isLocked stays set until
            // FinishDeleteUpdate runs, or is cleared directly when the fragment has lost its
            // activity before the folder lists are updated.
            if (fragment2.adapter.selectionMode) {
                // isLoading makes the adapter's long-press callback ignore presses while the
                // delete runs.
                VideosActivityNew.isLoading = true;
                int size = 0;
                // The first pass counts the selected albums, which becomes the progress maximum,
                // and records their paths.
                if (fragment2.adapter.filtered != null) {
                    for (int i = 0; i < fragment2.adapter.filtered.size(); i++) {
                        if (fragment2.adapter.filtered.get(i).selected) {
                            size++;
                            this.paths.add(fragment2.adapter.filtered.get(i).path);
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < fragment2.adapter.items.size(); i2++) {
                        if (fragment2.adapter.items.get(i2).selected) {
                            size++;
                            this.paths.add(fragment2.adapter.items.get(i2).path);
                        }
                    }
                }
                // Each post runs only while the fragment has an activity; posts skipped after
                // detach leave the adapter lists unchanged.
                if (fragment2.getActivity() != null) {
                    fragment2.getActivity().runOnUiThread(new ProgressUpdate(this, size));
                }
                // Albums are visited from last index to first and their removals are posted in
                // that order, so an earlier removal never shifts an index still waiting. With
                // items A, B, C, D and B and D selected, remove(3) then remove(1) leave A, C.
                if (fragment2.adapter.filtered != null) {
                    for (int i3 = fragment2.adapter.filtered.size() - 1; i3 >= 0; i3--) {
                        if (fragment2.adapter.filtered.get(i3).selected) {
                            ArrayList<FileItem2> videos = fragment2.queryVideos(fragment2.getActivity() != null ? fragment2.getActivity() : fragment2.activity, fragment2.adapter.filtered.get(i3).path, fragment2.adapter.filtered.get(i3).name);
                            // The album's videos are deleted on this thread, last first, before
                            // its UI removal is posted.
                            for (int j = videos.size() - 1; j >= 0; j--) {
                                fragment2.deleteFileFromStorage(new File(videos.get(j).filePath), j);
                            }
                            // findItemIndex(i3) gives the index that RemoveAlbumItemUpdate removes
                            // from items, alongside i3 in filtered.
                            int position = fragment2.adapter.findItemIndex(i3);
                            if (fragment2.getActivity() != null) {
                                fragment2.getActivity().runOnUiThread(new RemoveAlbumItemUpdate(this, i3, position));
                            }
                        }
                    }
                } else {
                    for (int i4 = fragment2.adapter.items.size() - 1; i4 >= 0; i4--) {
                        if (fragment2.adapter.items.get(i4).selected) {
                            ArrayList<FileItem2> videos2 = fragment2.queryVideos(fragment2.getActivity() != null ? fragment2.getActivity() : fragment2.activity, fragment2.adapter.items.get(i4).path, fragment2.adapter.items.get(i4).name);
                            for (int k = videos2.size() - 1; k >= 0; k--) {
                                fragment2.deleteFileFromStorage(new File(videos2.get(k).filePath), k);
                            }
                            if (fragment2.getActivity() != null) {
                                fragment2.getActivity().runOnUiThread(new RemoveVideoItemUpdate(this, i4));
                            }
                        }
                    }
                }
                // If the fragment is no longer attached, the lock is released and the task ends.
                VideosActivityNew host = (VideosActivityNew) fragment2.getActivity();
                if (host == null) {
                    VideosActivityNew.isLoading = false;
                    return;
                }
                // removeVideosFromFolder is called on the worker thread once per collected album
                // path, before the final UI update is posted.
                for (int i5 = 0; i5 < this.paths.size(); i5++) {
                    host.removeVideosFromFolder(this.paths.get(i5));
                }
                if (fragment2.getActivity() != null) {
                    fragment2.getActivity().runOnUiThread(new FinishDeleteUpdate(this));
                }
            }
        }

        /**
         * Last UI step of a delete: leaves selection mode, toggles the empty view, schedules the
         * progress dialog to close and clears isLoading.
         */
        private static final class FinishDeleteUpdate implements Runnable {
            private final DeleteVideosTask task;

            public FinishDeleteUpdate(DeleteVideosTask task2) {
                this.task = task2;
            }

            public void run() {
                VideoAlbumsFragment videoAlbumsFragment = this.task.fragment;
                // adapter.active selects the exit that returns to search instead of the plain
                // toolbar.
                if (videoAlbumsFragment.adapter.active) {
                    videoAlbumsFragment.exitSelectionModeAndShowToolbar(((VideosActivityNew) videoAlbumsFragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
                } else {
                    videoAlbumsFragment.exitSelectionMode(((VideosActivityNew) videoAlbumsFragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
                }
                // The empty view is shown only when no albums remain in items.
                if (this.task.fragment.adapter.items.size() == 0) {
                    this.task.fragment.emptyLayout.setVisibility(0);
                } else {
                    this.task.fragment.emptyLayout.setVisibility(8);
                }
                if (this.task.fragment.progressDialog != null) {
                    // The Handler is created on the UI thread, where this runnable runs, so the
                    // dismiss also runs there one second later.
                    new Handler().postDelayed(new DismissProgressUpdate(this), 1000);
                }
                // isLoading is cleared immediately, before the delayed dismiss.
                VideosActivityNew.isLoading = false;
            }

            /**
             * Dismisses the dialog shown during this delete, then resets the fragment's dialog
             * field and counter if they still belong to it.
             */
            private static final class DismissProgressUpdate implements Runnable {
                private final FinishDeleteUpdate finish;
                private final AlertDialog shownDialog;

                public DismissProgressUpdate(FinishDeleteUpdate finish2) {
                    this.finish = finish2;
                    // The dialog is captured when this runnable is built, so the dialog from this
                    // delete is the one dismissed even if the field changes during the delay.
                    this.shownDialog = finish2.task.fragment.progressDialog;
                }

                public void run() {
                    this.shownDialog.dismiss();
                    VideoAlbumsFragment videoAlbumsFragment = this.finish.task.fragment;
                    // The fields are cleared only if no newer progress dialog has replaced this
                    // one; otherwise the newer dialog and its counter are left alone.
                    if (videoAlbumsFragment.progressDialog != this.shownDialog) {
                        return;
                    }
                    videoAlbumsFragment.progressDialog = null;
                    videoAlbumsFragment.progress = 0;
                }
            }
        }

        /**
         * Removes one album from both adapter lists on the UI thread and advances the progress
         * views. albumPosition indexes filtered and videoPosition indexes items; an out-of-range
         * index skips that removal, but progress still advances.
         */
        private static final class RemoveAlbumItemUpdate implements Runnable {
            private final int albumPosition;
            private final DeleteVideosTask task;
            private final int videoPosition;

            public RemoveAlbumItemUpdate(DeleteVideosTask task2, int albumPosition2, int videoPosition2) {
                this.task = task2;
                this.albumPosition = albumPosition2;
                this.videoPosition = videoPosition2;
            }

            public void run() {
                int i;
                if (this.task.fragment.adapter.filtered.size() > 0 && (i = this.albumPosition) >= 0 && i < this.task.fragment.adapter.filtered.size()) {
                    this.task.fragment.adapter.filtered.remove(this.albumPosition);
                }
                if (this.task.fragment.adapter.items.size() > 0) {
                    int i2 = this.videoPosition;
                    if (i2 >= 0 && i2 < this.task.fragment.adapter.items.size()) {
                        this.task.fragment.adapter.items.remove(this.videoPosition);
                    }
                }
                VideoAlbumsFragment videoAlbumsFragment = this.task.fragment;
                videoAlbumsFragment.progress++;
                videoAlbumsFragment.progressBar.setProgress(videoAlbumsFragment.progress);
                videoAlbumsFragment.countText.setText(videoAlbumsFragment.progress + "/" + videoAlbumsFragment.progressBar.getMax());
                // Percent is progress over max times 100, truncated by the int cast: 1 of 3 gives
                // 33.33 and shows 33%, while 3 of 3 shows 100%.
                videoAlbumsFragment.percentText.setText(((int) (((float) videoAlbumsFragment.progress / ((float) videoAlbumsFragment.progressBar.getMax())) * ((float) 100))) + "%");
            }
        }

        /**
         * First UI step of a delete: sets the bar maximum to the number of selected albums and
         * shows the starting count, which is 0 after deleteSelectedVideos.
         */
        private static final class ProgressUpdate implements Runnable {
            private final DeleteVideosTask task;
            private final int total;

            public ProgressUpdate(DeleteVideosTask task2, int total2) {
                this.task = task2;
                this.total = total2;
            }

            public void run() {
                VideoAlbumsFragment videoAlbumsFragment = this.task.fragment;
                videoAlbumsFragment.progressBar.setMax(this.total);
                videoAlbumsFragment.progressBar.setProgress(videoAlbumsFragment.progress);
                videoAlbumsFragment.countText.setText(videoAlbumsFragment.progress + "/" + videoAlbumsFragment.progressBar.getMax());
                // If getMax() returns 0, 0/0 in float is NaN and the int cast turns it into 0, so
                // 0% is shown.
                videoAlbumsFragment.percentText.setText(((int) (((float) videoAlbumsFragment.progress / ((float) videoAlbumsFragment.progressBar.getMax())) * ((float) 100))) + "%");
            }
        }

        /**
         * Unfiltered counterpart of RemoveAlbumItemUpdate: removes items[itemPosition] when it is
         * in range and advances the same progress views.
         */
        private static final class RemoveVideoItemUpdate implements Runnable {
            private final int itemPosition;
            private final DeleteVideosTask task;

            public RemoveVideoItemUpdate(DeleteVideosTask task2, int itemPosition2) {
                this.task = task2;
                this.itemPosition = itemPosition2;
            }

            public void run() {
                int i;
                if (this.task.fragment.adapter.items.size() > 0 && (i = this.itemPosition) >= 0 && i < this.task.fragment.adapter.items.size()) {
                    this.task.fragment.adapter.items.remove(this.itemPosition);
                }
                VideoAlbumsFragment videoAlbumsFragment = this.task.fragment;
                videoAlbumsFragment.progress++;
                videoAlbumsFragment.progressBar.setProgress(videoAlbumsFragment.progress);
                videoAlbumsFragment.countText.setText(videoAlbumsFragment.progress + "/" + videoAlbumsFragment.progressBar.getMax());
                videoAlbumsFragment.percentText.setText(((int) (((float) videoAlbumsFragment.progress / ((float) videoAlbumsFragment.progressBar.getMax())) * ((float) 100))) + "%");
            }
        }
    }
}
