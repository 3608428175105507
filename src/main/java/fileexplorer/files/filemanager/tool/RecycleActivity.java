/*
 * Shows recycle-bin entries in a RecyclerView through FileListAdapter3 and lets the user search,
 * sort, select, restore or permanently delete them, while a banner mirrors playback from a bound
 * MainService. Search and selection state live in the adapter (flagUnused, selectionMode,
 * filteredItems), and the updateMenu helpers switch which toolbar items are visible in each state.
 * Two flags gate input: actionLocked is held while a handler runs or its dialog or popup is open,
 * and is cleared on dismissal or in onResume; operationRunning covers the counting step before a
 * confirm dialog. A restore or delete runs as menu item, counting runnable on a worker thread,
 * confirm dialog on the UI thread, progress dialog, then worker runnable, with per-item list and
 * progress updates posted back through runOnUiThread. The service is bound in onStart when it is
 * running and unbound in onStop or when back leaves the screen.
 */
package fileexplorer.files.filemanager.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.clicks.SortOptionListener;
import ads.InterstitialHelper;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import app.files.FileListAdapter3;
import app.handlers.DialogButtonClickListener;
import app.handlers.PlaylistClickListener;
import handlers.RestoreItemRunnable;
import handlers.ScanCompletedListener;
import handlers.SearchFocusListener;
import app.handlers.SortClickListener;
import callbacks.PlaybackListener;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import operations.FileOperation;
import app.settings.FormatUtils;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.menus.MenuUtils;
import app.views.LockClickListener;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.imageview.ShapeableImageView;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Serves as the PopupMenu listener for the sort popup through onMenuItemClick, and as
 * MainService's PlaybackListener once the connection has registered it.
 */
public class RecycleActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, PlaybackListener {
    public static final int INITIAL_PROGRESS = 0;
    public RelativeLayout bannerLayout;
    public ShapeableImageView artworkView;
    public TextView titleText;
    public ImageButton playPauseButton;
    public ImageButton skipButton;
    public AppCompatImageView coverPlaceholder;

    /**
     * Set from the binder in onServiceConnected and cleared in onServiceDisconnected; every use
     * below checks it for null first.
     */
    public MainService mediaService;
    /**
     * True between a successful bindService and the matching unbindService; each unbind checks it,
     * so a binding is released once even though onStop, back and unbindFromService all unbind.
     */
    public boolean serviceBound;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FileListAdapter3 adapter;
    /**
     * List handed to FileListAdapter3 in onCreate; onBackPressed checks its size to choose the
     * menu state when search is closed.
     */
    public ArrayList<FileItem2> items;

    public RelativeLayout emptyStateLayout;

    public Menu optionsMenu;
    public Toolbar toolbar;
    public AppPreferences settingsManager;
    public EditText searchInput;
    public RelativeLayout searchBar;
    public AppCompatImageView clearSearchButton;
    /**
     * Language value captured in onCreate; onActivityResult compares it with the value after
     * SettingsActivity returns.
     */
    public String initialStorageKey;
    /**
     * Re-entry guard for UI actions: handlers check it, set it while they work, and clear it
     * themselves or when the dialog or popup they opened is dismissed; onResume clears it as well.
     */
    public boolean actionLocked;
    public ManagerDataBase database;
    /**
     * Replaced by each showProgressDialog call, which also rebinds the three progress views below
     * to the new dialog's widgets.
     */
    public AlertDialog progressDialog;
    public TextView progressPercentText;
    public TextView progressCountText;
    public ProgressBar progressBar;
    public ProgressBar loadingBar;
    public TextView emptyStateText;
    /**
     * Top-level items finished in the current restore or delete; reset to zero on confirm and
     * written into progressBar as its value.
     */
    public int deletedCount;

    /**
     * Pixel size read from a dimension resource in onCreate; it is used only as the list's bottom
     * padding.
     */
    public int thumbnailSize;
    /**
     * Set by the counting runnables and cleared once their confirm dialog is shown; taps, long
     * presses and the restore and delete menu actions are ignored while it is true.
     */
    public boolean operationRunning;

    /**
     * Menu state for selection mode with nothing checked: of the items toggled here, only the one
     * that onOptionsItemSelected answers with adapter.selectAll gets true, and the clear-selection
     * item is hidden. optionsMenu is null until onCreateOptionsMenu runs, so a null menu is
     * skipped.
     */
    public static void updateMenuNoSelection(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, false);
            MenuUtils.setItemsVisible(menu, 2131362729, false, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, false, 2131362677, false);
            MenuUtils.setItemsVisible(menu, 2131362122, false, 2131362759, true);
            menu.findItem(2131362977).setVisible(false);
        }
    }

    /**
     * Copies the bin entry at recycleBinDir + deleteId + filePath back into the parent folder of
     * file.filePath under file.fileName. The bin copy is removed only when copyRecursively returns true,
     * which happens only when every file was copied. Index i
     * addresses filteredItems while a filter is active and items otherwise.
     */
    public static void restoreItem(RecycleActivity activity, File sourceFile, FileItem2 file, int index) {
        int i = index;
        try {
            // The bin copy sits under recycleBinDir, then deleteId, then the full original path;
            // e.g. deleteId 5 and filePath /sdcard/Docs/a.txt give recycleBinDir +
            // "5/sdcard/Docs/a.txt".
            String fullRestorePath = RecycleBinState.recycleBinDir + file.deleteId + file.filePath;
            String originalPath = file.filePath;
            // Keeps the trailing slash: /sdcard/Docs/a.txt gives /sdcard/Docs/, and
            // copyRecursively then recreates a.txt inside it.
            String targetDir = originalPath.substring(0, originalPath.lastIndexOf("/") + 1);
            File restoredFileOrDir = new File(fullRestorePath);
            // If the bin copy is gone, nothing is copied and no favourite record is removed, but
            // the UI runnable below is still posted for the row.
            if (restoredFileOrDir.exists()) {
                if (activity.copyRecursively(0, fullRestorePath, targetDir, file.fileName)) {
                    // The bin entry is removed only after a full copy, so a partial restore keeps
                    // it. sourceFile is what the caller passes, not restoredFileOrDir; a directory
                    // is removed with all of its contents.
                    activity.deleteRecursively(sourceFile);
                }
                // A favourite record stored under the row's original path is removed; the row is
                // read from filteredItems during search and from items otherwise, so i must index
                // the list the user sees.
                if (activity.adapter.filteredItems != null) {
                    if (activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(i).filePath) != null) {
                        activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(i).filePath));
                    }
                } else if (activity.database.favFileDao().getByPath(activity.adapter.items.get(i).filePath) != null) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.adapter.items.get(i).filePath));
                }
            }
            // -1 means no filter is active; otherwise it is the row's position in the unfiltered
            // items, as mapped by the adapter from the filtered index.
            int offsetIndex = -1;
            if (activity.adapter.filteredItems != null) {
                offsetIndex = activity.adapter.mapToSourceIndex(i);
            }
            int finalOffsetIndex = offsetIndex;
            // List and progress changes are handed to the UI thread through runOnUiThread,
            // whatever thread calls this method.
            activity.runOnUiThread(new RestoreItemRunnable(activity, i, finalOffsetIndex));
        } catch (Exception exception) {
            // Exceptions are printed and swallowed, so the caller never sees a failure, and no UI
            // runnable is posted for an item that failed before that point.
            exception.printStackTrace();
        }
    }

    /**
     * The restore dialog (its layout, titles and progress text are the restore ones; the menu's
     * restore item leads here). The flag only picks the title. The confirm path passes true when
     * exactly one item is selected. The restore itself runs in RecycleScanRunnable on a new thread.
     */
    public final void showDeleteDialog(boolean isDeleteAll) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RecycleActivity.this);
        View dialogView = getLayoutInflater().inflate(2131558506, null);
        dialogBuilder.setView(dialogView);
        TextView dialogTitle = dialogView.findViewById(2131362845);
        Button confirmButton = dialogView.findViewById(2131362123);
        Button cancelButton = dialogView.findViewById(2131362050);
        if (isDeleteAll) {
            dialogTitle.setText(getString(2131951822));
        } else {
            dialogTitle.setText(getString(2131951821));
        }
        AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each restored top-level item adds one, so the counter is reset before the
                // worker starts.
                deletedCount = 0;
                // The progress dialog has to exist before the worker starts, because the restore
                // writes to progressBar and both progress texts.
                showProgressDialog(getString(2131952219));
                // The worker gets only the activity and reads the selection and the progress views
                // from it.
                new Thread(new RecycleScanRunnable(RecycleActivity.this)).start();
                // Dismissing fires the listener set below, so actionLocked is released as soon as
                // the worker starts; the non-cancelable progress dialog stays on screen.
                dialog.dismiss();
            }
        });
        // Cancel only dismisses; the dismiss listener then releases the actionLocked that
        // CountSelectedForDeleteRunnable set before opening this dialog.
        cancelButton.setOnClickListener(new CancelDialogClickListener(dialog));
        // Confirm, cancel and a back press all close the dialog through dismissal, so each of them
        // passes through this listener and releases the lock.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionLocked = false;
            }
        });
    }

    /**
     * Partial-selection state: the two action items (the ones that start the counting runnables)
     * and select-all are shown, and clear-selection is hidden.
     */
    public final void updateMenuMultiSelection(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, false);
            MenuUtils.setItemsVisible(menu, 2131362729, false, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, false, 2131362677, true);
            MenuUtils.setItemsVisible(menu, 2131362122, true, 2131362759, true);
            menu.findItem(2131362977).setVisible(false);
        }
    }

    /**
     * Builds a new progress dialog each time and points progressPercentText, progressCountText and
     * progressBar at its widgets, so later progress writes go to the newest dialog.
     */
    public final void showProgressDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RecycleActivity.this);
        View dialogView = getLayoutInflater().inflate(2131558483, null);
        dialogBuilder.setView(dialogView);
        progressPercentText = dialogView.findViewById(2131362594);
        progressCountText = dialogView.findViewById(2131362935);
        progressBar = dialogView.findViewById(2131362794);
        TextView messageText = dialogView.findViewById(2131362124);
        messageText.setText(message);
        progressDialog = dialogBuilder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so back and outside taps cannot close it while a worker is still writing
        // to its views; only an explicit dismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Closing it releases actionLocked once more, covering the whole operation even though the
        // confirm dialog already cleared it.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionLocked = false;
            }
        });
    }

    /**
     * Shows only the item that opens SettingsActivity; onBackPressed uses this when search is
     * closed over an empty list.
     */
    public final void updateMenuSingleSelection(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, true);
            MenuUtils.setItemsVisible(menu, 2131362729, false, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, false, 2131362677, false);
            MenuUtils.setItemsVisible(menu, 2131362122, false, 2131362759, false);

            menu.findItem(2131362977).setVisible(false);
        }
    }

    /**
     * Reads the media's embedded picture: with none (null or zero bytes) it shows the placeholder
     * and a default image, otherwise it hides the placeholder and decodes the bytes into
     * artworkView.
     */
    public final void loadAlbumArt(Uri songUri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getApplicationContext(), songUri);
                byte[] albumArt = retriever.getEmbeddedPicture();
                if (albumArt == null || albumArt.length <= 0) {
                    coverPlaceholder.setVisibility(View.VISIBLE);
                    artworkView.setImageResource(2131231028);
                } else {
                    coverPlaceholder.setVisibility(View.GONE);
                    artworkView.setImageBitmap(BitmapFactory.decodeByteArray(albumArt, 0, albumArt.length));
                }
            } finally {
                // The finally block releases the retriever even when setDataSource or
                // getEmbeddedPicture throws.
                retriever.release();
            }
        } catch (Exception exception) {
            // Failures are only printed; the artwork keeps whatever it showed before.
            exception.printStackTrace();
        }
    }

    /**
     * Refreshes the banner from the bound service: icon from isPlaying, title from the text after
     * the last slash of the current path, then artwork; e.g. /music/song.mp3 gives the title
     * song.mp3.
     */
    public final void updateNowPlaying() {
        if (mediaService != null) {
            if (mediaService.isPlaying()) {
                playPauseButton.setImageResource(2131231245);
            } else {
                playPauseButton.setImageResource(2131231257);
            }
            // The banner becomes visible whenever a service is bound, even with no current path;
            // in that case the title and artwork keep their earlier content.
            bannerLayout.setVisibility(View.VISIBLE);
            String currentUri = mediaService.getCurrentMediaPath();
            if (currentUri != null) {
                // A path without a slash leaves the title unchanged, but artwork is still loaded
                // from it.
                int lastSlashIndex = currentUri.lastIndexOf("/");
                if (lastSlashIndex != -1) {
                    String title = currentUri.substring(lastSlashIndex + 1);
                    titleText.setText(title);
                }
                loadAlbumArt(Uri.parse(currentUri));
            }
        }
    }

    /**
     * Detaches this activity from the service and hides the banner, but leaves the binding in
     * place; unbindFromService handles that separately.
     */
    @Override
    public final void onServiceStopped() {
        if (mediaService != null) {
            mediaService.listener = null;
        }
        bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public final void unbindFromService() {
        // Unbinds only while bound, so a second call does nothing.
        if (serviceBound) {
            unbindService(mServiceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Every state other than STATE_PLAYING, such as paused, buffering or stopped, gets the
        // same non-playing icon.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            playPauseButton.setImageResource(2131231245);
        } else {
            playPauseButton.setImageResource(2131231257);
        }
    }

    @Override
    public final int onTrackChanged(Uri uri) {
        String uriString = uri.toString();
        int lastSlashIndex = uriString.lastIndexOf("/");
        if (lastSlashIndex != -1) {
            String title = uriString.substring(lastSlashIndex + 1);
            titleText.setText(title);
        }
        loadAlbumArt(uri);
        return -1;
    }

    /**
     * Ignored: the banner follows only the current track and the play state.
     */
    @Override
    public final void onPlaylistChanged(int i, SimpleExoPlayer simpleExoPlayer, ConcatenatingMediaSource instance, int i2) {
    }

    /**
     * Connection used by every bind and unbind here; on connect it casts the binder to
     * MainService.LocalBinder, registers this activity as listener and refreshes the banner.
     */
    public final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            mediaService = ((MainService.LocalBinder) service).getService();
            mediaService.listener = RecycleActivity.this;
            updateNowPlaying();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            mediaService = null;
        }
    };

    /**
     * The same layout resource that onCreate passes to setContentView.
     */
    @Override
    public final int getLayoutId() {
        return 2131558441;
    }

    /**
     * Back has three outcomes. In selection mode it leaves the selection, returning to search if
     * search was open (flagUnused) or to the normal toolbar; in search without a selection it
     * closes search; otherwise it unbinds, shows an interstitial and finishes.
     */
    @Override
    public final void onBackPressed() {
        // Only "searching with no selection" skips this block and falls through to the
        // search-closing code below.
        if (!adapter.flagUnused || adapter.selectionMode) {
            if (adapter.selectionMode) {
                if (adapter.flagUnused) {
                    enterSearchMode();
                } else {
                    resetToolbarNormal();
                }
                return;
            }
            // onStop would unbind too; clearing serviceBound here stops it from unbinding a second
            // time.
            if (serviceBound) {
                unbindService(mServiceConnection);
                serviceBound = false;
            }
            InterstitialHelper.show(this);
            finish();
            return;
        }
        adapter.flagUnused = false;
        // Clearing the text triggers the TextWatcher, which filters on the empty string and sets
        // filteredItems to null, so the full list comes back.
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        // An empty list gets the settings-only menu, otherwise the normal browsing menu with
        // search and sort.
        if (items.size() == 0) {
            updateMenuSingleSelection(optionsMenu);
        } else {
            updateMenuSelecting(optionsMenu);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // settingsManager is assigned only in init(), which must have run before the scrollbar and
        // language lines below read it.
        super.onCreate(savedInstanceState);
        setContentView(2131558441);
        thumbnailSize = getResources().getDimensionPixelSize(2131165194);
        database = ManagerDataBase.getInstance(this);
        // All three guards start cleared, so the first tap or menu action is accepted.
        actionLocked = operationRunning = serviceBound = false;
        searchInput = findViewById(2131362730);
        searchBar = findViewById(2131362738);
        clearSearchButton = findViewById(2131362102);
        emptyStateLayout = findViewById(2131362552);
        loadingBar = findViewById(2131362630);
        emptyStateText = findViewById(2131362714);
        bannerLayout = findViewById(2131362470);
        artworkView = findViewById(2131362507);
        titleText = findViewById(2131362973);
        playPauseButton = findViewById(2131362036);
        skipButton = findViewById(2131362035);
        coverPlaceholder = findViewById(2131362928);

        setSupportActionBar(toolbar = findViewById(2131362510));
        toolbar.setNavigationOnClickListener(new SortClickListener(this, 4));

        items = new ArrayList<>();
        recyclerView = findViewById(2131362658);
        FastScrollerBuilder dividerDecoration = new FastScrollerBuilder(recyclerView);
        dividerDecoration.setTrackDrawable(getResources().getDrawable(2131231309));
        // The scrollbar thumb drawable follows the dark-mode setting, and auto-hide is turned off
        // so the scrollbar stays on screen.
        dividerDecoration.setThumbDrawable(getResources().getDrawable(settingsManager.isDarkMode() ? 2131231271 : 2131231272));
        dividerDecoration.disableScrollbarAutoHide();
        dividerDecoration.build();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setPadding(0, 0, 0, thumbnailSize);
        recyclerView.setLayoutManager(layoutManager);

        // Stored so that onActivityResult can tell whether SettingsActivity changed the language.
        initialStorageKey = settingsManager.getLanguage();
        // The listener below turns the adapter's callbacks into selection-mode toolbar titles and
        // menu states.
        adapter = new FileListAdapter3(items, getApplicationContext(), false, false, new SelectionListener() {
            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int i) {
            }

            @Override
            public void onSelectionChanged() {
                // A change that arrives while another action holds actionLocked is dropped, not
                // queued, so the title can lag until the next change.
                if (!actionLocked) {
                    actionLocked = true;
                    int selectedCount = 0;
                    if (adapter.filteredItems != null) {
                        for (int index = 0; index < adapter.getItemCount(); index++) {
                            if (adapter.filteredItems.get(index).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    } else {
                        for (int index = 0; index < adapter.getItemCount(); index++) {
                            if (adapter.items.get(index).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    }
                    // E.g. 3 of 5 rows checked gives the title "3 " plus the label and the
                    // partial-selection menu; 0 gives the nothing-selected menu and 5 the
                    // all-selected one.
                    toolbar.setTitle(selectedCount + " " + getString(2131952250));
                    if (selectedCount == 0) {
                        updateMenuNoSelection(optionsMenu);
                    } else if (selectedCount == adapter.getItemCount()) {
                        updateMenuAllSelected(optionsMenu);
                    } else {
                        updateMenuMultiSelection(optionsMenu);
                    }
                    actionLocked = false;
                }
            }

            @Override
            public void onItemClick(int i) {
                // A plain tap does nothing but show a short toast; bin rows are never opened from
                // here.
                if (!operationRunning && !actionLocked) {
                    Toast.makeText(getApplicationContext(), getString(2131952218), Toast.LENGTH_SHORT).show();
                }
            }

            // Long press enters selection mode with the pressed row selected. In search, only the
            // bar is hidden and adapter.flagUnused stays on, so back returns to search through
            // enterSearchMode.
            @Override
            public void onItemLongClick(int i) {
                if (!operationRunning && !actionLocked) {
                    actionLocked = true;
                    if (adapter.filteredItems != null) {
                        adapter.filteredItems.get(i).isFileChecked = true;
                    } else {
                        adapter.items.get(i).isFileChecked = true;
                    }
                    // The row is checked before selection mode is switched on.
                    adapter.setSelectionMode(true);
                    if (!adapter.flagUnused) {
                        toolbar.setNavigationIcon(2131231191);
                        toolbar.setTitle("1 " + getString(2131952250));
                    } else {
                        searchInput.setVisibility(View.GONE);
                        searchBar.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(2131231191);
                        toolbar.setTitle("1 " + getString(2131952250));
                    }
                    // The partial-selection menu is used even when the list has one row, since no
                    // count is taken here.
                    updateMenuMultiSelection(optionsMenu);
                    actionLocked = false;
                }
            }
        }, 11);
        recyclerView.setAdapter(adapter);
        clearSearchButton.setOnClickListener(new SortOptionListener(this, 6));
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Filtering runs on every change, including the one that empties the box.
                    adapter.getFilter().filter(s.toString());
                    if (s.length() == 0) {
                        // With filteredItems null, every index-based path (selection counts,
                        // restore, delete, favourite cleanup) falls back to adapter.items.
                        adapter.filteredItems = null;
                        clearSearchButton.setVisibility(View.GONE);
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        skipButton.setOnClickListener(new DialogButtonClickListener(this, 3));
        playPauseButton.setOnClickListener(new LockClickListener(this, 7));
        bannerLayout.setOnClickListener(new PlaylistClickListener(this, 2));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689479, menu);
        // optionsMenu stays null until this point, which is why each menu helper checks for null.
        optionsMenu = menu;
        getApplicationContext();
        loadingBar.setVisibility(View.VISIBLE);
        // RecycleLoadThread is started only here, so loading begins after the menu has been
        // inflated and optionsMenu has been set; the loading bar is shown first.
        new RecycleLoadThread(this).start();
        return true;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Handles picks from the sort popup. commit() writes synchronously, so the new
        // RECYCLE_SORT_TYPE_KEY value is already stored when adapter.sortItems runs.
        switch (item.getItemId()) {
            case 2131361892:
            case 2131362422:
            case 2131362670:
            case 2131362133:
                // These ids are consumed (true) without changing the sort.
                return true;
            case 2131362115:
                settingsManager.editor.putString("RECYCLE_SORT_TYPE_KEY", "date").commit();
                adapter.sortItems();
                return true;
            case 2131362512:
                settingsManager.editor.putString("RECYCLE_SORT_TYPE_KEY", "name").commit();
                adapter.sortItems();
                return true;
            case 2131362780:
                settingsManager.editor.putString("RECYCLE_SORT_TYPE_KEY", "size").commit();
                adapter.sortItems();
                return true;
            case 2131362974:
                settingsManager.editor.putString("RECYCLE_SORT_TYPE_KEY", "type").commit();
                adapter.sortItems();
                return true;
            default:
                // Any other id is left unhandled so the popup can pass it on.
                return false;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == 2131362103) {
            Toast.makeText(this, "Crown Clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (menuItemId == 2131362763) {
            if (!actionLocked) {
                // The lock stays set after SettingsActivity opens and is cleared by onResume when
                // this screen comes back.
                actionLocked = true;
                // 7951 is the request code that onActivityResult checks before comparing
                // languages.
                startActivityForResult(new Intent(this, SettingsActivity.class), 7951);
            }
            return true;
        }
        if (menuItemId == 2131362729) {
            if (!operationRunning && !actionLocked) {
                actionLocked = true;
                // Search opens only over a non-empty list; flagUnused is what onBackPressed and
                // onItemLongClick read as "search is open".
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.flagUnused = true;
                    searchBar.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.VISIBLE);
                    // Clearing the text resets any earlier filter through the TextWatcher.
                    searchInput.setText("");
                    searchInput.setHint(getString(2131952238));
                    searchInput.requestFocus();
                    updateMenuSearch(optionsMenu);
                }
                actionLocked = false;
            }
            return true;
        } else if (menuItemId == 2131362791) {
            if (!operationRunning && !actionLocked) {
                actionLocked = true;
                // An empty list releases the lock at once; otherwise the lock is held until the
                // popup is dismissed.
                if (adapter == null || adapter.getItemCount() <= 0) {
                    actionLocked = false;
                } else {
                    View sortButton = findViewById(2131362791);
                    PopupMenu popupMenu = new PopupMenu(this, sortButton, 8388613);
                    popupMenu.getMenuInflater().inflate(2131689472, popupMenu.getMenu());
                    // The current sort is tinted red in the popup. The positions used are 0 name,
                    // 1 size, 2 date and 3 type, and any other value, including the fallback
                    // "default", highlights date.
                    String sortType = settingsManager.prefs.getString("RECYCLE_SORT_TYPE_KEY", "default");
                    MenuItem selectedItem;
                    SpannableString spannableString;
                    ForegroundColorSpan colorSpan;
                    if (sortType.equals("name")) {
                        selectedItem = popupMenu.getMenu().getItem(0);
                        spannableString = new SpannableString(getString(2131952063));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                        selectedItem.setTitle(spannableString);
                    } else if (sortType.equals("type")) {
                        selectedItem = popupMenu.getMenu().getItem(3);
                        spannableString = new SpannableString(getString(2131952299));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                        selectedItem.setTitle(spannableString);
                    } else if (sortType.equals("size")) {
                        selectedItem = popupMenu.getMenu().getItem(1);
                        spannableString = new SpannableString(getString(2131952262));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                        selectedItem.setTitle(spannableString);
                    } else if (sortType.equals("date")) {
                        selectedItem = popupMenu.getMenu().getItem(2);
                        spannableString = new SpannableString(getString(2131951806));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                        selectedItem.setTitle(spannableString);
                    } else {
                        selectedItem = popupMenu.getMenu().getItem(2);
                        spannableString = new SpannableString(getString(2131951806));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                        spannableString.setSpan(colorSpan, 0, spannableString.length(), 0);
                        selectedItem.setTitle(spannableString);
                    }
                    // Picks come back through onMenuItemClick, which stores the new sort type and
                    // re-sorts.
                    popupMenu.setOnMenuItemClickListener(this);
                    popupMenu.show();
                    // The dismiss listener releases the lock taken before the popup opened,
                    // whether or not an item was picked.
                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu popupMenu) {
                            actionLocked = false;
                        }
                    });
                }
            }
            return true;
        } else if (menuItemId == 2131362677) {
            if (!operationRunning && !actionLocked) {
                // Counting runs off the UI thread; the runnable sets both flags itself and does
                // nothing unless selection mode is on.
                new Thread(new CountSelectedForDeleteRunnable(this)).start();
            }
            return true;
        } else if (menuItemId == 2131362122) {
            if (!operationRunning && !actionLocked) {
                // Same flow as above, but it ends in showRestoreDialog, the permanent-delete
                // dialog.
                new Thread(new CountSelectedForRestoreRunnable(this)).start();
            }
            return true;
        } else if (menuItemId == 2131362759) {
            if (!actionLocked) {
                actionLocked = true;
                // Selects every row and switches the title and menu to the all-selected state,
                // with the count taken from getItemCount.
                adapter.selectAll();
                updateMenuAllSelected(optionsMenu);
                toolbar.setTitle(adapter.getItemCount() + " " + getString(2131952250));
                actionLocked = false;
            }
            return true;
        } else if (menuItemId == 2131362977) {
            if (!actionLocked) {
                actionLocked = true;
                // Unchecks every row but stays in selection mode, with a count of 0 in the title.
                adapter.clearSelection();
                updateMenuNoSelection(optionsMenu);
                toolbar.setTitle("0 " + getString(2131952250));
                actionLocked = false;
            }
            return true;
        }
        // Ids not matched above go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Binds only while FormatUtils reports the service running; if the earlier binding is
        // still in place, it just re-registers as listener and refreshes the banner.
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            if (serviceBound) {
                if (mediaService != null) {
                    mediaService.listener = this;
                }
                updateNowPlaying();
            } else {
                // serviceBound takes bindService's result, so a failed bind leaves it false and
                // onStop will not unbind.
                serviceBound = bindService(new Intent(this, MainService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Detaches only while this activity is still the registered listener, so a listener
        // registered by another screen in the meantime is kept.
        if (mediaService != null && mediaService.listener == this) {
            mediaService.listener = null;
        }
        if (serviceBound) {
            unbindService(mServiceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void init() {
        // Assigns settingsManager, which onCreate, the sort handlers and onActivityResult all
        // read.
        settingsManager = AppPreferences.getInstance(this);
    }

    /**
     * Removes children depth-first, then the file itself. On API 30 and up, and below it for paths
     * outside the removable volume, the final step is File.delete; below 30, items on the
     * removable volume go through FileOperation and return early.
     */
    public final void deleteRecursively(File file) {
        boolean hasExternalStorage = StorageUtils.hasRemovableStorage(this);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    for (File childFile : file.listFiles()) {
                        deleteRecursively(childFile);
                    }
                }
            } else {
                String filePath = file.getPath();
                if (hasExternalStorage) {
                    // contains() matches the removable volume's path anywhere in the file's path
                    // string.
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            for (File childFile : file.listFiles()) {
                                deleteRecursively(childFile);
                            }
                        }
                        // Removable-volume items are deleted through FileOperation, and the return
                        // skips the plain File.delete at the end.
                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    }
                    if (file.isDirectory()) {
                        for (File childFile : file.listFiles()) {
                            deleteRecursively(childFile);
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File childFile : file.listFiles()) {
                            deleteRecursively(childFile);
                        }
                    }
                }
            }
            // Reached on every path except the removable-volume one; the children are gone by now,
            // so an emptied directory can be removed.
            file.delete();
        } catch (Exception exception) {
            // Failures are caught inside the call for that one file, so its siblings and its
            // parent still make their own attempts.
            exception.printStackTrace();
        }
    }

    /**
     * The permanent-delete dialog (its layout, titles and progress text are the delete ones; the
     * menu's delete item leads here). The deletion runs in RecycleDeleteRunnable on a new thread.
     */
    public final void showRestoreDialog(boolean isAllItems) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RecycleActivity.this);
        View dialogView = getLayoutInflater().inflate(2131558500, null);
        dialogBuilder.setView(dialogView);
        TextView dialogTitle = dialogView.findViewById(2131362845);
        Button confirmButton = dialogView.findViewById(2131362123);
        Button cancelButton = dialogView.findViewById(2131362050);
        // isAllItems only picks the title; CountSelectedForRestoreRunnable passes true when
        // exactly one row is selected.
        dialogTitle.setText(isAllItems ? getString(2131951818) : getString(2131951820));
        AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the worker starts, because deleteItemAt adds one for each top-level
                // item and writes that count into the progress views.
                deletedCount = 0;
                // The progress dialog must exist before the worker runs, since deleteItemAt's UI
                // runnable writes to progressBar and both progress texts.
                showProgressDialog(getString(2131951813));
                new Thread(new RecycleDeleteRunnable(RecycleActivity.this)).start();
                dialog.dismiss();
            }
        });
        // Cancel only dismisses; the dismiss listener below releases the lock taken by
        // CountSelectedForRestoreRunnable.
        cancelButton.setOnClickListener(new DismissDialogClickListener(dialog));
        // Confirm, cancel and back all dismiss the dialog, so each of them ends here and clears
        // actionLocked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                actionLocked = false;
            }
        });
    }

    /**
     * Leaves selection mode for the normal screen: default navigation icon and title, selection
     * mode off and cleared, and the browsing menu with search and sort.
     */
    public final void resetToolbarNormal() {
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131952206));
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        updateMenuSelecting(optionsMenu);
    }

    /**
     * Like the partial-selection state, but select-all is hidden and clear-selection is shown,
     * since every row is already checked.
     */
    public final void updateMenuAllSelected(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, false);
            MenuUtils.setItemsVisible(menu, 2131362729, false, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, false, 2131362677, true);
            MenuUtils.setItemsVisible(menu, 2131362122, true, 2131362759, false);
            menu.findItem(2131362977).setVisible(true);
        }
    }

    /**
     * Leaves selection mode but keeps search open: shows the bar again, clears the selection and
     * refocuses the input; onBackPressed calls it when the selection began during a search.
     */
    public final void enterSearchMode() {
        searchInput.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131952206));
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        updateMenuSearch(optionsMenu);
        searchInput.requestFocus();
    }

    /**
     * Permanently deletes one bin entry: it removes its contents depth-first, drops any favourite
     * record for the row, then on the UI thread removes the row from filteredItems and from its
     * mapped place in items and advances the progress.
     */
    public final void deleteItemAt(File file, final int itemAt) {
        boolean hasExternalStorage = StorageUtils.hasRemovableStorage(this);
        try {
            // API 30 and up always uses File.delete; below 30, only paths on the removable volume
            // go through FileOperation.
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    File[] childFiles = file.listFiles();
                    for (File childFile : childFiles) {
                        // Nested children are passed -123, so the UI runnable below skips the list
                        // and progress updates for them.
                        deleteItemAt(childFile, -123);
                    }
                }
                file.delete();
            } else {
                String filePath = file.getPath();
                if (hasExternalStorage) {
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            File[] childFiles = file.listFiles();
                            for (File childFile : childFiles) {
                                deleteItemAt(childFile, -123);
                            }
                        }
                        FileOperation.fromFile(file, false, this).delete();
                    } else {
                        if (file.isDirectory()) {
                            for (File childFile : file.listFiles()) {
                                deleteItemAt(childFile, -123);
                            }
                        }
                        file.delete();
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File childFile : file.listFiles()) {
                            deleteItemAt(childFile, -123);
                        }
                    }
                    file.delete();
                }
            }

            // The favourite lookup reads filePath from the list on screen, so itemAt must index
            // filteredItems while a search is active.
            if (adapter.filteredItems != null) {
                if (database.favFileDao().getByPath(adapter.filteredItems.get(itemAt).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.filteredItems.get(itemAt).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(adapter.items.get(itemAt).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.items.get(itemAt).filePath));
                }
            }

            // Computed on this thread before posting, while filteredItems still holds the row;
            // e.g. filtered row 2 may map to items index 7, and both entries are then removed.
            final int offsetAt = adapter.filteredItems != null ? adapter.mapToSourceIndex(itemAt) : -1;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -123 marks a nested child; only top-level items update the list and the progress
                    if (itemAt != -123) {
                        if (adapter.filteredItems != null) {
                            // Bounds checks make an out-of-range index skip the removal instead of
                            // throwing on the UI thread.
                            if (adapter.filteredItems.size() > 0 && itemAt >= 0 && itemAt < adapter.filteredItems.size()) {
                                adapter.filteredItems.remove(itemAt);
                            }
                            if (adapter.items.size() > 0 && offsetAt >= 0 && offsetAt < adapter.items.size()) {
                                adapter.items.remove(offsetAt);
                            }
                        } else {
                            if (adapter.items.size() > 0 && itemAt >= 0 && itemAt < adapter.items.size()) {
                                adapter.items.remove(itemAt);
                            }
                        }
                        deletedCount++;
                        progressBar.setProgress(deletedCount);
                        // E.g. 3 items done with a maximum of 4 shows "3/4" and 75%, since 3/4 =
                        // 0.75, times 100, cast to int.
                        progressCountText.setText(deletedCount + "/" + progressBar.getMax());
                        progressPercentText.setText((int) (((float) deletedCount / progressBar.getMax()) * 100) + "%");
                    }
                }
            });
        } catch (Exception exception) {
            // Failures are printed; no row removal or progress step is posted for an item that
            // failed before runOnUiThread.
            exception.printStackTrace();
        }
    }

    /**
     * While searching, every item toggled here is hidden and clear-selection is hidden too,
     * leaving the search bar as the active control.
     */
    public final void updateMenuSearch(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, false);
            MenuUtils.setItemsVisible(menu, 2131362729, false, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, false, 2131362677, false);
            MenuUtils.setItemsVisible(menu, 2131362122, false, 2131362759, false);
            menu.findItem(2131362977).setVisible(false);
        }
    }

    /**
     * Creates missing parent folders and the target file, copies the whole source with one
     * FileChannel.transferFrom, then asks the media scanner to index the target. A copy error
     * returns false, but an IOException from creating or closing files propagates to the caller.
     */
    public final boolean copyFile(File sourceFile, File targetFile) throws IOException {
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        if (!targetFile.exists()) {
            targetFile.createNewFile();
        }
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        boolean copied;
        try {
            sourceChannel = new FileInputStream(sourceFile).getChannel();
            destinationChannel = new FileOutputStream(targetFile).getChannel();
            // FileOutputStream truncates the target when it opens it, so an existing file is
            // overwritten, not appended to.
            destinationChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            copied = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            copied = false;
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destinationChannel != null) {
                destinationChannel.close();
            }
        }
        // The scan is requested whatever the copy result, with ScanCompletedListener as the
        // callback.
        MediaScannerConnection.scanFile(this, new String[]{targetFile.getAbsolutePath()}, null, new ScanCompletedListener());
        return copied;
    }

    /**
     * Children are copied into targetDir/targetName under their own names, and a directory
     * succeeds only if every child does.
     */
    public final boolean copyRecursively(int position, String sourcePath, String targetDir, String targetName) {
        // A directory reports success only when it exists at the target and every child copied
        boolean copied = false;
        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(targetDir, targetName);
            if (sourceFile.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!targetFile.exists()) {
                        targetFile.mkdirs();
                    }
                    // Starts from whether the target folder exists, and &= turns it false at the
                    // first failing child while later children are still copied; e.g. child
                    // results true, false, true give false.
                    copied = targetFile.isDirectory();
                    for (String childName : sourceFile.list()) {
                        copied &= copyRecursively(-123, new File(sourceFile, childName).getPath(), targetFile.getPath(), new File(sourceFile, childName).getName());
                    }
                } else {
                    if (!targetFile.exists()) {
                        targetFile.mkdirs();
                    }
                    copied = targetFile.isDirectory();
                    for (String childName : sourceFile.list()) {
                        copied &= copyRecursively(-123, new File(sourceFile, childName).getPath(), targetFile.getPath(), new File(sourceFile, childName).getName());
                    }
                }
            } else {
                // A single file goes straight to copyFile; if copyFile throws, the catch below
                // leaves copied at its initial false.
                copied = copyFile(sourceFile, targetFile);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return copied;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes when SettingsActivity (request 7951) returns with a language other than the one
        // stored in onCreate, e.g. en before and fr after.
        if (requestCode == 7951 && !settingsManager.getLanguage().equals(initialStorageKey)) {
            finish();
        }
    }

    /**
     * Normal browsing state, with only search and sort shown; used after leaving selection mode or
     * search while rows are present.
     */
    public final void updateMenuSelecting(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, 2131362103, false, 2131362763, false);
            MenuUtils.setItemsVisible(menu, 2131362729, true, 2131363000, false);
            MenuUtils.setItemsVisible(menu, 2131362791, true, 2131362677, false);
            MenuUtils.setItemsVisible(menu, 2131362122, false, 2131362759, false);
            menu.findItem(2131362977).setVisible(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears any lock left from before the pause, such as the one set when SettingsActivity
        // was opened.
        actionLocked = false;
    }

    /**
     * Started by the menu's restore item: counts selected rows in the active list on a worker
     * thread, then opens showDeleteDialog (the restore dialog) on the UI thread. actionLocked stays
     * held until that dialog is dismissed.
     */
    public static final class CountSelectedForDeleteRunnable implements Runnable {
        public final RecycleActivity activity;

        public CountSelectedForDeleteRunnable(RecycleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Outside selection mode it returns without touching either flag, so nothing opens.
            if (activity.adapter.selectionMode) {
                // Both flags are set before counting, so taps, long presses and the action items
                // are ignored until the dialog is up.
                activity.operationRunning = true;
                activity.actionLocked = true;
                int selectedCount = 0;
                // Counts in filteredItems during a search, the same list whose indices the restore
                // uses.
                if (activity.adapter.filteredItems != null) {
                    for (int index = 0; index < activity.adapter.filteredItems.size(); index++) {
                        if (activity.adapter.filteredItems.get(index).isFileChecked) {
                            selectedCount++;
                        }
                    }
                } else {
                    for (int index = 0; index < activity.adapter.items.size(); index++) {
                        if (activity.adapter.items.get(index).isFileChecked) {
                            selectedCount++;
                        }
                    }
                }
                activity.runOnUiThread(new ShowDeleteConfirmRunnable(selectedCount));
            }
        }

        /**
         * Runs on the UI thread: opens the restore dialog, then clears operationRunning;
         * actionLocked is left for that dialog's dismiss listener to clear.
         */
        public final class ShowDeleteConfirmRunnable implements Runnable {
            public final int selectedCount;

            public ShowDeleteConfirmRunnable(int selectedCount) {
                this.selectedCount = selectedCount;
            }

            @Override
            public void run() {
                // Exactly one checked row gets the true title; zero or several rows get the other
                // title.
                if (selectedCount == 1) {
                    activity.showDeleteDialog(true);
                } else {
                    activity.showDeleteDialog(false);
                }
                activity.operationRunning = false;
            }
        }
    }

    /**
     * Started by the menu's delete item: opens showRestoreDialog (the permanent-delete dialog), with
     * the same locking and the same one-versus-many title rule as CountSelectedForDeleteRunnable.
     */
    public static final class CountSelectedForRestoreRunnable implements Runnable {
        public final RecycleActivity activity;

        public CountSelectedForRestoreRunnable(RecycleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Same guard as the restore counter: nothing happens, and no flag changes, unless
            // selection mode is on.
            if (activity.adapter.selectionMode) {
                activity.operationRunning = true;
                activity.actionLocked = true;
                int selectedCount = 0;
                // Counts in filteredItems while searching, the list whose indices deleteItemAt
                // uses.
                if (activity.adapter.filteredItems != null) {
                    for (int index = 0; index < activity.adapter.filteredItems.size(); index++) {
                        if (activity.adapter.filteredItems.get(index).isFileChecked) {
                            selectedCount++;
                        }
                    }
                } else {
                    for (int index = 0; index < activity.adapter.items.size(); index++) {
                        if (activity.adapter.items.get(index).isFileChecked) {
                            selectedCount++;
                        }
                    }
                }
                activity.runOnUiThread(new ShowRestoreConfirmRunnable(selectedCount));
            }
        }

        /**
         * Runs on the UI thread: opens the permanent-delete dialog, then clears operationRunning,
         * while actionLocked waits for that dialog to be dismissed.
         */
        public final class ShowRestoreConfirmRunnable implements Runnable {
            public final int selectedCount;

            public ShowRestoreConfirmRunnable(int selectedCount) {
                this.selectedCount = selectedCount;
            }

            @Override
            public void run() {
                // One checked row gets the true title, as in the restore counter; any other count
                // gets the false one.
                if (selectedCount == 1) {
                    activity.showRestoreDialog(true);
                } else {
                    activity.showRestoreDialog(false);
                }
                activity.operationRunning = false;
            }
        }
    }
}
