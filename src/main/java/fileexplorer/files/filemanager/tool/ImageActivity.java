/*
 * Shows the images of one folder and runs the selection actions on them, keeping the adapter's
 * full list (items) and its search result (filteredItems) in step. Loading queries MediaStore on a
 * worker thread and hands the rows to the adapter on the UI thread. Delete either moves files into
 * the recycle bin or removes them for good, and each removed row advances a shared progress
 * dialog. Result extras from the image viewer and storage screens are merged back into the lists.
 * Leaving the screen returns the new count, the first image as cover and the accumulated deleted
 * paths.
 */
package fileexplorer.files.filemanager.tool;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.files.FileListAdapter3;
import app.handlers.ActionRunnable;
import app.handlers.ActivityDismissListener;
import app.handlers.ImageScanTask;
import app.handlers.ImageSdCardClickListener;
import app.handlers.ImageStorageClickListener;
import app.handlers.MultiTaskRunnable2;
import app.handlers.RenameFileRunnable;
import app.jobs.TaskRunnable;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * The images of one folder (opened from a folder of the images screen for request 1324): a list
 * or grid with search, sort and the selection bar (share, copy, move, delete, more). The result
 * tells the folder list the new count and cover, and which files were deleted. Two locks:
 * isActionLocked while a dialog or menu is open, isProcessing while a background pass runs.
 */
public class ImageActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Request code the caller uses when it starts this screen for a result.
     */
    public static final int REQUEST_CODE = 1324;
    public static final int DEFAULT_INDEX = 0;
    public static final int DEFAULT_VALUE = 0;

    /**
     * Read in init(), which onCreate relies on before it builds the layout and the adapter.
     */
    public AppPreferences prefs;
    public ManagerDataBase database;
    public Toolbar toolbar;
    public EditText searchInput;
    public RelativeLayout searchLayout;
    public AppCompatImageView clearSearchButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    public LinearLayout selectionBar;
    public FileListAdapter3 adapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * Bottom padding of the list in list mode. It is read from a dimension in onCreate.
     */
    public int bottomPadding;
    /**
     * Gap used for the grid padding: half on each side and the whole amount at the bottom.
     */
    public int itemSpacing;
    /** The options menu, kept once it is created; the loader updates it. */
    public Menu pendingItem;
    /**
     * Folder whose images are listed. queryFolder matches every MediaStore path that starts with
     * this value followed by a slash.
     */
    public String folderPath;
    public String folderName;
    /**
     * Index this folder had in the caller's list, taken from the intent (-1 if absent) and sent
     * back unchanged in the result.
     */
    public int adapterPosition;
    public int filterPosition;
    /** The rows the "more" popup acts on, gathered when it opens. */
    public ArrayList<FileItem2> selectedItems = new ArrayList<>();
    /**
     * Paths removed while this screen was open, both here and in the image viewer. The whole list
     * goes back to the caller under "deletedList".
     */
    public ArrayList<String> deletedPaths = new ArrayList<>();
    /**
     * Set once a reload follows a finished copy or move, and reported back as "isCopyCut".
     */
    public boolean isCopyCut;
    public AppCompatDialog chooserDialog;
    public MainService service;
    /**
     * True only while bindService succeeded, so onStop unbinds only a connection that was really
     * made.
     */
    private boolean isBound;
    public boolean isActionLocked;
    public boolean isProcessing;
    public AlertDialog progressDialog;
    public ProgressBar deleteProgressBar;
    public TextView progressCountText;
    public TextView progressPercentText;
    /**
     * Rows removed in the current delete pass. It is reset before the progress dialog opens and
     * raised by removeRow.
     */
    public int deletedCount;

    /**
     * Keeps the bound service instance while the binding is live, and clears it when the service
     * disconnects.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((MainService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras are read before the views are set up, because the toolbar title and the
        // loader both need the folder name and path.
        database = ManagerDataBase.getInstance(this);
        Intent intent = getIntent();
        folderName = intent.getStringExtra("name");
        folderPath = intent.getStringExtra("folder_path");
        adapterPosition = intent.getIntExtra("adapter_position", -1);
        filterPosition = intent.getIntExtra("filter_position", -1);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen.file_list_padding_bottom);
        itemSpacing = getResources().getDimensionPixelSize(R.dimen.margin_3);

        toolbar = findViewById(R.id.tool_barnew);
        toolbar.setTitle(folderName);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchInput = findViewById(R.id.searchfile);
        searchLayout = findViewById(R.id.searchlayout);
        clearSearchButton = findViewById(R.id.clearsearchfile);
        recyclerView = findViewById(R.id.image_folder_recycler_view2);
        emptyView = findViewById(R.id.emptyView);
        loadingBar = findViewById(R.id.loading_bar2);
        selectionBar = findViewById(R.id.selection_mode_bar2);
        // The selection bar stays hidden until a long press or select-all checks at least one row.
        selectionBar.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager = new GridLayoutManager(this, 3);
        // The layout manager is applied before the adapter exists. Both read the same tile-mode
        // setting, so grid layout and grid rows agree.
        applyLayout(prefs.isTileMode());
        adapter = new FileListAdapter3(new ArrayList<>(), this, false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are ignored while a load or delete runs, while a dialog or menu holds the
                // lock, and on section header rows.
                if (isProcessing || isActionLocked || adapter.isSectionHeader(position)) {
                    return;
                }
                openImage(position);
            }

            @Override
            public void onItemLongClick(int position) {
                if (isProcessing || isActionLocked) {
                    return;
                }
                // A long press checks the pressed row and switches to selection mode, so the title
                // starts at one item. The search bar is hidden while selection mode lasts.
                visibleItems().get(position).isFileChecked = true;
                adapter.setSelectionMode(true);
                searchInput.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                toolbar.setNavigationIcon(R.drawable.ic_close);
                toolbar.setTitle("1 " + getString(R.string.items));
                selectionBar.setVisibility(View.VISIBLE);
                updateMenuForSelection(false);
            }

            @Override
            public void onSelectionChanged() {
                // Recounts the checked rows of the visible list after each change, so the title
                // matches what is shown under a search.
                int count = 0;
                for (FileItem2 item : visibleItems()) {
                    if (item.isFileChecked) {
                        count++;
                    }
                }
                toolbar.setTitle(count + " " + getString(R.string.items));
                selectionBar.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                // When every row is checked, the menu shows deselect-all in place of select-all.
                // With no rows checked, the bar is hidden.
                updateMenuForSelection(count == adapter.getItemCount());
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {
            }
        }, 2);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.scan_select_mode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bar button first checks both locks, then takes the action lock, so a second
                // tap can't start a parallel action. Dismiss listeners or onResume free the lock
                // later.
                if (!isActionLocked && !isProcessing) {
                    isActionLocked = true;
                    // Share builds content URIs off the UI thread and then posts the chooser back
                    // to it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            shareSelected();
                        }
                    }).start();
                }
            }
        });
        findViewById(R.id.move_select_mode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked && !isProcessing) {
                    isActionLocked = true;
                    // The flag passed here is handed on to both storage row listeners of the
                    // sheet.
                    showStorageChooser(true);
                }
            }
        });
        findViewById(R.id.copy_select_mode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked && !isProcessing) {
                    isActionLocked = true;
                    showStorageChooser(false);
                }
            }
        });
        findViewById(R.id.delete_select_mode2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked && !isProcessing) {
                    isActionLocked = true;
                    showDeleteDialog();
                }
            }
        });
        final View moreButton = findViewById(R.id.more_select_mode2);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked && !isProcessing) {
                    // The popup is inflated here on the UI thread. The worker started below
                    // receives it together with this activity.
                    PopupMenu popupMenu = new PopupMenu(ImageActivity.this, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.vert_menu, popupMenu.getMenu());
                    new Thread(new MultiTaskRunnable2(ImageActivity.this, 0, popupMenu)).start();
                }
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query drops the filter, so visibleItems falls back to the full list.
                // Any other text runs the adapter's filter.
                if (s.length() == 0) {
                    adapter.filteredItems = null;
                    adapter.notifyDataSetChanged();
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    adapter.getFilter().filter(s.toString());
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The spinner shows until the loader thread finishes; the loader also receives this
        // activity.
        loadingBar.setVisibility(View.VISIBLE);
        new ImageLoaderThread(this).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds only when the service is already running. BIND_AUTO_CREATE keeps it alive while
        // bound.
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            isBound = bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinding in onStop pairs with binding in onStart. The service reference is also
        // cleared, so no stale instance is used after the screen stops.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
            service = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen, such as the viewer or the share chooser, frees the action
        // lock that the launching tap set.
        isActionLocked = false;
    }

    private ArrayList<FileItem2> visibleItems() {
        // Every position-based handler reads rows through this list, so a position always points
        // at the row shown on screen, filtered or not.
        return adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
    }

    private void applyLayout(boolean grid) {
        // Grid mode uses symmetric side padding around the cells. With 12 px spacing the padding
        // is 6, 0, 6, 12.
        if (grid) {
            recyclerView.setPadding(itemSpacing / 2, 0, itemSpacing / 2, itemSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    /** Opens the tapped image in the app's viewer (setting on) or in another app. */
    public void openImage(int position) {
        FileItem2 item = visibleItems().get(position);
        // With the in-app viewer, the visible list is handed over through SelectionHolder. The
        // lock stays set until onResume.
        if (prefs.isImgViewerOn()) {
            isActionLocked = true;
            SelectionHolder.getInstance().items = visibleItems();
            Intent intent = new Intent(this, ImageViewerActivity.class);
            intent.putExtra("Serializable_Extra", item);
            // The viewer gets both indexes. Under a search, row 2 of the filtered list might be
            // row 7 of items: adapter_position is 7 and filter_position is 2. Without a search,
            // adapter_position is the tapped row and filter_position is -1.
            intent.putExtra("adapter_position", adapter.filteredItems != null ? adapter.items.indexOf(item) : position);
            intent.putExtra("filter_position", adapter.filteredItems != null ? position : -1);
            startActivityForResult(intent, ImageViewerActivity.REQUEST_CODE);
            return;
        }
        try {
            // The external app gets a FileProvider content URI with read permission granted, not a
            // raw file path.
            Uri uri = FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(item.filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any path containing ".gif" is typed image/gif; every other image is sent as
            // image/jpeg.
            intent.setDataAndType(uri, item.filePath.contains(".gif") ? "image/gif" : "image/jpeg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /** Shares the selected images (worker thread): content URIs, then the share chooser. */
    public void shareSelected() {
        // Runs on a worker thread. Only rows checked in the visible list are shared.
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                uris.add(FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(item.filePath)));
            }
        }
        // The collected URIs go back to the UI thread, because starting the chooser needs it.
        runOnUiThread(new app.callbacks.DispatchRunnable(this, 1, uris));
    }

    /** Storage chooser for copy (true, with a free-space check) or move. */
    public void showStorageChooser(boolean copy) {
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        sheet.setContentView(R.layout.bottom_sheet_storage);
        // Kept in a field so other code can reach the open sheet.
        chooserDialog = sheet;
        View sdRow = sheet.findViewById(R.id.card_layout);
        View internalRow = sheet.findViewById(R.id.store_layout);
        TextView sdText = sheet.findViewById(R.id.card_det);
        TextView internalText = sheet.findViewById(R.id.store_det);
        // The internal storage row is always shown. The SD row is added only under the check
        // below.
        internalText.setText(StorageUtils.formatExternalStorageSummary());
        // The SD card row appears only when removable storage exists and either the API level is
        // 30 or higher or a tree path other than "default" has been stored for it.
        if (StorageUtils.hasRemovableStorage(this) && (Build.VERSION.SDK_INT >= 30 || !prefs.getSdCardTreePath().equals("default"))) {
            sdRow.setVisibility(View.VISIBLE);
            sdText.setText(StorageUtils.formatRemovableStorageSummary(this));
        } else {
            sdRow.setVisibility(View.GONE);
        }
        internalRow.setOnClickListener(new ImageStorageClickListener(this, copy));
        sdRow.setOnClickListener(new ImageSdCardClickListener(this, copy));
        // Dismissing the sheet, whether by choosing a row or by cancelling, runs the shared
        // dismiss listener.
        sheet.setOnDismissListener(new ActivityDismissListener(this, 1));
        sheet.show();
    }

    /** Confirm dialog of the delete: to the recycle bin (setting on, box not ticked) or for good. */
    public void showDeleteDialog() {
        int count = 0;
        boolean onSdCard = false;
        // Selected files whose path contains the removable storage root count as SD card files.
        // One such file is enough to rule out the recycle bin for the whole batch.
        String removable = StorageUtils.hasRemovableStorage(this) ? StorageUtils.getRemovableStoragePath(this) : null;
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                count++;
                if (removable != null && item.filePath.contains(removable)) {
                    onSdCard = true;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        builder.setView(view);
        TextView message = view.findViewById(R.id.sub_delete_tv);
        View keepRow = view.findViewById(R.id.perm_layout);
        final AppCompatImageView toggle = view.findViewById(R.id.check_img);
        // Bin mode needs the keep-deleted setting on and no selected file on the SD card. If the
        // setting is on but the SD card is involved, only the note row below is shown.
        final boolean toBin = prefs.isKeepDeletedFiles() && !onSdCard;
        view.findViewById(R.id.sd_card_layout).setVisibility(prefs.isKeepDeletedFiles() && onSdCard ? View.VISIBLE : View.GONE);
        // One file gets a single-item message, and several get the count. For example, 5 files in
        // bin mode give "move 5 files to recycle bin" built from the string resources.
        if (toBin) {
            message.setText(count == 1 ? getString(R.string.move_one_to_recycle_bin)
                    : getString(R.string.move) + " " + count + " " + getString(R.string.files_to_recycle_bin));
            keepRow.setVisibility(View.VISIBLE);
        } else {
            message.setText(count == 1 ? getString(R.string.do_you_want_to_delete_this_file) : getString(R.string.do_want_to_del_these_files));
            keepRow.setVisibility(View.GONE);
        }
        // The tick box lives in a one-element array so the click listeners can change it. It
        // starts unticked, and ticking it turns a bin move into a permanent delete.
        final boolean[] deleteForGood = {false};
        toggle.setImageResource(R.drawable.ic_box_unchecked);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteForGood[0] = !deleteForGood[0];
                toggle.setImageResource(deleteForGood[0] ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((Button) view.findViewById(R.id.cancel_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) view.findViewById(R.id.delete_but)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the work starts. Its dismiss listener runs here
                // as well, and the progress dialog takes over.
                dialog.dismiss();
                deletedCount = 0;
                showProgressDialog(getString(R.string.deleting_msg));
                // The bin move runs only when bin mode applies and the box is unticked. Every
                // other case goes to the task runnable.
                if (toBin && !deleteForGood[0]) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            moveSelectedToBin();
                        }
                    }).start();
                } else {
                    new Thread(new TaskRunnable(ImageActivity.this, 3)).start();
                }
            }
        });
        // Covers both buttons and outside taps, because each path ends in a dismiss.
        dialog.setOnDismissListener(new ActivityDismissListener(this, 1));
        dialog.show();
    }

    /**
     * Publishes its three views in fields, which removeRow updates for each removed row. The
     * dialog can't be cancelled, so it stays up until the delete pass closes it.
     */
    public void showProgressDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        builder.setView(view);
        progressPercentText = view.findViewById(R.id.per_tv);
        progressCountText = view.findViewById(R.id.total_tv);
        deleteProgressBar = view.findViewById(R.id.sp_progressbar);
        ((TextView) view.findViewById(R.id.delete_tv)).setText(title);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Worker: each selected image goes into a new folder of the recycle bin, with its record. */
    public void moveSelectedToBin() {
        // Blocks taps and menu actions for the whole pass. The runnable posted at the end runs
        // once the loop is over.
        isProcessing = true;
        int count = 0;
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                count++;
            }
        }
        // The selection count is posted before any file moves, and the runnable receives it
        // together with this activity.
        runOnUiThread(new app.handlers.SelectionCountRunnable(this, count));
        ArrayList<FileItem2> list = visibleItems();
        // The loop walks backwards, so removing row i never shifts the index of a row still to be
        // visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            FileItem2 item = list.get(i);
            if (item.isFileChecked) {
                Random random = new Random();
                // The folder name joins three random numbers in the ranges 3921–6920, 2134–3133
                // and 2821–4820. For example, 5000, 2500 and 3000 give "500025003000".
                String dirName = "" + (3921 + random.nextInt(3000)) + (2134 + random.nextInt(1000)) + (2821 + random.nextInt(2000));
                File binDir = new File(RecycleBinState.recycleBinDir + dirName);
                File source = new File(item.filePath);
                // The file keeps its original parent path inside the bin folder. With
                // "/sdcard/DCIM/a.jpg" the target is bin folder + "/sdcard/DCIM" + "/a.jpg".
                File target = new File(binDir.getPath() + source.getParent(), source.getName());
                // A file counts as moved only if the random folder did not exist yet, its parent
                // folders were created and the rename succeeded. Otherwise the row stays in the
                // list and is not counted.
                if (!binDir.exists() && target.getParentFile().mkdirs() && source.renameTo(target)) {
                    deletedPaths.add(item.filePath);
                    // Any existing favourite record for the path is replaced by a bin record,
                    // which gets the folder name, the time and the favourite flag cleared.
                    if (database.favFileDao().getByPath(item.filePath) != null) {
                        database.favFileDao().delete(database.favFileDao().getByPath(item.filePath));
                    }
                    item.deleteId = dirName;
                    item.isFileFav = false;
                    item.deleteTime = System.currentTimeMillis();
                    database.favFileDao().insertAll(item);
                    // The MediaStore row for the old path is deleted, so the gallery index no
                    // longer lists the moved file.
                    getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{source.getAbsolutePath()});
                    removeRow(i);
                }
            }
        }
        // Posted once, after every checked row has been tried.
        runOnUiThread(new app.runners.ActivityRunnable(this, 2));
    }

    /**
     * Deletes one selected image for good (its MediaStore row, the file and its favourite record),
     * then takes row i out of the list and advances the progress dialog.
     */
    public void deleteFile(File file, int i) {
        try {
            String path = file.getPath();
            getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
            // Below API 30, files on removable storage are deleted through FileOperation. All
            // other files are deleted directly, and only if they still exist.
            if (Build.VERSION.SDK_INT < 30 && StorageUtils.hasRemovableStorage(this) && path.contains(StorageUtils.getRemovableStoragePath(this))) {
                operations.FileOperation.fromFile(file, false, this).delete();
            } else if (file.exists()) {
                file.delete();
            }
            // The favourite record is looked up by the path taken before the delete.
            if (database.favFileDao().getByPath(path) != null) {
                database.favFileDao().delete(database.favFileDao().getByPath(path));
            }
            // Any exception is printed and skips removeRow, so a file that failed to delete keeps
            // its row and does not advance the progress.
            removeRow(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Removes row i of the visible list (and its twin in items) on the UI thread, with progress. */
    private void removeRow(final int i) {
        // Under a search, the index into items is worked out now, before the posted removal
        // changes either list.
        final int source = adapter.filteredItems != null ? adapter.mapToSourceIndex(i) : -1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter.filteredItems != null) {
                    adapter.filteredItems.remove(i);
                    adapter.items.remove(source);
                } else {
                    adapter.items.remove(i);
                }
                // The progress bar's maximum is set elsewhere before the pass. Here the count and
                // percent follow each removal.
                adapter.notifyDataSetChanged();
                deletedCount++;
                deleteProgressBar.setProgress(deletedCount);
                app.util.StringConcat.appendMaxAndShow(deleteProgressBar, new StringBuilder().append(deletedCount).append("/"), progressCountText);
                // The percent is truncated. For example, 3 removed of a maximum of 8 gives 3/8 ×
                // 100 = 37.5, shown as 37.
                app.util.StringConcat.setProgressText((int) ((float) deletedCount / deleteProgressBar.getMax() * 100.0f), "%", progressPercentText);
            }
        });
    }

    /** Leaves selection but keeps (or reopens) the search bar. */
    public void enterSearchMode() {
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        selectionBar.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(folderName);
        searchLayout.setVisibility(View.VISIBLE);
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        // While search is open, the menu hides every item action, just as it does for an empty
        // list.
        updateMenuForEmpty(pendingItem);
    }

    /** Leaves selection and search: the plain toolbar with the folder's name. */
    public void resetToolbarNormal() {
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        selectionBar.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(folderName);
        // Restores search, layout and sort in the stored options menu, if one exists yet.
        selectPendingItem(pendingItem);
    }

    /** Menu for an empty list or an open search: no item actions. */
    public void showPendingItem(Menu menu) {
        updateMenuForEmpty(menu);
    }

    /** Menu for a list with rows: search, grid/list and sort. */
    public void selectPendingItem(Menu menu) {
        if (menu != null) {
            // The layout item's icon shows the current mode: the grid icon in tile mode, the list
            // icon otherwise.
            setMenu(menu, true, true, true, false, false);
            menu.findItem(R.id.settings_action).setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
        }
    }

    private void updateMenuForEmpty(Menu menu) {
        if (menu != null) {
            setMenu(menu, false, false, false, false, false);
        }
    }

    private void updateMenuForSelection(boolean allSelected) {
        if (pendingItem != null) {
            setMenu(pendingItem, false, false, false, !allSelected, allSelected);
        }
    }

    private static void setMenu(Menu menu, boolean search, boolean layout, boolean sort, boolean selectAll, boolean deselectAll) {
        // Two items of the shared menu are always hidden on this screen. The five flags set the
        // rest.
        menu.findItem(R.id.search_action).setVisible(false);
        menu.findItem(R.id.settings_action_app).setVisible(false);
        menu.findItem(R.id.search_action_default).setVisible(search);
        menu.findItem(R.id.settings_action).setVisible(layout);
        menu.findItem(R.id.menu_sort).setVisible(sort);
        menu.findItem(R.id.settings_action_default).setVisible(selectAll);
        menu.findItem(R.id.setting_action_selected).setVisible(deselectAll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        // Kept so that selection, search and the loader can change item visibility later.
        pendingItem = menu;
        if (adapter.items.size() > 0) {
            selectPendingItem(menu);
        } else {
            updateMenuForEmpty(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.search_action_default) {
            // Search opens only when the list has rows and no load runs. The adapter flag marks
            // search as open, which makes back and reloads return to search.
            if (!isProcessing && adapter.getItemCount() > 0) {
                adapter.flagUnused = true;
                searchLayout.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.VISIBLE);
                searchInput.setText("");
                searchInput.requestFocus();
                updateMenuForEmpty(pendingItem);
            }
            return true;
        } else if (id == R.id.settings_action) {
            if (!isProcessing) {
                // Flips the stored mode, re-lays the list and sets the adapter again, so the rows
                // are rebuilt with the matching item layout.
                boolean grid = !prefs.isTileMode();
                adapter.setGridMode(grid);
                applyLayout(grid);
                recyclerView.setAdapter(adapter);
                item.setIcon(grid ? R.drawable.ic_grid : R.drawable.ic_list);
            }
            return true;
        } else if (id == R.id.menu_sort) {
            if (!isProcessing && !isActionLocked) {
                isActionLocked = true;
                // The popup is anchored to the sort item's view when it can be found, and to the
                // toolbar otherwise. Dismissing it frees the action lock.
                PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.menu_sort) != null ? findViewById(R.id.menu_sort) : toolbar);
                popupMenu.getMenuInflater().inflate(R.menu.file_menu, popupMenu.getMenu());
                // The fourth entry of the shared sort menu is hidden on this screen.
                popupMenu.getMenu().getItem(3).setVisible(false);
                popupMenu.setOnMenuItemClickListener(this);
                popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu menu) {
                        isActionLocked = false;
                    }
                });
                popupMenu.show();
            }
            return true;
        } else if (id == R.id.settings_action_default) {
            // Select-all titles with the full row count, shows the bar and swaps the menu to
            // deselect-all.
            adapter.selectAll();
            toolbar.setTitle(adapter.getItemCount() + " " + getString(R.string.items));
            selectionBar.setVisibility(View.VISIBLE);
            updateMenuForSelection(true);
            return true;
        } else if (id == R.id.setting_action_selected) {
            // Deselect-all keeps selection mode but shows zero items and hides the bar.
            adapter.clearSelection();
            toolbar.setTitle("0 " + getString(R.string.items));
            selectionBar.setVisibility(View.GONE);
            updateMenuForSelection(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The sort popup and the per-selection "more" popup (favourite, details, locate, rename). */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.sort_by_name || id == R.id.sort_by_size || id == R.id.sort_by_type || id == R.id.sort_by_date) {
            // Maps each sort item to a stored key ("name", "size", "type" or "date"), then
            // re-sorts the adapter in place.
            prefs.setImagesSortType(id == R.id.sort_by_name ? "name" : id == R.id.sort_by_size ? "size" : id == R.id.sort_by_type ? "type" : "date");
            adapter.sortItems();
            return true;
        } else if (id == R.id.ad_to_fav) {
            new Thread(new ActionRunnable(this, 0, menuItem)).start();
            return true;
        } else if (id == R.id.details && selectedItems.size() == 1) {
            showDetails(selectedItems.get(0));
            return true;
        } else if (id == R.id.locate && selectedItems.size() == 1) {
            // This activity is stored in RecycleBinState before the storage screen opens on the
            // image's parent folder.
            RecycleBinState.secondFragment = this;
            Intent intent = new Intent(this, StorageActivity.class);
            intent.putExtra("locate_address", new File(selectedItems.get(0).filePath).getParent());
            startActivityForResult(intent, 2342);
            return true;
        } else if (id == R.id.rename && selectedItems.size() == 1) {
            // Rename takes the row's index in the full list, not in the filtered one.
            showRenameDialog(adapter.items.indexOf(selectedItems.get(0)));
            return true;
        }
        return false;
    }

    /**
     * Both date lines come from the same modified time, for example "Mar 05,2021" and "14:30 Mar
     * 05,2021".
     */
    public void showDetails(FileItem2 item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
        builder.setView(view);
        ((TextView) view.findViewById(R.id.file_name_tv)).setText(item.fileName);
        ((TextView) view.findViewById(R.id.tv_size_val)).setText(FormatUtils.formatFileSize(item.fileSize));
        ((TextView) view.findViewById(R.id.tv_path_val)).setText(item.filePath);
        ((TextView) view.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("MMM dd,yyyy").format(item.modifiedTime));
        ((TextView) view.findViewById(R.id.tv_modified_val)).setText(new SimpleDateFormat("HH:mm MMM dd,yyyy").format(item.modifiedTime));
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.ok_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new ActivityDismissListener(this, 1));
        dialog.show();
    }

    /**
     * position indexes adapter.items, and the rename worker receives it together with the dialog,
     * so the worker can update that row.
     */
    public void showRenameDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        builder.setView(view);
        final EditText editText = view.findViewById(R.id.edit_text);
        String name = adapter.items.get(position).fileName;
        // The extension is hidden only when a dot comes after the first character. "photo.jpg"
        // shows "photo", "a.b.png" shows "a.b", and ".nomedia" is shown whole.
        editText.setText(name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.ok_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = editText.getText().toString().trim();
                // A blank name, after trimming, leaves the dialog open and does nothing.
                if (newName.isEmpty()) {
                    return;
                }
                // The worker is told whether removable storage exists.
                new Thread(new RenameFileRunnable(ImageActivity.this, new File(adapter.items.get(position).filePath), newName, position, editText, dialog, StorageUtils.hasRemovableStorage(ImageActivity.this))).start();
            }
        });
        view.findViewById(R.id.cancel_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new ActivityDismissListener(this, 1));
        dialog.show();
    }

    /** The folder's images from MediaStore, one ImageScanTask per row on a pool (API 24+). */
    public ArrayList<FileItem2> fetchImagesModern(Context context) {
        ArrayList<FileItem2> results = new ArrayList<>();
        Cursor cursor = queryFolder(context);
        if (cursor != null) {
            // Four threads share the rows. One scan task per cursor row adds its item to the
            // shared results list.
            ExecutorService executor = Executors.newFixedThreadPool(4);
            while (cursor.moveToNext()) {
                try {
                    // The column indexes follow the projection order: 0 path, 1 date added, 2 date
                    // modified, 3 size.
                    executor.submit(new ImageScanTask(cursor.getDouble(3), this, cursor.getLong(1), cursor.getLong(2), cursor.getString(0), results));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            executor.shutdown();
            try {
                // The cursor is closed once every task is submitted. The method then waits up to
                // one minute for the pool before returning the list.
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /** The folder's images below API 24, read in this thread. */
    public ArrayList<FileItem2> fetchImagesLegacy(Context context) {
        ArrayList<FileItem2> results = new ArrayList<>();
        Cursor cursor = queryFolder(context);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The same task type runs inline, one row at a time, so the results come back in
                // cursor order.
                new ImageScanTask(cursor.getDouble(3), this, cursor.getLong(1), cursor.getLong(2), cursor.getString(0), results).run();
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Returns null when the resolver does; both fetch methods then return an empty list.
     */
    private Cursor queryFolder(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        // The first pattern matches the folder and all its subfolders. For "/sdcard/DCIM" it
        // matches "/sdcard/DCIM/x.jpg" and "/sdcard/DCIM/Camera/y.jpg". The second pattern drops
        // any path inside the recycle bin folder.
        String selection = "_data LIKE ? AND _data NOT LIKE ?";
        String[] args = {folderPath + "/%", "%" + RecycleBinState.recycleBinDir + "%"};
        // With hidden files off, a third pattern drops any path that contains a segment starting
        // with a dot, such as "/sdcard/DCIM/.thumbs/z.jpg".
        if (!prefs.isShowHiddenFile()) {
            selection = selection + " AND _data NOT LIKE ?";
            args = new String[]{folderPath + "/%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
        }
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, null);
    }

    /**
     * Reloads the list in this (worker) thread and shows it; after a copy or move (mode 1) the
     * folder list is told to reload.
     */
    public void loadItems(int mode, boolean reload, boolean copied) {
        isProcessing = true;
        // The fetch runs in the calling thread. API 24 and above use the thread pool, and older
        // levels scan inline.
        final ArrayList<FileItem2> images = Build.VERSION.SDK_INT >= 24 ? fetchImagesModern(getApplicationContext()) : fetchImagesLegacy(getApplicationContext());
        if (copied) {
            isCopyCut = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new list and the empty or list views are swapped in together on the UI
                // thread.
                adapter.replaceItems(images);
                emptyView.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(adapter.items.size() == 0 ? View.GONE : View.VISIBLE);
                // After a reload the toolbar returns to search if search was open, and otherwise
                // to the plain state. Both also leave selection mode.
                if (adapter.flagUnused) {
                    enterSearchMode();
                } else {
                    resetToolbarNormal();
                }
                // The processing lock is cleared only after the new rows are shown, so taps can't
                // reach the old list.
                isProcessing = false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a viewer result that carries a deleted list is merged here.
        if (requestCode == ImageViewerActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null
                && data.getSerializableExtra("deletedList") != null) {
            // The viewer's deletions are added to this screen's own list, so the final result
            // reports them too.
            ArrayList<String> deleted = (ArrayList<String>) data.getSerializableExtra("deletedList");
            deletedPaths.addAll(deleted);
            // Both lists are walked backwards and matched by path. Rows are removed from each list
            // separately, because the two lists index differently.
            for (int i = adapter.items.size() - 1; i >= 0; i--) {
                if (deleted.contains(adapter.items.get(i).filePath)) {
                    adapter.items.remove(i);
                }
            }
            if (adapter.filteredItems != null) {
                for (int i = adapter.filteredItems.size() - 1; i >= 0; i--) {
                    if (deleted.contains(adapter.filteredItems.get(i).filePath)) {
                        adapter.filteredItems.remove(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        } else if (requestCode == 1823 || requestCode == 1824) {
            // Returning from either storage flow leaves selection mode. Only a RESULT_OK reload
            // then reloads the folder, passing true for the copy flag.
            if (adapter.flagUnused) {
                enterSearchMode();
            } else {
                resetToolbarNormal();
            }
            if (resultCode == RESULT_OK) {
                new Thread(new app.handlers.ImageLoadTask(this, 1, true)).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode. A second back press closes search, and only a third
        // leaves the screen.
        if (adapter.selectionMode) {
            if (adapter.flagUnused) {
                enterSearchMode();
            } else {
                resetToolbarNormal();
            }
            return;
        }
        // Closing search clears the query, which also drops the filter, and restores the menu for
        // a full list.
        if (adapter.flagUnused) {
            adapter.flagUnused = false;
            searchInput.setText("");
            searchInput.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            selectPendingItem(pendingItem);
            return;
        }
        // The result lets the caller update this folder's entry: its index, the filter position,
        // the sort key, the copy flag and the new count.
        Intent result = new Intent();
        result.putExtra("isCopyCut", isCopyCut);
        result.putExtra("type_sort", prefs.getImagesSortType());
        result.putExtra("position", adapterPosition);
        result.putExtra("counter", adapter.items.size());
        result.putExtra("filter_position", filterPosition);
        // The first remaining image becomes the folder's cover. When the folder is empty, null is
        // sent instead.
        result.putExtra("default_image_path", adapter.items.size() > 0 ? adapter.items.get(0).filePath : null);
        result.putExtra("deletedList", deletedPaths);
        setResult(RESULT_OK, result);
        finish();
    }
}
