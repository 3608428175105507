/*
 * Shows the videos directly inside one folder, held by a FileListAdapter3 whose SelectionListener
 * drives playback, selection and the selection bar. loadVideos queries MediaStore for the folder,
 * and a VideoLoadThread is started from onCreate. A delete runs showDeleteDialog, then
 * showDeleteProgress, then ActionClickHandler case 4. deleteItem handles each video on a worker
 * thread and posts list and progress updates back; toBin, deletedCount and the progress views are
 * the state these steps share. A rename hands the one selected video to RenameTask on a new
 * thread. Back unwinds selection, then search, and then returns the folder's count, cover and
 * deletedPaths as the activity result.
 */
package fileexplorer.files.filemanager.tool;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.InterstitialHelper;
import app.actions.ToggleImageClickListener;
import app.files.FileListAdapter3;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.views.ActionClickHandler;
import app.views.ClickHandler;
import operations.FileOperation;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The videos of one folder (opened from a folder of the videos screen, request 1324; extras
 * name, folder_path, adapter_position, filter_position). A tap plays the video; long press
 * selects; after a question the selected videos go to the recycle bin or are deleted, a single one
 * is renamed. On leaving, the folder row learns its new count and cover and which videos were
 * deleted; after a rename the calling lists reload.
 */
public class VideoActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public static final int REQUEST_CODE = 0;
    /** The screen's mode (0: the folder's list). */
    public static int mode = 0;

    public AppPreferences prefs;
    public ManagerDataBase database;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FileListAdapter3 adapter;
    public RelativeLayout emptyStateLayout;
    public ProgressBar loadingBar;
    public RelativeLayout searchLayout;
    /** The search field (named as its clear button uses it, ClickHandler case 7). */
    public EditText openMediaViewer;
    public AppCompatImageView clearSearchButton;
    public LinearLayout selectionBar;
    public View deleteButton;
    public View renameButton;
    public Menu optionsMenu;

    public String folderName;
    public String folderPath;
    public int adapterPosition;
    public int filterPosition;

    /** Delete progress dialog and its views. */
    public AlertDialog progressDialog;
    public ProgressBar deleteProgressBar;
    public TextView progressCountText;
    public TextView progressPercentText;
    public int deletedCount;
    /**
     * Sent to the caller as deletedList when the screen is left.
     */
    public ArrayList<String> deletedPaths = new ArrayList<>();
    /** The delete under way moves the videos to the recycle bin. */
    public boolean toBin;
    public boolean isCopyCut;

    public boolean actionLocked;
    public boolean isActionLocked;
    public boolean isActionInProgress;
    public boolean isProcessing;
    public boolean operationRunning;
    public boolean taskStarted;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_folder;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ManagerDataBase.getInstance(this);
        folderName = getIntent().getStringExtra("name");
        folderPath = getIntent().getStringExtra("folder_path");
        adapterPosition = getIntent().getIntExtra("adapter_position", -1);
        filterPosition = getIntent().getIntExtra("filter_position", -1);

        toolbar = findViewById(R.id.video_folder_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(folderName);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.video_folder_recycler);
        emptyStateLayout = findViewById(R.id.video_folder_empty);
        loadingBar = findViewById(R.id.video_folder_loading);
        searchLayout = findViewById(R.id.video_folder_search_layout);
        openMediaViewer = findViewById(R.id.video_folder_search);
        clearSearchButton = findViewById(R.id.video_folder_clear_search);
        selectionBar = findViewById(R.id.video_folder_selection_bar);
        deleteButton = findViewById(R.id.video_folder_delete);
        renameButton = findViewById(R.id.video_folder_rename);

        adapter = new FileListAdapter3(new ArrayList<>(), this, false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                // Taps and long presses are ignored while actionLocked is set (from onCreate,
                // while the videos load) or while operationRunning is set.
                if (operationRunning || actionLocked) {
                    return;
                }
                // Positions refer to the list on screen: the filtered one while a search has
                // produced it, the full list otherwise.
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                openVideo(shown, shown.get(position), position);
            }

            @Override
            public void onItemLongClick(int position) {
                if (operationRunning || actionLocked) {
                    return;
                }
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                // A long press checks the pressed video, turns on selection mode and recounts at
                // once, so the bar and title appear right away.
                shown.get(position).isFileChecked = true;
                adapter.setSelectionMode(true);
                onSelectionChanged();
            }

            @Override
            public void onSelectionChanged() {
                // The count runs over the full list. The bar shows for any selection and rename
                // only for exactly one; for example, three checked videos give the title "3 " plus
                // the items string and hide rename.
                int count = 0;
                for (FileItem2 item : adapter.items) {
                    if (item.isFileChecked) {
                        count++;
                    }
                }
                selectionBar.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                renameButton.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
                toolbar.setTitle(adapter.selectionMode ? count + " " + getString(R.string.items) : folderName);
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {
            }
        }, 3);
        // Tile mode gets a one-column GridLayoutManager and list mode a vertical
        // LinearLayoutManager; the adapter also receives the tile flag.
        if (prefs.isTileMode()) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }
        recyclerView.setAdapter(adapter);

        openMediaViewer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query sets filteredItems to null so the tap, long-press and delete
                // paths fall back to the full list, and it hides the clear button.
                adapter.getFilter().filter(s.toString());
                if (s.length() == 0) {
                    adapter.filteredItems = null;
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(new ClickHandler(this, 7));
        deleteButton.setOnClickListener(v -> {
            // While taskStarted is set, the button does nothing.
            if (!taskStarted) {
                showDeleteDialog();
            }
        });
        renameButton.setOnClickListener(v -> showRenameDialog());

        // Locks taps and the search item and shows the spinner before the background load starts.
        actionLocked = true;
        loadingBar.setVisibility(View.VISIBLE);
        new VideoLoadThread(this).start();
    }

    /** A tap on a video: the in-app player with the folder as its playlist, or another app. */
    public void openVideo(ArrayList<FileItem2> shown, FileItem2 video, int position) {
        // In the in-app player path, the list on screen is passed as the playlist through the
        // SelectionHolder singleton. adapter_position is the video's index in the full list, and
        // filter_position its index in the filtered list, or -1 without a filter. For example, the
        // third search hit that is the tenth video gives 9 and 2.
        if (prefs.isVidPlayerOn()) {
            SelectionHolder.getInstance().setObjectsList(shown);
            Intent intent = new Intent(this, VideoViewerActivity.class);
            intent.putExtra("Serializable_Extra", video);
            intent.putExtra("adapter_position", adapter.items.indexOf(video));
            intent.putExtra("filter_position", adapter.filteredItems != null ? position : -1);
            startActivity(intent);
        } else {
            try {
                // Other apps get a content URI from this app's FileProvider with a read grant, not
                // a raw file path.
                Uri uri = FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(video.filePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                InterstitialHelper.markExternalLaunch();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The question before a delete, as the videos tab asks it: with "keep deleted files" on (and
     * the folder not on the SD card) the videos go to the recycle bin unless the box is ticked.
     */
    public void showDeleteDialog() {
        // Counts checked videos over the full list; the count picks the singular or plural
        // wording.
        int count = 0;
        for (FileItem2 item : adapter.items) {
            if (item.isFileChecked) {
                count++;
            }
        }
        boolean keep = prefs.isKeepDeletedFiles();
        // A folder path that contains the removable storage path counts as being on the SD card,
        // where the recycle bin is not offered.
        boolean onSdCard = StorageUtils.hasRemovableStorage(this) && folderPath.contains(StorageUtils.getRemovableStoragePath(this));
        View view = getLayoutInflater().inflate(R.layout.custom_confirm_delete_dialog_layout, null);
        ((TextView) view.findViewById(R.id.deleteText)).setText(keep && !onSdCard
                ? (count == 1 ? getString(R.string.delete_msg2) : getString(R.string.delete_msg1) + " " + count + " " + getString(R.string.files))
                : (count == 1 ? getString(R.string.delete_forever) : getString(R.string.remove_confirm)));
        // The two option rows follow the same split. With keep on, the SD card shows
        // keepLastLayout and internal storage shows justDeleteLayout; with keep off, neither row
        // shows.
        view.findViewById(R.id.keepLastLayout).setVisibility(keep && onSdCard ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.justDeleteLayout).setVisibility(keep && !onSdCard ? View.VISIBLE : View.GONE);
        AppCompatImageView box = view.findViewById(R.id.confirm_delete_checkbox);
        // A one-element array, so the checkbox's listener and the remove handler share a value
        // that a lambda can change; it starts unticked.
        boolean[] forGood = {false};
        box.setImageResource(R.drawable.rectangle);
        box.setOnClickListener(new ToggleImageClickListener(forGood, box));
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.removeBtn).setOnClickListener(v -> {
            // For example, keep on, internal storage and the box unticked give toBin true, so the
            // videos go to the bin. Ticking the box, being on the SD card or having keep off each
            // give a permanent delete. toBin must be set before showDeleteProgress picks its
            // message.
            toBin = keep && !onSdCard && !forGood[0];
            dialog.dismiss();
            showDeleteProgress();
            // The delete starts only after the progress dialog exists, so the per-item updates in
            // deleteItem find its views.
            new ActionClickHandler(this, 4).onClick(v);
        });
        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** The progress dialog of a delete (SelectionCountUpdater fills it). */
    public void showDeleteProgress() {
        View view = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        ((TextView) view.findViewById(R.id.delete_tv)).setText(toBin ? R.string.delete_progress_msg : R.string.deleting_msg);
        deleteProgressBar = view.findViewById(R.id.sp_progressbar);
        progressCountText = view.findViewById(R.id.total_tv);
        progressPercentText = view.findViewById(R.id.per_tv);
        // Resets the counter that deleteItem advances once for each video, whether it succeeds or
        // fails. Back and outside taps cannot cancel this dialog.
        deletedCount = 0;
        progressDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        progressDialog.show();
    }

    /** Rename of the one selected video (RenameTask does the work). */
    public void showRenameDialog() {
        int index = adapter.getSelectedPosition();
        // Does nothing when the selection index is out of range or an operation is running.
        if (index < 0 || index >= adapter.items.size() || operationRunning) {
            return;
        }
        FileItem2 item = adapter.items.get(index);
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        EditText nameField = view.findViewById(R.id.edit_text);
        String name = item.fileName;
        // The field shows the name without its last extension: "clip.final.mp4" gives
        // "clip.final". A name like ".nomedia" has its dot at 0 and is shown whole.
        int dot = name.lastIndexOf('.');
        nameField.setText(dot > 0 ? name.substring(0, dot) : name);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.ok_but).setOnClickListener(v -> {
            String newName = nameField.getText().toString().trim();
            // A blank name, after trimming, does nothing and leaves the dialog open. scoped is
            // true once an SD card tree path other than "default" has been stored.
            if (!newName.isEmpty()) {
                boolean scoped = !prefs.getSdCardTreePath().equals("default");
                new Thread(new RenameTask(this, new File(item.filePath), newName, index, nameField, dialog, scoped)).start();
            }
        });
        view.findViewById(R.id.cancel_but).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Deletes one selected video (worker thread): into a new folder of the recycle bin (toBin), or
     * the file itself (through the SD card grant below API 30); its media store row and favourite
     * row go, a bin move leaves its bin row; then the row leaves the list and the progress moves
     * on (UI thread). position indexes the list the delete walks (filtered or all).
     */
    public static void deleteItem(VideoActivity activity, FileItem2 item, File file, int position) {
        boolean deleted;
        if (activity.toBin) {
            Random random = new Random();
            // Three random parts are joined as decimal text, each falling in 3921..6920,
            // 2134..3133 and 2821..4820; for example, 4000, 2500 and 3000 give "400025003000".
            item.deleteId = "" + (3921 + random.nextInt(3000)) + (2134 + random.nextInt(1000)) + (2821 + random.nextInt(2000));
            // The bin copy keeps the original folder chain under the id: recycleBinDir, then the
            // id, then the parent path, with the same file name.
            File binFile = new File(RecycleBinState.recycleBinDir + item.deleteId + file.getParent(), file.getName());
            // Counted as done only when both mkdirs and renameTo return true.
            deleted = binFile.getParentFile().mkdirs() && file.renameTo(binFile);
        } else if (Build.VERSION.SDK_INT < 30 && StorageUtils.hasRemovableStorage(activity)
                && file.getPath().contains(StorageUtils.getRemovableStoragePath(activity))) {
            // Below API 30, a file on the removable card is deleted through FileOperation rather
            // than File.delete.
            deleted = FileOperation.fromFile(file, false, activity).delete();
        } else {
            deleted = file.delete();
        }
        if (deleted) {
            activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
            FileItem2 row = activity.database.favFileDao().getByPath(item.filePath);
            if (row != null) {
                activity.database.favFileDao().delete(row);
            }
            // The bin record lives in the favourites table: the item is marked not favourite and
            // stamped with the current time in milliseconds.
            if (activity.toBin) {
                item.isFileFav = false;
                item.deleteTime = System.currentTimeMillis();
                activity.database.favFileDao().insertAll(item);
            }
        }
        // List changes are made on the UI thread. With a filter active, the item leaves the
        // filtered list by position and the full list by identity.
        activity.runOnUiThread(() -> {
            if (deleted) {
                if (activity.adapter.filteredItems != null) {
                    activity.adapter.filteredItems.remove(position);
                    activity.adapter.items.remove(item);
                } else {
                    activity.adapter.items.remove(position);
                }
                activity.adapter.notifyDataSetChanged();
            }
            // The counter advances for failures too, so the bar reaches its maximum once every
            // video has been tried.
            activity.deletedCount++;
            activity.deleteProgressBar.setProgress(activity.deletedCount);
            activity.progressCountText.setText(activity.deletedCount + "/" + activity.deleteProgressBar.getMax());
            // The percentage is truncated: 1 of 3 gives 33%, and 3 of 3 gives 100%.
            activity.progressPercentText.setText((int) ((float) activity.deletedCount / activity.deleteProgressBar.getMax() * 100.0F) + "%");
        });
    }

    /** The videos directly in the folder. */
    public ArrayList<FileItem2> loadVideos(Context context) {
        ArrayList<FileItem2> videos = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION
        };
        // The LIKE pattern also matches files in subfolders, so the parent check below keeps only
        // direct children. For example, with folderPath /sdcard/Movies, /sdcard/Movies/Trips/a.mp4
        // matches the query but is skipped. Rows whose file is no longer a file are skipped too.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                "_data LIKE ?", new String[]{folderPath + "/%"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(0);
                    File file = new File(path);
                    if (!file.isFile() || !folderPath.equals(file.getParent())) {
                        continue;
                    }
                    if (!prefs.isShowHiddenFile() && file.getName().startsWith(".")) {
                        continue;
                    }
                    // MediaStore dates are in seconds and are stored here as milliseconds. Each
                    // row costs one favourites lookup, and the duration is formatted by
                    // FormatUtils.
                    videos.add(new FileItem2(file.getName(), 12, cursor.getLong(2) * 1000L, cursor.getLong(3) * 1000L,
                            path, cursor.getDouble(1), 0, 0, database.favFileDao().getByPath(path) != null,
                            false, false, 0L, "", null, FormatUtils.formatDuration(cursor.getLong(4))));
                } catch (Exception e) {
                    // A bad row is logged and skipped, so one failure does not end the scan.
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return videos;
    }

    /** The same list below API 24. */
    public ArrayList<FileItem2> loadVideosLegacy(Context context) {
        return loadVideos(context);
    }

    /** Leaves selection, keeping the search field open. */
    public void applyFlaggedView() {
        leaveSelection();
        // The search field is shown again because flagUnused still marks a search in progress.
        searchLayout.setVisibility(View.VISIBLE);
    }

    /** Leaves selection and search. */
    public void applyDefaultView() {
        leaveSelection();
    }

    private void leaveSelection() {
        // Checks are cleared over the full list, so items hidden by a filter do not stay selected.
        for (FileItem2 item : adapter.items) {
            item.isFileChecked = false;
        }
        adapter.setSelectionMode(false);
        selectionBar.setVisibility(View.GONE);
        toolbar.setTitle(folderName);
    }

    public void updateMenuForEmpty(Menu menu) {
        menu.findItem(R.id.video_folder_action_search).setVisible(false);
    }

    public void updateMenuForItems(Menu menu) {
        menu.findItem(R.id.video_folder_action_search).setVisible(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_folder_menu, menu);
        optionsMenu = menu;
        // The search item reflects the list as it is when the menu is built: hidden for no videos,
        // shown otherwise.
        if (adapter.items.isEmpty()) {
            updateMenuForEmpty(menu);
        } else {
            updateMenuForItems(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.video_folder_action_search) {
            // Search opens only once loading has released actionLocked and the list has rows.
            if (!actionLocked && adapter.getItemCount() > 0) {
                adapter.flagUnused = true;
                searchLayout.setVisibility(View.VISIBLE);
                openMediaViewer.requestFocus();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back unwinds selection first, keeping the search field if a search was open, then closes
        // search, and only then returns the result and leaves.
        if (adapter.selectionMode) {
            if (adapter.flagUnused) {
                applyFlaggedView();
            } else {
                applyDefaultView();
            }
            return;
        }
        if (adapter.flagUnused) {
            adapter.flagUnused = false;
            // Clearing the text runs the watcher, which resets filteredItems to null and hides the
            // clear button.
            openMediaViewer.setText("");
            searchLayout.setVisibility(View.GONE);
            return;
        }
        // The folder row in the caller takes the new count and cover; deleted videos leave the
        // videos tab too. After a rename the caller reloads its lists.
        Intent result = new Intent();
        result.putExtra("isCopyCut", isCopyCut);
        result.putExtra("type_sort", prefs.getVideosSortType());
        result.putExtra("position", adapterPosition);
        result.putExtra("filter_position", filterPosition);
        result.putExtra("counter", adapter.items.size());
        // A folder left empty sends null as its cover path.
        result.putExtra("default_image_path", adapter.items.isEmpty() ? null : adapter.items.get(0).filePath);
        result.putExtra("deletedList", deletedPaths);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
