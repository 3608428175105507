/*
 * MusicLoadThread gets the song list from loadSongs, which queries MediaStore, and gives it to
 * showSongs; showSongs replaces the adapter's items and ends any selection. Each action reads the
 * isFileChecked flag of the FileItem2 objects. Four busy flags are shared between the UI thread
 * and worker threads: isLoading, isProcessing, isActionRunning and isActionInProgress. While any
 * of them is set, taps and the selection bar's actions do nothing. Share, delete and rename do
 * their file and database work on worker threads and come back through runOnUiThread. The mini
 * player binds to MainService in onStart, registers this activity as the playback listener, and
 * unbinds in onStop.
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
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import ads.InterstitialHelper;
import app.files.FileListAdapter3;
import app.handlers.DialogDismissClickListener;
import app.handlers.DialogDismissListener;
import app.handlers.MenuActionClickListener;
import app.handlers.MusicDismissListener;
import app.handlers.MusicFinishRunnable;
import app.handlers.MusicLoadThread;
import app.handlers.MusicProgressUpdater;
import app.installation.DispatchRunnable;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.share.ShareIntentHelper;
import app.storage.StorageUtils;
import app.util.DeferredAction;
import app.views.ClickHandler;
import callbacks.PlaybackListener;
import operations.FileOperation;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * The audio files of the device (Home's Music tile): a list from MediaStore; a tap plays the song
 * in MusicPlayerActivity with the list around it as the queue. Long press selects; the selection
 * bar shares, copies, moves (to the storage picker, request 1827) and deletes (to the recycle bin or
 * for good); its more popup adds to or removes from the favourites and, with one song selected,
 * renames or shows details. A mini player shows while the music service plays.
 */
public class MusicActivity extends BaseActivity implements PlaybackListener {
    public static final int DEFAULT_INDEX = 0;
    public static final int REQUEST_CODE = 0;

    public AppPreferences prefs;
    public ManagerDataBase database;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FileListAdapter3 adapter;
    public RelativeLayout emptyView;
    public ProgressBar loadingView;
    public RelativeLayout searchLayout;
    /** The search field (the name is the one its clear button uses, ClickHandler case 3). */
    public EditText resetToolbarNormal;
    public AppCompatImageView clearSearchButton;
    public LinearLayout selectionBar;
    public View moreButton;
    public Menu optionsMenu;

    /** The progress dialog of a long operation and its views. */
    public AlertDialog loadingBar;
    public int loadingState;
    public ProgressBar progressBar;
    /**
     * Counts the songs deleteSelected has handled. showProgress resets it to 0, and
     * MusicProgressUpdater gets the total next to it.
     */
    public int progressCount;
    public TextView progressPercentText;
    public TextView progressStatusText;

    /** Background work (loading, favourites, delete) runs; menu actions wait. */
    public boolean isLoading;
    public boolean isProcessing;
    /** A dialog or sheet of an action is open (its dismiss listener clears it). */
    public boolean isActionRunning;
    /** A copy is gathering its paths for the picker (ActivityResultTask clears it). */
    public boolean isActionInProgress;

    public RelativeLayout playerBar;
    public TextView trackNameText;
    public ImageButton playPauseButton;
    public ImageButton stopButton;
    public MainService mainService;
    /**
     * Set from bindService's return value in onStart and again in onServiceConnected; cleared
     * whenever the connection is unbound.
     */
    public boolean serviceBound;

    /**
     * On connect, the binder gives the MainService instance, and this activity becomes its
     * listener so that playback callbacks reach the mini player.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            mainService = ((MainService.LocalBinder) service).getService();
            mainService.listener = MusicActivity.this;
            updatePlayerBar();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            // Android calls this only when the service's connection is lost, for example when its
            // process dies, not on unbindService.
            mainService = null;
        }
    };

    /**
     * Adds the selected songs to the favourites, or removes them when all of them are
     * favourites already; MusicFinishRunnable then shows the outcome on the UI thread.
     */
    public static final class OperationTask implements Runnable {
        public final MusicActivity outer;

        public OperationTask(MusicActivity outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            MusicActivity activity = outer;
            activity.isProcessing = true;
            // Reads the checks from adapter.items, the whole list, even while a search filter
            // hides some rows.
            ArrayList<FileItem2> selected = new ArrayList<>();
            for (FileItem2 item : activity.adapter.items) {
                if (item.isFileChecked) {
                    selected.add(item);
                }
            }
            // An empty selection starts as "not all favourite", so it takes the add path, where
            // the loop has nothing to add. Example: three songs, two of them favourites, gives
            // false, so only the third is added; with all three favourites, all three are removed.
            boolean allFavourite = !selected.isEmpty();
            for (FileItem2 item : selected) {
                if (activity.database.favFileDao().getByPath(item.filePath) == null) {
                    allFavourite = false;
                    break;
                }
            }
            boolean added = !allFavourite;
            for (FileItem2 item : selected) {
                FileItem2 row = activity.database.favFileDao().getByPath(item.filePath);
                if (added) {
                    if (row == null) {
                        item.isFileFav = true;
                        activity.database.favFileDao().insertAll(item);
                    }
                } else if (row != null) {
                    activity.database.favFileDao().delete(row);
                    item.isFileFav = false;
                }
                // Every selected song is unchecked on both paths, so the selection ends with the
                // task.
                item.isFileChecked = false;
            }
            // added tells the UI-thread step whether songs were added or removed.
            activity.runOnUiThread(new MusicFinishRunnable(0, this, added));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ManagerDataBase.getInstance(this);
        // All busy flags and the bound flag start cleared for each new instance.
        isLoading = false;
        isProcessing = false;
        isActionRunning = false;
        isActionInProgress = false;
        serviceBound = false;

        toolbar = findViewById(R.id.music_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.music_recycler);
        emptyView = findViewById(R.id.music_empty);
        loadingView = findViewById(R.id.music_loading);
        searchLayout = findViewById(R.id.music_search_layout);
        resetToolbarNormal = findViewById(R.id.music_search);
        clearSearchButton = findViewById(R.id.music_clear_search);
        selectionBar = findViewById(R.id.music_selection_bar);
        moreButton = findViewById(R.id.music_more);

        playerBar = findViewById(R.id.player_bar);
        trackNameText = findViewById(R.id.text_view5);
        playPauseButton = findViewById(R.id.button0);
        stopButton = findViewById(R.id.button_info);

        adapter = new FileListAdapter3(new ArrayList<>(), this, false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                if (isLoading || isProcessing) {
                    return;
                }
                // While a search filter is active, position indexes filteredItems, the rows on
                // screen, not the full list.
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                openSong(shown, shown.get(position));
            }

            @Override
            public void onItemLongClick(int position) {
                if (isLoading || isProcessing) {
                    return;
                }
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                // A long press checks the pressed song before selection mode starts, so the count
                // that follows is at least 1.
                shown.get(position).isFileChecked = true;
                adapter.setSelectionMode(true);
                onSelectionChanged();
            }

            @Override
            public void onSelectionChanged() {
                // Counts across adapter.items, so checked songs hidden by the filter are included.
                int count = 0;
                for (FileItem2 item : adapter.items) {
                    if (item.isFileChecked) {
                        count++;
                    }
                }
                selectionBar.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                // The screen title comes back only when nothing is checked and selection mode is
                // off; in selection mode with nothing checked the title reads "0 selected".
                toolbar.setTitle(count == 0 && !adapter.selectionMode ? getString(R.string.music_screen_title)
                        : count + " " + getString(R.string.selected));
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {
            }
        }, 4);
        // Both layouts end in leaveSelection, so the screen starts with nothing selected.
        if (prefs.isTileMode()) {
            loadGrid();
        } else {
            loadList();
        }

        resetToolbarNormal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
                if (s.length() == 0) {
                    // An empty query sets filteredItems to null, so visibleItems and the click
                    // handlers fall back to adapter.items.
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
        clearSearchButton.setOnClickListener(new ClickHandler(this, 3));
        findViewById(R.id.music_share).setOnClickListener(v -> {
            if (!isBusy()) {
                // Set before the thread starts so that other actions wait; shareSelected clears it
                // on the UI thread.
                isActionRunning = true;
                new Thread(this::shareSelected).start();
            }
        });
        findViewById(R.id.music_copy).setOnClickListener(v -> {
            if (!isBusy()) {
                showStorageChooser(true);
            }
        });
        findViewById(R.id.music_move).setOnClickListener(v -> {
            if (!isBusy()) {
                showStorageChooser(false);
            }
        });
        findViewById(R.id.music_delete).setOnClickListener(v -> {
            if (!isBusy()) {
                showDeleteDialog();
            }
        });
        // More: the favourites toggle; with one song selected also rename and details.
        moreButton.setOnClickListener(v -> {
            if (!isBusy()) {
                PopupMenu popup = new PopupMenu(this, moreButton);
                popup.getMenu().add(Menu.NONE, R.id.ad_to_fav, 0, R.string.music_favourite_action);
                if (adapter.isSingleSelected()) {
                    popup.getMenu().add(Menu.NONE, R.id.rename, 1, R.string.rename);
                    popup.getMenu().add(Menu.NONE, R.id.details, 2, R.string.details);
                }
                popup.setOnMenuItemClickListener(item -> {
                    if (item.getItemId() == R.id.ad_to_fav) {
                        new MenuActionClickListener(this, 2).onClick(moreButton);
                    } else if (item.getItemId() == R.id.rename) {
                        showRenameDialog(adapter.items.get(adapter.getSelectedPosition()));
                    } else {
                        showDetails(adapter.items.get(adapter.getSelectedPosition()));
                    }
                    return true;
                });
                popup.show();
            }
        });

        // The isNavByMiniPlayer extra tells MusicPlayerActivity that it was opened from the mini
        // player.
        playerBar.setOnClickListener(v -> {
            Intent intent = new Intent(this, MusicPlayerActivity.class);
            intent.putExtra("isNavByMiniPlayer", true);
            startActivity(intent);
        });
        playPauseButton.setOnClickListener(v -> {
            if (mainService != null) {
                // The icon follows the boolean that togglePlayback returns, with the same two
                // icons as updatePlayerBar and onPlaybackStateChanged.
                playPauseButton.setImageResource(mainService.togglePlayback()
                        ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
            }
        });
        stopButton.setOnClickListener(v -> {
            if (mainService != null) {
                mainService.performAction();
            }
        });

        // Starts only after the adapter and views exist, because showSongs uses them.
        new MusicLoadThread(this, getApplicationContext()).start();
    }

    /**
     * A tap on a song: the in-app player (if on in the settings) with the shown list as its
     * queue, otherwise an app that plays audio.
     */
    public void openSong(ArrayList<FileItem2> shown, FileItem2 song) {
        if (prefs.isMusPlayerOn()) {
            // The player gets the queue from SelectionHolder and the tapped song from the intent.
            SelectionHolder.getInstance().setObjectsList(shown);
            Intent intent = new Intent(this, MusicPlayerActivity.class);
            intent.putExtra("isMultiObject", false);
            intent.putExtra("Serializable_Extra", song);
            startActivity(intent);
        } else {
            try {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(song.filePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "audio/*");
                // The read grant lets the receiving app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                InterstitialHelper.markExternalLaunch();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Shows the list in tiles. */
    public void loadGrid() {
        adapter.setGridMode(true);
        // A span count of 1 puts one item on each line.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        leaveSelection();
    }

    /** Shows the list in rows. */
    public void loadList() {
        adapter.setGridMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        leaveSelection();
    }

    /**
     * Unchecks every song, hides the selection bar and restores the title. Called after each load,
     * layout switch, back press and return from the picker.
     */
    private void leaveSelection() {
        for (FileItem2 item : adapter.items) {
            item.isFileChecked = false;
        }
        adapter.setSelectionMode(false);
        selectionBar.setVisibility(View.GONE);
        toolbar.setTitle(getString(R.string.music_screen_title));
    }

    /**
     * Any one of the four flags blocks the selection bar's actions.
     */
    private boolean isBusy() {
        return isLoading || isProcessing || isActionRunning || isActionInProgress;
    }

    /**
     * Share, copy, move and delete read the checks from this list, so with a filter active they
     * act only on checked songs that match it.
     */
    private ArrayList<FileItem2> visibleItems() {
        return adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
    }

    /** Share (worker thread): the selected songs' content addresses go to the share chooser. */
    public void shareSelected() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                uris.add(FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(item.filePath)));
            }
        }
        // The intent is built and started on the UI thread once the URIs exist.
        runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("audio/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            InterstitialHelper.markExternalLaunch();
            ShareIntentHelper.start(this, intent);
            // Cleared only here, after the chooser has started.
            isActionRunning = false;
        });
    }

    /** Copy or move: the storage chooser (internal storage, and the SD card when it can be written). */
    public void showStorageChooser(boolean copy) {
        // Set before the sheet shows; the dismiss listener clears it.
        isActionRunning = true;
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        sheet.setContentView(R.layout.bottom_sheet_storage);
        View sdRow = sheet.findViewById(R.id.card_layout);
        ((TextView) sheet.findViewById(R.id.store_det)).setText(StorageUtils.formatExternalStorageSummary());
        // The SD row shows only when removable storage exists and either the API level is 30 or
        // higher or a tree path other than "default" is stored. Example: API 29 with "default"
        // hides the row.
        if (StorageUtils.hasRemovableStorage(this) && (Build.VERSION.SDK_INT >= 30 || !prefs.getSdCardTreePath().equals("default"))) {
            ((TextView) sheet.findViewById(R.id.card_det)).setText(StorageUtils.formatRemovableStorageSummary(this));
        } else {
            sdRow.setVisibility(View.GONE);
        }
        sheet.findViewById(R.id.store_layout).setOnClickListener(v -> {
            // The sheet closes before the copy or move goes on.
            sheet.dismiss();
            copyOrMove(copy, false, new Intent(this, StorageActivity.class));
        });
        sdRow.setOnClickListener(v -> {
            sheet.dismiss();
            copyOrMove(copy, true, new Intent(this, SdCardActivity.class));
        });
        sheet.setOnDismissListener(new MusicDismissListener(this));
        sheet.show();
    }

    /**
     * A copy needs more free space on the chosen storage than the songs take, else the no-space
     * dialog shows; then DeferredAction gathers the paths and ActivityResultTask opens the picker.
     */
    public void copyOrMove(boolean copy, boolean sdCard, Intent intent) {
        // A move skips the free-space check.
        if (!copy) {
            startMove(intent);
            return;
        }
        // Sizes are summed as doubles and truncated by the cast. Example: 4,000,000 + 1,000,000
        // bytes needs more than 5,000,000 bytes free; exactly 5,000,000 free shows the no-space
        // dialog.
        double size = 0;
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                size += item.fileSize;
            }
        }
        long available = sdCard ? StorageUtils.getRemovableAvailableBytes(this) : StorageUtils.getExternalAvailableBytes();
        if (available > (long) size) {
            new Thread(new DeferredAction(this, 4, intent)).start();
        } else {
            isActionRunning = true;
            View view = getLayoutInflater().inflate(R.layout.dialog_no_space, null);
            AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            view.findViewById(R.id.ok_but).setOnClickListener(new DialogDismissClickListener(dialog, 2));
            dialog.setOnDismissListener(new DialogDismissListener(this, 1));
            dialog.show();
        }
    }

    /** Move: the picker opens as for a copy (ActivityResultTask case 0), with isCopy false. */
    public void startMove(Intent intent) {
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                paths.add(item.filePath);
            }
        }
        // This activity and the selected paths are stored in RecycleBinState's static fields
        // before the picker starts.
        RecycleBinState.secondFragment = this;
        RecycleBinState.selectedPaths = paths;
        intent.putExtra("is_tile", adapter.gridMode);
        intent.putExtra("isCopy", false);
        // The result comes back to onActivityResult under 1827.
        startActivityForResult(intent, 1827);
    }

    /** Delete: to the recycle bin (setting on, not on the SD card, box not ticked) or for good. */
    public void showDeleteDialog() {
        isActionRunning = true;
        int count = 0;
        boolean onSdCard = false;
        // Null when there is no removable storage, which keeps onSdCard false.
        String removable = StorageUtils.hasRemovableStorage(this) ? StorageUtils.getRemovableStoragePath(this) : null;
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                count++;
                // One song on the SD card, matched by substring anywhere in its path, takes the
                // whole batch out of the recycle bin. Example: three songs, one on the card, are
                // deleted for good even with the keep setting on.
                onSdCard |= removable != null && item.filePath.contains(removable);
            }
        }
        boolean toBin = prefs.isKeepDeletedFiles() && !onSdCard;
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        TextView message = view.findViewById(R.id.sub_delete_tv);
        if (toBin) {
            message.setText(count == 1 ? getString(R.string.move_one_to_recycle_bin)
                    : getString(R.string.move) + " " + count + " " + getString(R.string.files_to_recycle_bin));
        } else {
            message.setText(count == 1 ? getString(R.string.do_you_want_to_delete_this_file) : getString(R.string.do_want_to_del_these_files));
        }
        // Shown when the keep setting is on but the SD card blocks the recycle bin.
        view.findViewById(R.id.sd_card_layout).setVisibility(prefs.isKeepDeletedFiles() && onSdCard ? View.VISIBLE : View.GONE);
        // The checkbox for deleting for good shows only when the songs would go to the bin.
        view.findViewById(R.id.perm_layout).setVisibility(toBin ? View.VISIBLE : View.GONE);
        AppCompatImageView box = view.findViewById(R.id.check_img);
        // A one-element array lets the click lambda change the flag, since a lambda can only
        // capture a final local.
        boolean[] forGood = {false};
        box.setImageResource(R.drawable.ic_box_unchecked);
        box.setOnClickListener(v -> {
            forGood[0] = !forGood[0];
            box.setImageResource(forGood[0] ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
        });
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.cancel_but).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.delete_but).setOnClickListener(v -> {
            dialog.dismiss();
            showProgress();
            // The songs go to the bin only when the bin applies and the box is not ticked.
            boolean bin = toBin && !forGood[0];
            new Thread(() -> deleteSelected(bin)).start();
        });
        dialog.setOnDismissListener(new MusicDismissListener(this));
        dialog.show();
    }

    /** The delete's progress dialog: MusicProgressUpdater fills it, DispatchRunnable case 5 closes it. */
    public void showProgress() {
        View view = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        ((TextView) view.findViewById(R.id.delete_tv)).setText(R.string.deleting_msg);
        progressBar = view.findViewById(R.id.sp_progressbar);
        progressPercentText = view.findViewById(R.id.total_tv);
        progressStatusText = view.findViewById(R.id.per_tv);
        // Reset so that each delete's progress starts from 0.
        progressCount = 0;
        loadingBar = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        loadingBar.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingState = 1;
        loadingBar.show();
    }

    /**
     * Worker: each selected song goes into a new folder of the recycle bin with its record (its
     * favourite record goes), or is deleted for good with its media store and favourite records;
     * then the dialog closes and the list reloads.
     */
    public void deleteSelected(boolean toBin) {
        // Blocks taps and actions until the reload at the end has run.
        isProcessing = true;
        ArrayList<FileItem2> selected = new ArrayList<>();
        for (FileItem2 item : visibleItems()) {
            if (item.isFileChecked) {
                selected.add(item);
            }
        }
        for (FileItem2 item : selected) {
            File file = new File(item.filePath);
            FileItem2 row = database.favFileDao().getByPath(item.filePath);
            if (toBin) {
                Random random = new Random();
                // Joins three numbers into one string; the ranges are 3921–6920, 2134–3133 and
                // 2821–4820. Example: draws of 100, 50 and 7 give "4021" + "2184" + "2828" =
                // "402121842828".
                String id = "" + (3921 + random.nextInt(3000)) + (2134 + random.nextInt(1000)) + (2821 + random.nextInt(2000));
                // Keeps the song's original folder path below the id. Example:
                // /storage/emulated/0/Music/a.mp3 goes to recycleBinDir + id +
                // "/storage/emulated/0/Music/a.mp3"; the id is appended to recycleBinDir with no
                // separator.
                File target = new File(RecycleBinState.recycleBinDir + id + file.getParent(), file.getName());
                // mkdirs also returns false when the folder already exists. If it returns false or
                // the rename fails, the song stays where it is and no record changes.
                if (target.getParentFile().mkdirs() && file.renameTo(target)) {
                    if (row != null) {
                        database.favFileDao().delete(row);
                    }
                    // The bin entry goes into the table behind favFileDao, marked by deleteId and
                    // deleteTime, with isFileFav false.
                    item.deleteId = id;
                    item.isFileFav = false;
                    item.deleteTime = System.currentTimeMillis();
                    database.favFileDao().insertAll(item);
                    // Removing the MediaStore row keeps the moved file out of the next query.
                    getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                }
            } else {
                getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                // Below API 30, songs on the removable storage are deleted through FileOperation;
                // all others are deleted with File.delete when the file exists.
                if (Build.VERSION.SDK_INT < 30 && StorageUtils.hasRemovableStorage(this) && item.filePath.contains(StorageUtils.getRemovableStoragePath(this))) {
                    FileOperation.fromFile(file, false, this).delete();
                } else if (file.exists()) {
                    file.delete();
                }
                if (row != null) {
                    database.favFileDao().delete(row);
                }
            }
            // Counts every song, whether or not its move or delete succeeded.
            progressCount++;
            runOnUiThread(new MusicProgressUpdater(this, selected.size()));
        }
        runOnUiThread(new DispatchRunnable(this, 5));
        // run() is called, not start(), so the reload happens on this worker thread before
        // isProcessing is cleared.
        new MusicLoadThread(this, getApplicationContext()).run();
        isProcessing = false;
    }

    /** Rename of one song: a blank name is refused; the extension stays. */
    public void showRenameDialog(FileItem2 song) {
        isActionRunning = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_rename, null);
        EditText input = view.findViewById(R.id.edit_text);
        String name = song.fileName;
        // The field is filled without the extension: "a.b.mp3" gives "a.b". A name whose only dot
        // is first, such as ".x", stays whole.
        input.setText(name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.ok_but).setOnClickListener(v -> {
            String newName = input.getText().toString().trim();
            // A blank name shows a toast and leaves the dialog open.
            if (newName.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();
            } else {
                new Thread(() -> renameSong(song, newName, dialog)).start();
            }
        });
        view.findViewById(R.id.cancel_but).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(new MusicDismissListener(this));
        dialog.show();
    }

    /** Worker: the file takes the new name unless one exists; its favourite record follows. */
    public void renameSong(FileItem2 song, String newName, AlertDialog dialog) {
        File file = new File(song.filePath);
        String name = file.getName();
        // The old extension, taken from the last dot, is added back: "song.mp3" renamed "tune"
        // becomes "tune.mp3"; a name with no dot after its first character gets none.
        File target = new File(file.getParent(), newName + (name.indexOf(".") > 0 ? name.substring(name.lastIndexOf(".")) : ""));
        boolean exists = target.exists();
        // An existing target blocks the rename; a failed renameTo leads to the rename_error toast.
        boolean renamed = !exists && file.renameTo(target);
        FileItem2 row = database.favFileDao().getByPath(song.filePath);
        if (renamed && row != null) {
            // The stored name is updated only when the record has one; the path is updated
            // whenever the record exists.
            if (row.fileName != null) {
                database.favFileDao().updateName(song.filePath, target.getName());
            }
            database.favFileDao().updatePath(song.filePath, target.getPath());
        }
        runOnUiThread(() -> {
            Toast.makeText(getApplicationContext(), getString(renamed ? R.string.rename_success
                    : exists ? R.string.name_already_exists : R.string.rename_error), Toast.LENGTH_SHORT).show();
            // The dialog stays open after a failure, so another name can be tried.
            if (renamed) {
                dialog.dismiss();
                new MusicLoadThread(this, getApplicationContext()).start();
            }
        });
    }

    /** Details of one song: name, size, path and dates. */
    public void showDetails(FileItem2 song) {
        isActionRunning = true;
        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
        ((AppCompatImageView) view.findViewById(R.id.type_image)).setImageResource(R.drawable.ic_mp3_small);
        ((TextView) view.findViewById(R.id.file_name_tv)).setText(song.fileName);
        ((TextView) view.findViewById(R.id.tv_size_val)).setText(FormatUtils.formatFileSize(song.fileSize));
        ((TextView) view.findViewById(R.id.tv_path_val)).setText(song.filePath);
        ((TextView) view.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("MMM dd,yyyy").format(song.modifiedTime));
        ((TextView) view.findViewById(R.id.tv_modified_val)).setText(new SimpleDateFormat("HH:mm MMM dd,yyyy").format(song.modifiedTime));
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.ok_but).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(new MusicDismissListener(this));
        dialog.show();
    }

    /** Back from the copy/move picker: selection ends; after a paste the list reloads. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1827) {
            // Any result for 1827 ends the selection, but the list reloads only on RESULT_OK.
            leaveSelection();
            if (resultCode == RESULT_OK) {
                new MusicLoadThread(this, getApplicationContext()).start();
            }
        }
    }

    /** Shows what MusicLoadThread found (called on the UI thread). */
    public void showSongs(ArrayList<FileItem2> songs) {
        loadingView.setVisibility(View.GONE);
        adapter.replaceItems(songs);
        leaveSelection();
        boolean empty = adapter.items.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        isLoading = false;
    }

    /**
     * Appends the WHERE clause to the given builder and returns its arguments in placeholder
     * order.
     */
    private String[] selectionArgs(StringBuilder selection) {
        ArrayList<String> args = new ArrayList<>();
        selection.append("_data NOT LIKE ?");
        // Leaves out songs inside the recycle bin folder.
        args.add("%" + RecycleBinState.recycleBinDir + "%");
        if (!prefs.isShowHiddenFile()) {
            selection.append(" AND _data NOT LIKE ?");
            // "%/.%" matches any path with a segment that starts with a dot, such as
            // /sdcard/.x/a.mp3, so hidden folders and files are left out.
            args.add("%/.%");
        }
        String removable = StorageUtils.getRemovableStoragePath(this);
        // Below API 30, with removable storage present and no tree path chosen, songs on the SD
        // card are left out.
        if (Build.VERSION.SDK_INT < 30 && StorageUtils.hasRemovableStorage(this)
                && prefs.getSdCardTreePath().equals("default")) {
            selection.append(" AND _data NOT LIKE ?");
            args.add("%" + removable + "%");
        }
        return args.toArray(new String[0]);
    }

    /** The audio files that exist, as the videos screen reads its videos. */
    public ArrayList<FileItem2> loadSongs(Context context) {
        ArrayList<FileItem2> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION
        };
        StringBuilder selection = new StringBuilder();
        String[] args = selectionArgs(selection);
        // A null sort order leaves the order to the provider.
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), args, null);
        if (cursor != null) {
            int pathCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
            int addedCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED);
            int modifiedCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
            int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathCol);
                    File file = new File(path);
                    // Skips rows whose file no longer exists or is not a regular file.
                    if (!file.isFile()) {
                        continue;
                    }
                    // DATE_ADDED and DATE_MODIFIED are in seconds, so both are scaled to
                    // milliseconds. The favourite flag comes from a database lookup for each row.
                    songs.add(new FileItem2(file.getName(), 9, cursor.getLong(addedCol) * 1000L,
                            cursor.getLong(modifiedCol) * 1000L, path, cursor.getDouble(sizeCol), 0, 0,
                            database.favFileDao().getByPath(path) != null, false, false, 0L, "", null,
                            FormatUtils.formatDuration(cursor.getLong(durationCol))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return songs;
    }

    /** The same list below API 24. */
    public ArrayList<FileItem2> loadSongsLegacy(Context context) {
        return loadSongs(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.music_menu, menu);
        optionsMenu = menu;
        // The icon shows the current layout from the tile preference.
        menu.findItem(R.id.music_action_view).setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.music_action_search) {
            // Search opens only once loading is done and the list has items.
            if (!isLoading && adapter.getItemCount() > 0) {
                searchLayout.setVisibility(View.VISIBLE);
                // Clearing the text resets any earlier filter before the new search.
                resetToolbarNormal.setText("");
                resetToolbarNormal.requestFocus();
            }
            return true;
        } else if (id == R.id.music_action_view) {
            if (!isLoading) {
                // Flips the stored preference, then lays the list out again, which also ends any
                // selection.
                prefs.setTileMode(!prefs.isTileMode());
                item.setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
                if (prefs.isTileMode()) {
                    loadGrid();
                } else {
                    loadList();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first ends a selection, then closes the search, and only then leaves the screen.
        // Example: selecting while searching takes two presses to get back to the full list.
        if (adapter.selectionMode) {
            leaveSelection();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            resetToolbarNormal.setText("");
            searchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binds only when the music service already runs; otherwise the mini player stays hidden.
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            if (!serviceBound) {
                // True from bindService means the binding was requested; mainService is set later,
                // in onServiceConnected.
                serviceBound = bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlayerBar();
            }
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the listener only if it still points here, so another screen's registration is
        // left as it is.
        if (mainService != null && mainService.listener == this) {
            mainService.listener = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /** The mini player: shown with the playing song's name while the service is bound. */
    public void updatePlayerBar() {
        // Returns early until the connection has delivered the service.
        if (mainService == null) {
            return;
        }
        playPauseButton.setImageResource(mainService.isPlaying() ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
        playerBar.setVisibility(View.VISIBLE);
        String path = mainService.getCurrentMediaPath();
        // Shows the part after the last '/'. A null path, or one without '/', leaves the previous
        // text.
        if (path != null && path.lastIndexOf('/') != -1) {
            trackNameText.setText(path.substring(path.lastIndexOf('/') + 1));
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        playPauseButton.setImageResource(state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
    }

    @Override
    public int onTrackChanged(Uri uri) {
        // The track name is the last segment of the URI string.
        String path = uri.toString();
        if (path.lastIndexOf('/') != -1) {
            trackNameText.setText(path.substring(path.lastIndexOf('/') + 1));
        }
        return -1;
    }

    @Override
    public void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks) {
    }

    @Override
    public void onServiceStopped() {
        if (mainService != null) {
            mainService.listener = null;
        }
        // Hides the mini player once playback stops.
        playerBar.setVisibility(View.GONE);
    }

    @Override
    public void unbindFromService() {
        // The guard keeps unbindService from running twice, since unbinding a connection that is
        // not bound throws IllegalArgumentException.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
