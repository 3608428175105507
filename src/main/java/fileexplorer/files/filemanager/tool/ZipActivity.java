/*
 * Lists the device's zip and rar archives and runs the selection actions on them.
 * onCreateOptionsMenu starts ZipLoadThread, and OK results for 1811 and 1812 start it again; the
 * adapter then holds items, the optional search subset filteredItems and each row's isFileChecked
 * mark, which every action reads to find its rows. isActionLocked keeps a second tap from starting
 * another action before the first one's dialog, sheet or activity is done, and operationRunning
 * blocks row clicks, search, view and sort while a worker thread deletes. deleteSelectedFiles
 * removes the checked rows by calling deleteFileAndRecord for each, starting from the end of the
 * list. The music service is bound in onStart and unbound in onStop so the mini-player bar follows
 * it.
 */
package fileexplorer.files.filemanager.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import app.handlers.FileEntryCollectorTask;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;


import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import handlers.GifLoadListener;
import handlers.ScanCompletedListener;
import handlers.VideoLoadListener;

import app.files.FileListAdapter3;

import app.callbacks.CopyCallback;

import operations.FileOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.listeners.SelectionListener;

import app.model.FileItem2;


import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import app.storage.StorageUtils;

import app.settings.RecycleBinState;
import app.callbacks.DelegationCheckTask;
import app.handlers.ActivityDismissListener;
import app.handlers.DialogCloseClickListener;
import app.handlers.FocusKeyboardListener;
import app.handlers.ToolbarActionClickListener;
import app.handlers.ZipStorageClickListener;
import app.tasks.MenuTask;
import app.views.ClickHandler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import fileexplorer.files.filemanager.tool.service.MainService;
import app.settings.AppPreferences;
import app.settings.FormatUtils;

/**
 * The archives screen: the zip and rar files MediaStore knows (ZipLoadThread, loadArchives), with
 * search, list/tile, sort, selection (share, copy, cut, delete, more: rename, favourite, locate,
 * details), opening a file in another app, and the mini-player bar. It is the APK and downloads
 * screens' twin (the same toolbar, dialogs and bars) with the archives screen's own helpers
 * (ZipStorageClickListener, DelegationCheckTask, MenuTask, tasks2.DispatchRunnable case 1, ...).
 */
public class ZipActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {

    // Views
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    /**
     * Shown whenever a ZipLoadThread is started: in onCreateOptionsMenu and after an OK result for
     * 1811 or 1812.
     */
    public ProgressBar loadingBar;
    /**
     * Belongs to the delete progress dialog and is replaced each time showDeleteProgressDialog
     * runs; deleteSelectedFiles sets its max to the number of checked rows.
     */
    public ProgressBar deleteProgressBar;
    /**
     * Each text change refilters the adapter; clearing it sets adapter.filteredItems to null,
     * which sends every handler back to adapter.items.
     */
    public EditText searchEditText;
    public RelativeLayout searchLayout;
    public AppCompatImageView crossIcon;
    /**
     * Shown after a delete leaves adapter.items empty, hidden otherwise.
     */
    public RelativeLayout emptyStateLayout;
    /**
     * The share, copy, cut, delete and more bar; it is made visible when rows get checked (long
     * click, select all, onSelectionChanged) and hidden when the count drops to 0, by un-select
     * all, and by applyFlaggedView and applyDefaultView.
     */
    public LinearLayout bottomLayout;
    public RelativeLayout shareLayout, copyLayout, cutLayout, deleteLayout, moreLayout;

    // Adapter & Layout Managers
    public FileListAdapter3 adapter;
    /**
     * Both managers are created once in onCreate and swapped on the RecyclerView when switching
     * between list and tile view; the grid has three columns.
     */
    public LinearLayoutManager listLayoutManager;
    public GridLayoutManager gridLayoutManager;


    // Data
    public ArrayList<FileItem2> allFiles;
    public ArrayList<FileItem2> fileList;
    /**
     * Pixel size of R.dimen._10sdp: in tile mode half of it pads each side, and in both modes the
     * full value pads the bottom.
     */
    public int spacing;

    // Menu
    public Menu optionsMenu;

    // Delete progress dialog views
    public AlertDialog progressDialog;
    /**
     * percentText and totalText are replaced along with the progress dialog and show the count as
     * "done/total" and as a percentage.
     */
    public TextView percentText;
    public TextView totalText;
    /**
     * Number of files deleted so far in the current run; zeroed at the start of
     * deleteSelectedFiles, incremented on the UI thread per file, and zeroed again when the
     * finished dialog is dismissed by its own timer.
     */
    public int progressValue;


    /**
     * Its favFileDao is looked up by file path; besides favourite entries, prepareCachedCopy
     * inserts recycle-bin records into it.
     */
    public ManagerDataBase database;

    /**
     * Re-entry guard for user actions: set when one starts. Synchronous actions clear it before
     * returning; actions that open a dialog, sheet or other activity leave it set until a dismiss
     * listener, the failure path of openFileWithIntent or onResume clears it.
     */
    public boolean isActionLocked;
    /**
     * True while the delete button's worker counts the selection and while deleteSelectedFiles
     * removes files; row clicks and the search, view and sort items are ignored while it is set.
     */
    public boolean operationRunning;
    public AppPreferences prefs;

    /**
     * The storage bottom sheet; showStorageSheet checks it so a second tap while it is showing
     * opens nothing new.
     */
    public BottomSheetDialog activeDialog;

    /** Constants other classes read (StorageBrowserFragment, the merged listeners). */
    public static final int REQUEST_CODE = 0;
    public static final int DEFAULT_INDEX = 0;

    // Mini-player bar: shown while the music service runs (as on the other screens).
    public MainService mainService;
    public RelativeLayout playerBar;
    public AppCompatImageView playPauseView;
    public boolean serviceBound;
    /**
     * On connect the bar appears and its icon is chosen by isPlaying, using the same two resource
     * ids the mini-player play/pause listeners set after togglePlayback.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainService = ((MainService.LocalBinder) service).getService();
            serviceBound = true;
            playerBar.setVisibility(View.VISIBLE);
            playPauseView.setImageResource(mainService.isPlaying() ? 2131231245 : 2131231257);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the bound service's process is lost, not on
            // unbindService, so onStop resets serviceBound itself.
            serviceBound = false;
            mainService = null;
            playerBar.setVisibility(View.GONE);
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_zip;
    }

    @Override
    public final void init() {

    }

    /**
     * Finds the views, builds both layout managers and the adapter, and wires every listener; the
     * archive list is not loaded here but in onCreateOptionsMenu.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        spacing = getResources().getDimensionPixelSize(R.dimen._10sdp);
        database = ManagerDataBase.getInstance(this);
        isActionLocked = false;
        operationRunning = false;
        prefs = AppPreferences.getInstance(this);
        prefs.prefs.getString("ZIP_SORT_TYPE_KEY", "default");

        searchEditText = findViewById(R.id.searchEditText);
        searchLayout = findViewById(R.id.search_layout);
        crossIcon = findViewById(R.id.cross_icon);
        emptyStateLayout = findViewById(R.id.no_rec_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        shareLayout = findViewById(R.id.r1);
        copyLayout = findViewById(R.id.r2);
        cutLayout = findViewById(R.id.r3);
        deleteLayout = findViewById(R.id.r4);
        moreLayout = findViewById(R.id.r5);

        // The action bar stays hidden until a row is checked.
        bottomLayout.setVisibility(View.GONE);

        loadingBar = findViewById(R.id.progBar);
        playerBar = findViewById(R.id.zip_player_bar);
        playPauseView = findViewById(R.id.zip_play_pause);
        playPauseView.setOnClickListener(new ClickHandler(this, 8));

        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The back arrow and the close icon both go through onBackPressed, which leaves search,
        // leaves selection or finishes, checked in that order.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        allFiles = new ArrayList<>();
        fileList = new ArrayList<>();

        recyclerView = findViewById(R.id.recycler);

        // Scroll bar configuration
        FastScrollerBuilder dividerItemDecoration = new FastScrollerBuilder(recyclerView);
        dividerItemDecoration.setTrackDrawable(this.getResources().getDrawable(R.drawable.line));

        // The scroll thumb follows the dark mode setting, and auto-hide is turned off so the thumb
        // stays on screen.
        Drawable vDrawable = this.getResources().getDrawable(prefs.isDarkMode() ? R.drawable.ic_scroll_dark : R.drawable.ic_scroll_white);
        dividerItemDecoration.setThumbDrawable(vDrawable);
        dividerItemDecoration.disableScrollbarAutoHide();
        dividerItemDecoration.build();

        listLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        // The stored tile setting picks the starting layout: the grid with half spacing on each
        // side, or the vertical list with bottom padding only.
        if (prefs.isTileMode()) {
            recyclerView.setPadding(spacing / 2, 0, spacing / 2, spacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, spacing);
            recyclerView.setLayoutManager(listLayoutManager);
        }

        // The adapter starts on allFiles, a new empty list here; the callbacks below react to row
        // taps and selection changes.
        adapter = new FileListAdapter3(allFiles, getApplicationContext(), false,
                prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemLongClick(final int position) {
                // A long press is ignored while a delete runs or another action holds the lock;
                // otherwise it checks the pressed row and puts the adapter into selection mode.
                if (!operationRunning && !isActionLocked) {
                    isActionLocked = true;
                    ArrayList<FileItem2> files;
                    // Positions come from the shown list, so with a search active the index is
                    // looked up in filteredItems.
                    if (adapter.filteredItems != null) files = adapter.filteredItems;
                    else files = adapter.items;

                    files.get(position).isFileChecked = true;
                    adapter.setSelectionMode(true);

                    // flagUnused is set when the search bar is opened from the menu and cleared by
                    // onBackPressed, so it marks search mode.
                    if (!adapter.flagUnused) {
                        toolbar.setNavigationIcon(R.drawable.ic_close);
                        // The title starts at 1 because the pressed row is the first checked one;
                        // onSelectionChanged updates it from then on.
                        toolbar.setTitle(1 + " " + getString(R.string.selected));
                    } else {
                        // The search box is hidden while selecting. applyFlaggedView shows it again
                        // afterwards.
                        searchEditText.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(R.drawable.ic_close);
                        toolbar.setTitle(1 + " " + getString(R.string.selected));
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Only select all is offered, since at this point not every row is checked
                    // unless the list has one row.
                    setSelectMenu(optionsMenu);
                    isActionLocked = false;
                }
            }

            @Override
            public void onItemClick(final int position) {
                if (!operationRunning) {
                    if (adapter != null && !isActionLocked) {
                        // Header rows have no file and are skipped before the lock is taken.
                        if (adapter.isSectionHeader(position)) {
                            return;
                        }
                        isActionLocked = true;

                        ArrayList<FileItem2> files;

                        // A non-null filteredItems means a search filter is active, and positions
                        // refer to that list.
                        if (adapter.filteredItems != null)
                            files = adapter.filteredItems;
                        else
                            files = adapter.items;


                        FileItem2 archive = files.get(position);
                        // The file is handed out as a content URI. A raw file path would not be
                        // readable by the other app. isActionLocked stays true; onResume clears it.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", new File(archive.filePath));
                        openFileWithIntent(ZipActivity.this, uri, getApplicationContext(), archive.fileType);
                    }
                }
            }

            @Override
            public void onItemMenuClick(int position) {

            }

            @Override
            public void onSelectionChanged() {

                // Recounts the checked rows of the shown list after each toggle, e.g. 3 of 10
                // checked gives "3 selected", the action bar and the select-all item; with all 10
                // checked un-select all replaces it, and with 0 the bar hides.
                if (!isActionLocked) {
                    isActionLocked = true;
                    ArrayList<FileItem2> files;
                    int selected = 0;

                    if (adapter.filteredItems != null) {
                        files = adapter.filteredItems;
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (files.get(i).isFileChecked) selected++;
                        }
                    } else {
                        files = adapter.items;
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (files.get(i).isFileChecked) selected++;
                        }
                    }

                    toolbar.setTitle(selected + " " + getString(R.string.selected));

                    if (selected == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    } else bottomLayout.setVisibility(View.VISIBLE);

                    if (selected == adapter.getItemCount()) setUnselectMenu(optionsMenu);
                    else setSelectMenu(optionsMenu);

                    isActionLocked = false;
                }
            }

            @Override
            public boolean isPasteMode() {
                // This screen never pastes into its list, so paste mode is always off.
                return false;
            }
        }, 6);
        recyclerView.setAdapter(adapter);

        // Share hands the work to ZipShareRunnable on its own thread and leaves isActionLocked set
        // when it starts.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked) {
                    isActionLocked = true;
                    new Thread(new ZipShareRunnable(ZipActivity.this)).start();
                }
            }
        });

        // Copy and cut both go through the storage sheet, whose dismiss listener clears the lock
        // they set.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked) {
                    isActionLocked = true;
                    showStorageSheet(true);
                }
            }
        });

        cutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActionLocked) {
                    isActionLocked = true;
                    showStorageSheet(false);
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActionLocked) return;
                isActionLocked = true;
                // The selection is scanned on a worker thread; the dialog itself is built on the
                // UI thread once the counts are known.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // operationRunning holds off row clicks and the menu actions while the
                        // selection is counted.
                        operationRunning = true;
                        isActionLocked = true;
                        boolean isSd = false;
                        // isSd becomes true as soon as one checked path contains the removable
                        // storage path; without removable storage the scan is skipped and isSd
                        // stays false.
                        boolean isSdCard = StorageUtils.hasRemovableStorage(ZipActivity.this);
                        if (isSdCard) {
                            String sdCardPath = StorageUtils.getRemovableStoragePath(ZipActivity.this);
                            if (adapter.filteredItems != null) {
                                for (int i = 0; i < adapter.filteredItems.size(); i++) {
                                    if (adapter.filteredItems.get(i).isFileChecked) {
                                        if (adapter.filteredItems.get(i).filePath.contains(sdCardPath)) {
                                            isSd = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < adapter.items.size(); i++) {
                                    if (adapter.items.get(i).isFileChecked) {
                                        if (adapter.items.get(i).filePath.contains(sdCardPath)) {
                                            isSd = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // count is the number of checked rows in the shown list, used for the
                        // "move N files" wording.
                        int count = 0;
                        if (adapter.filteredItems != null) {
                            for (int i = 0; i < adapter.filteredItems.size(); i++) {
                                if (adapter.filteredItems.get(i).isFileChecked) count++;
                            }
                        } else {
                            for (int i = 0; i < adapter.items.size(); i++) {
                                if (adapter.items.get(i).isFileChecked) count++;
                            }
                        }
                        final int count2 = count;
                        final boolean isSdCard2 = isSd;
                        // The dialog must be built on the UI thread, so the counts are carried
                        // over in final copies.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isOne picks the singular wording: count 1 gives the one-file
                                // text, count 4 the plural text with 4 in it.
                                if (count2 == 1)
                                    showConfirmDeleteDialog(count2, isSdCard2, true);
                                else showConfirmDeleteDialog(count2, isSdCard2, false);
                                // operationRunning is cleared as soon as the dialog is shown. isActionLocked stays
                                // set until the dialog's listeners reset it.
                                operationRunning = false;
                            }
                        });
                    }
                }).start();

            }
        });

        moreLayout.setOnClickListener(new ZipMoreMenuClickListener(this));

        // clicking on cross in search view
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text runs onTextChanged with an empty string, which clears the
                // filter and hides this icon.
                searchEditText.setText("");//clearing text on cross icon
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (adapter != null) {
                    // The filter runs before the empty check, and an empty query then sets
                    // filteredItems to null. The rest of the screen therefore goes back to the
                    // full list.
                    adapter.getFilter().filter(charSequence.toString());
                    String text = charSequence.toString();
                    if (text.length() == 0) {
                        adapter.filteredItems = null;
                        crossIcon.setVisibility(View.GONE);
                    } else {
                        crossIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus drives the soft keyboard: shown when the field gains focus, hidden from
                // its window when focus leaves.
                if (hasFocus) inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                else inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });


    }

    @Override
    public final void onResume() {
        super.onResume();
        // Coming back to the screen clears isActionLocked. Actions that leave it set before starting another
        // activity rely on this.
        isActionLocked = false;
    }

    /**
     * The archive list is loaded each time the menu is created, on ZipLoadThread with loadingBar
     * showing. optionsMenu is stored first because the menu helpers do nothing while it is null.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.others_menu, menu);
        this.optionsMenu = menu;

        Context context = getApplicationContext();

        loadingBar.setVisibility(View.VISIBLE);
        new ZipLoadThread(this).start();

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The crown item only shows a toast.
        if (id == R.id.crown) {
            Toast.makeText(getApplicationContext(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.setting) {
            // The lock stays set while settings is open; onResume clears it on return.
            if (!isActionLocked) {
                isActionLocked = true;
                Intent settIntent = new Intent(this, SettingsActivity.class);
                startActivity(settIntent);
            }
            return true;
        } else if (id == R.id.search) {
            // Search opens only if the list has rows; flagUnused marks search mode for the other
            // handlers, and the empty text set below runs onTextChanged, which resets
            // filteredItems to null.
            if (!operationRunning && !isActionLocked) {
                isActionLocked = true;

                //check if list is empty
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.flagUnused = true;
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.search));
                    searchEditText.requestFocus();
                    setSearchMenu(optionsMenu);
                }
                isActionLocked = false;
            }
            return true;
        } else if (id == R.id.view) {
            // The direction comes from the stored tile setting, not from adapter.gridMode;
            // setAdapter is called again so rows are rebound for the new layout, and the icon
            // shows the layout a next tap would switch to.
            if (!operationRunning && !isActionLocked) {
                isActionLocked = true;
                //check if list is empty
                if (adapter != null && adapter.getItemCount() > 0) {
                    if (prefs.isTileMode()) {//grid to list
                        item.setIcon(R.drawable.ic_view_tile);
                        adapter.setGridMode(false);
                        recyclerView.setPadding(0, 0, 0, spacing);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(listLayoutManager);
                    } else {//list to grid
                        item.setIcon(R.drawable.ic_view_list);
                        adapter.setGridMode(true);
                        recyclerView.setPadding(spacing / 2, 0, spacing / 2, spacing);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }
                }

                isActionLocked = false;
            }
            return true;
        } else if (id == R.id.sort) {
            if (!operationRunning && !isActionLocked) {
                isActionLocked = true;
                //check if list is empty
                if (adapter != null && adapter.getItemCount() > 0) {
                    // The popup hangs from the toolbar's sort item and its fourth entry is hidden.
                    // The stored sort key picks one entry whose title is repainted red: "name"
                    // marks entry 0, "size" entry 1, and "date", "type" or any other value entry 2
                    // with the date title.
                    View mView = findViewById(R.id.sort);// anchor
                    PopupMenu popup = new PopupMenu(this, mView, Gravity.END);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.counters_overflow, popup.getMenu());
                    popup.getMenu().getItem(3).setVisible(false);
                    String sortVal = prefs.prefs.getString("ZIP_SORT_TYPE_KEY", "default");

                    MenuItem selectedItem;
                    SpannableString mNewTitle;
                    ForegroundColorSpan colorSpan;
                    if (sortVal.equals("name")) {
                        selectedItem = popup.getMenu().getItem(0);
                        mNewTitle = new SpannableString(getString(R.string.name_));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                    } else if (sortVal.equals("type")) {
                        selectedItem = popup.getMenu().getItem(2);
                        mNewTitle = new SpannableString(getString(R.string.date));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                    } else if (sortVal.equals("size")) {
                        selectedItem = popup.getMenu().getItem(1);
                        mNewTitle = new SpannableString(getString(R.string.size));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                    } else if (sortVal.equals("date")) {
                        selectedItem = popup.getMenu().getItem(2);
                        mNewTitle = new SpannableString(getString(R.string.date));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                    } else {
                        selectedItem = popup.getMenu().getItem(2);
                        mNewTitle = new SpannableString(getString(R.string.date));
                        colorSpan = new ForegroundColorSpan(Color.RED);
                    }
                    mNewTitle.setSpan(colorSpan, 0, mNewTitle.length(), 0);
                    selectedItem.setTitle(mNewTitle);

                    // Picks go to onMenuItemClick of this activity.
                    popup.setOnMenuItemClickListener(this);
                    popup.show();
                    // isActionLocked is released only when the popup closes, not when an item is picked.
                    popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(final PopupMenu menu) {
                            isActionLocked = false;
                        }
                    });
                } else isActionLocked = false;
            }
            return true;
        } else if (id == R.id.select_all) {
            // Selecting all sets the title from getItemCount, e.g. "12 selected", and shows the
            // action bar if it was hidden.
            if (!isActionLocked) {
                isActionLocked = true;
                adapter.selectAll();
                setUnselectMenu(optionsMenu);
                toolbar.setTitle(adapter.getItemCount() + " " + getString(R.string.selected));
                if (bottomLayout.getVisibility() == View.GONE)
                    bottomLayout.setVisibility(View.VISIBLE);
                isActionLocked = false;
            }
            return true;
        } else if (id == R.id.un_select_all) {
            // Unselecting all keeps the close icon, sets the title to "0 selected", hides the
            // action bar and swaps the menu back to select all.
            if (!isActionLocked) {
                isActionLocked = true;
                adapter.clearSelection();
                setSelectMenu(optionsMenu);
                toolbar.setTitle(0 + " " + getString(R.string.selected));
                bottomLayout.setVisibility(View.GONE);
                isActionLocked = false;
            }
            return true;
        }
        // Ids not handled here go to the base implementation.
        return super.onOptionsItemSelected(item);
    }

    public static void openFileWithIntent(ZipActivity activity, Uri uri, Context context, int type) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType;
            if (type == 1) mimeType = "application/pdf";
            else if (type == 2) mimeType = "application/msword";
            else if (type == 3) mimeType = "application/vnd.ms-excel";
            else if (type == 4) mimeType = "application/vnd.ms-powerpoint";
            else if (type == 5) mimeType = "text/plain";
            else if (type == 6) mimeType = "application/vnd.android.package-archive";
            else if (type == 7) mimeType = "application/x-rar-compressed";
            else if (type == 8) mimeType = "application/zip";
            else if (type == 9) mimeType = "audio/x-wav";
            else if (type == 11) mimeType = "image/jpeg";
            else if (type == 12) mimeType = "video/*";
            else mimeType = "*/*";
            intent.setDataAndType(uri, mimeType);
            // NEW_TASK is needed because the caller passes the application context, and the read
            // grant lets the viewer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            // Reached only when startActivity returned without throwing.
            activity.prefs.setShowAppOpenAd(false);
        } catch (ActivityNotFoundException e) {
            // isActionLocked is cleared only when no app can open the file. On success onResume clears it
            // instead.
            activity.isActionLocked = false;
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The archives (zip and rar) from MediaStore, without the recycle bin and, unless hidden files
     * are shown, without hidden paths. Each row becomes a FileEntryCollectorTask (mode 0) on a
     * pool; the list is complete when all have run, so this must not run on the UI thread.
     */
    public final ArrayList<FileItem2> loadArchives(Context context) {
        ArrayList<FileItem2> archives = new ArrayList<>();
        // The selection is built in step with args: with hidden files excluded it reads DATA NOT
        // LIKE ? AND DATA NOT LIKE ? AND MIME_TYPE IN (six ?), and with them shown the middle
        // clause and its "%/.%" argument are both left out, so placeholders and arguments keep the
        // same count and order.
        String selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ?"
                + (prefs.isShowHiddenFile() ? "" : " AND " + MediaStore.Files.FileColumns.DATA + " NOT LIKE ?")
                + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + " IN (?, ?, ?, ?, ?, ?)";
        ArrayList<String> args = new ArrayList<>();
        // Excludes every row whose path contains the recycle bin folder, so binned files do not
        // come back as archives.
        args.add("%" + RecycleBinState.recycleBinDir + "%");
        // "%/.%" matches any path with a segment starting with a dot, which covers hidden files
        // and everything inside hidden folders.
        if (!prefs.isShowHiddenFile()) args.add("%/.%");
        args.add("application/zip");
        args.add("application/x-zip-compressed");
        args.add("multipart/x-zip");
        args.add("application/vnd.rar");
        args.add("application/rar");
        args.add("application/x-rar-compressed");
        // The column order fixes the cursor indexes read below: 0 MIME type, 1 date added, 2 date
        // modified, 3 size, 4 path.
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA
        };
        // No sort order is asked of MediaStore; a null cursor makes the method return an empty
        // list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, args.toArray(new String[0]), null);
        if (cursor != null) {
            java.util.concurrent.ExecutorService executor = tasks.ExecutorProvider.newExecutor();
            ArrayList<java.util.concurrent.Future<?>> futures = new ArrayList<>();
            // Every value is read from the cursor on this thread before submit, so the tasks never
            // touch the cursor and it can be closed once the loop ends.
            while (cursor.moveToNext()) {
                try {
                    String mime = cursor.getString(0);
                    // Type codes as elsewhere in the app: 7 rar, 8 zip.
                    int type = mime != null && mime.contains("rar") ? 7 : 8;
                    // All tasks receive the same archives list as their output.
                    futures.add(executor.submit(new FileEntryCollectorTask(this, cursor.getString(4), type,
                            cursor.getLong(1), cursor.getLong(2), cursor.getDouble(3), archives, 0)));
                } catch (Exception e) {
                    // A failing row is printed and skipped, and the loop goes on with the next
                    // one.
                    e.printStackTrace();
                }
            }
            cursor.close();
            // shutdown stops new submissions but lets queued tasks finish; the get loop then
            // blocks until each has run, and a task's exception arrives as an ExecutionException
            // that is printed without stopping the wait for the rest.
            executor.shutdown();
            for (java.util.concurrent.Future<?> future : futures) {
                try {
                    future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return archives;
    }

    /** Below API 24: the same query. */
    public final ArrayList<FileItem2> loadArchivesLegacy(Context context) {
        return loadArchives(context);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Binding is tried only when FormatUtils reports the music service running and no binding
        // exists; the bar appears in onServiceConnected and is hidden here otherwise.
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            if (!serviceBound) bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // Not bound: bindService was not called in onStart.
        }
        // onServiceDisconnected is not called for an explicit unbind, so the flag is reset here
        // for the next onStart.
        serviceBound = false;
    }


    /**
     * Handles the sort popup's four items and the rename, details, ad_to_fav and locate items; any
     * other id returns false. Each sort item commits its key synchronously before refreshList
     * runs.
     */
    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        String type = null;
        switch (item.getItemId()) {
            case R.id.data:
                type = "date";
                prefs.editor.putString("ZIP_SORT_TYPE_KEY", type).commit();
                refreshList(type);
                return true;
            case R.id.name:
                type = "name";
                prefs.editor.putString("ZIP_SORT_TYPE_KEY", type).commit();
                refreshList(type);
                return true;
            case R.id.size:
                type = "size";
                prefs.editor.putString("ZIP_SORT_TYPE_KEY", type).commit();
                refreshList(type);
                return true;
            case R.id.type:
                type = "type";
                prefs.editor.putString("ZIP_SORT_TYPE_KEY", type).commit();
                refreshList(type);
                return true;
            case R.id.rename:
                if (!isActionLocked) {
                    isActionLocked = true;
                    // Rename acts only when exactly one row is checked; otherwise the lock is
                    // released at once.
                    if (adapter.selectionMode && adapter.isSingleSelected()) {
                        final int position = adapter.getSelectedPosition();
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                        View layoutView = getLayoutInflater().inflate(R.layout.dialog_rename, null);
                        mBuilder.setView(layoutView);
                        final EditText editText = layoutView.findViewById(R.id.edit_text);
                        Button renameButton = layoutView.findViewById(R.id.ok_but);
                        Button cancelButton = layoutView.findViewById(R.id.cancel_but);

                        final AlertDialog renameDialog = mBuilder.create();
                        renameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        FileItem2 selectedFile = adapter.items.get(position);
                        String fileName = selectedFile.fileName;
                        // Only the last extension is dropped, e.g. "backup.tar.zip" shows
                        // "backup.tar"; a name whose only dot is its first character, such as
                        // ".config", is shown whole.
                        if (fileName.indexOf(".") > 0) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        editText.setText(fileName);
                        // The text cursor goes to the end of the prefilled name.
                        editText.setSelection(editText.getText().length());
                        editText.setOnFocusChangeListener(new FocusKeyboardListener(renameDialog, 1));

                        editText.requestFocus();
                        renameDialog.show();

                        renameButton.setOnClickListener(new ZipRenameClickListener(this, position, editText, renameDialog));

                        // cancel button
                        cancelButton.setOnClickListener(new DialogCloseClickListener(renameDialog, 1));

                        renameDialog.setOnDismissListener(new ActivityDismissListener(this, 3));
                    } else isActionLocked = false;
                }
                return true;
            case R.id.details:
                if (!isActionLocked) {
                    isActionLocked = true;
                    if (adapter.selectionMode && adapter.isSingleSelected()) {
                        final int position = adapter.getSelectedPosition();


                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_details, null);
                        builder.setView(dialogView);


                        AppCompatImageView display_picture = dialogView.findViewById(R.id.type_image);
                        final AppCompatImageView play_icon_img = dialogView.findViewById(R.id.play_icon_img);
                        final Button okButton = dialogView.findViewById(R.id.ok_but);
                        TextView file_name_tv = dialogView.findViewById(R.id.file_name_tv);
                        TextView size_tv = dialogView.findViewById(R.id.tv_size_val);
                        TextView path_tv = dialogView.findViewById(R.id.tv_path_val);
                        TextView date_tv = dialogView.findViewById(R.id.tv_date);
                        TextView modified_tv = dialogView.findViewById(R.id.tv_modified_val);


                        // Details read the row from adapter.items at the selected position.
                        String title = adapter.items.get(position).fileName;
                        double size = adapter.items.get(position).fileSize;
                        String path = adapter.items.get(position).filePath;
                        int type1 = adapter.items.get(position).fileType;
                        // Both the date and the modified strings come from the same modifiedTime,
                        // which SimpleDateFormat reads as milliseconds in the default locale and
                        // time zone.
                        long time = Long.parseLong((adapter.items.get(position).modifiedTime) + "");
                        String date = new SimpleDateFormat("MMM dd,yyyy").format(time);
                        String modified = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(time);

                        file_name_tv.setText(title);
                        size_tv.setText(FormatUtils.formatFileSize(size));
                        path_tv.setText(path);
                        date_tv.setText(date);
                        modified_tv.setText(modified);

                        // Icons follow the same type codes as openFileWithIntent, of which
                        // loadArchives passes only 7 and 8.
                        if (type1 == 1)
                            display_picture.setImageResource(R.drawable.ic_pdf_small);
                        else if (type1 == 2)
                            display_picture.setImageResource(R.drawable.ic_doc_small);
                        else if (type1 == 3)
                            display_picture.setImageResource(R.drawable.ic_xls_small);
                        else if (type1 == 4)
                            display_picture.setImageResource(R.drawable.ic_ppt_small);
                        else if (type1 == 5)
                            display_picture.setImageResource(R.drawable.ic_txt_small);
                        else if (type1 == 6) {
                            String filePath = adapter.items.get(position).filePath;
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, 0);
                            // For an APK, sourceDir and publicSourceDir are pointed at the file so
                            // loadIcon can read the icon from the archive itself; if the package
                            // cannot be parsed the generic APK icon is used.
                            if (packageInfo != null) {
                                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                                appInfo.sourceDir = filePath;
                                appInfo.publicSourceDir = filePath;
                                Drawable icon = appInfo.loadIcon(pm);
                                display_picture.setImageDrawable(icon);
                            } else {
                                display_picture.setImageResource(R.drawable.ic_apk_small);
                            }
                        } else if (type1 == 7)
                            display_picture.setImageResource(R.drawable.ic_rar_small);
                        else if (type1 == 8)
                            display_picture.setImageResource(R.drawable.ic_zip_small);
                        else if (type1 == 9)
                            display_picture.setImageResource(R.drawable.ic_mp3_small);
                        else if (type1 == 10)
                            display_picture.setImageResource(R.drawable.ic_folder_small);
                        else if (type1 == 11) {
                            display_picture.setScaleType(ImageView.ScaleType.FIT_XY);

                            Glide.with(this)
                                    .load(adapter.items.get(position).filePath)
                                    .listener(new GifLoadListener())
                                    .into(display_picture);
                        } else if (type1 == 12) {
                            // For video the play icon starts hidden and is handed to
                            // VideoLoadListener together with the load.
                            display_picture.setScaleType(ImageView.ScaleType.FIT_XY);
                            play_icon_img.setVisibility(View.GONE);

                            Glide.with(this)
                                    .load(adapter.items.get(position).filePath)
                                    .listener(new VideoLoadListener(play_icon_img))
                                    .into(display_picture);
                        } else
                            display_picture.setImageResource(R.drawable.ic_unknown_file);


                        final AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.show();

                        okButton.setOnClickListener(new DialogCloseClickListener(alertDialog, 1));

                        alertDialog.setOnDismissListener(new ActivityDismissListener(this, 3));
                    } else isActionLocked = false;
                }
                return true;
            case R.id.ad_to_fav:
                if (!isActionLocked) {
                    isActionLocked = true;
                    if (adapter.selectionMode) {
                        // Adds fileList to or removes it from the favourites, then
                        // FavouriteChangeUiRunnable leaves selection and releases the lock.
                        new Thread(new app.tasks2.DispatchRunnable(this, 1, item)).start();
                    } else {
                        isActionLocked = false;
                    }
                }
                return true;
            case R.id.locate:
                if (!isActionLocked) {
                    isActionLocked = true;
                    // Locate needs exactly one checked row; otherwise the lock is released at
                    // once.
                    if (adapter.selectionMode && adapter.isSingleSelected()) {

                        // The activity is published in RecycleBinState before StorageActivity starts.
                        RecycleBinState.secondFragment = null;
                        RecycleBinState.secondFragment = this;

                        int selectedPosition = adapter.getSelectedPosition();
                        FileItem2 selectedFile = adapter.items.get(selectedPosition);

                        File file = new File(selectedFile.filePath);

                        Intent intent = new Intent(getApplicationContext(), StorageActivity.class);// pass address of the file to be shown highlighted
                        // StorageActivity receives the parent folder of the checked file as
                        // locate_address; its result comes back as 2342, where onActivityResult
                        // leaves selection whatever the result code.
                        intent.putExtra("locate_address", file.getParent());
                        startActivityForResult(intent, 2342);
                    } else isActionLocked = false;
                }
                return true;
            default:
                // Returning false leaves other ids unhandled here.
                return false;
        }
    }

    /**
     * The wording and the two optional rows depend on the keep-deleted setting and isSd: with the
     * setting on and no card file, e.g. count 3, the text joins the move string, 3 and the
     * files-to-bin string and only permLayout shows; with a card file the plain delete question
     * and sdCardLayout show; with the setting off both rows are hidden.
     */
    public final void showConfirmDeleteDialog(int count, boolean isSd, boolean isOne) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ZipActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        builder.setView(dialogView);
        // references
        RelativeLayout sdCardLayout = dialogView.findViewById(R.id.sd_card_layout);
        RelativeLayout permLayout = dialogView.findViewById(R.id.perm_layout);
        final AppCompatImageView checkImg = dialogView.findViewById(R.id.check_img);
        TextView subDelText = dialogView.findViewById(R.id.sub_delete_tv);
        String subDeleteText = "";
        if (prefs.isKeepDeletedFiles()) {
            if (!isSd) {
                if (isOne)
                    subDeleteText = getString(R.string.move_one_to_recycle_bin);
                else
                    subDeleteText = getString(R.string.move) + " " + count + " " + getString(R.string.files_to_recycle_bin);
            } else {
                if (isOne) subDeleteText = getString(R.string.do_you_want_to_delete_this_file);
                else subDeleteText = getString(R.string.do_want_to_del_these_files);
            }
        } else {
            if (isOne) subDeleteText = getString(R.string.do_you_want_to_delete_this_file);
            else subDeleteText = getString(R.string.do_want_to_del_these_files);
        }
        subDelText.setText(subDeleteText);

        Button del = dialogView.findViewById(R.id.delete_but);
        Button cancel = dialogView.findViewById(R.id.cancel_but);

        if (prefs.isKeepDeletedFiles()) {
            if (!isSd) {
                sdCardLayout.setVisibility(View.GONE);
                permLayout.setVisibility(View.VISIBLE);
            } else {
                sdCardLayout.setVisibility(View.VISIBLE);
                permLayout.setVisibility(View.GONE);
            }
        } else {
            sdCardLayout.setVisibility(View.GONE);
            permLayout.setVisibility(View.GONE);
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // A one-element array lets the checkbox listener and ZipDeleteConfirmListener share one
        // mutable flag; it starts false with the unchecked box icon.
        final boolean[] isSdBox = {false};
        checkImg.setImageResource(R.drawable.ic_box_unchecked);
        alertDialog.show();

        checkImg.setOnClickListener(new ToolbarActionClickListener(isSdBox, 1, checkImg));

        del.setOnClickListener(new ZipDeleteConfirmListener(ZipActivity.this, isSd, isSdBox, alertDialog));

        cancel.setOnClickListener(new DialogCloseClickListener(alertDialog, 1));

        alertDialog.setOnDismissListener(new ActivityDismissListener(this, 3));
    }

    /**
     * Deletes children before their folder, because File.delete fails on a non-empty directory.
     * Below API 30 an entry on removable storage goes through FileOperation.fromFile(...).delete()
     * and returns without reaching file.delete(); every other entry ends with file.delete(). If
     * listFiles returns null the exception is caught and printed and that folder stays.
     */
    public final void deleteRecursive(File file) {

        // Checked again on every recursive call.
        boolean isSD = StorageUtils.hasRemovableStorage(this);

        try {
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles())
                        deleteRecursive(child);
                }
            } else {
                String path = file.getPath();

                if (isSD) {
                    if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            for (File child : file.listFiles())
                                deleteRecursive(child);
                        }

                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    } else {
                        if (file.isDirectory()) {
                            for (File child : file.listFiles())
                                deleteRecursive(child);
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File child : file.listFiles())
                            deleteRecursive(child);
                    }

                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the worker thread started by deleteSelectedFiles. selection is an index into
     * whichever list is shown: filteredItems while a search filter is active, otherwise items.
     */
    public final void deleteFileAndRecord(File file, int selection) {

        boolean isSD = StorageUtils.hasRemovableStorage(this);

        try {

            // On every API level the MediaStore row is removed by path first and the file only if
            // it still exists afterwards; below API 30 files on removable storage are deleted
            // through FileOperation instead of File.delete.
            if (Build.VERSION.SDK_INT >= 30) {
                getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    file.delete();
                }
            } else {
                String path = file.getPath();

                if (isSD) {
                    if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, this).delete();
                        }
                    } else {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            // The favourite record is keyed by path, so operationRunning the file also removes its row
            // from the file table if there is one.
            if (adapter.filteredItems != null) {
                if (database.favFileDao().getByPath(adapter.filteredItems.get(selection).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.filteredItems.get(selection).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(adapter.items.get(selection).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(adapter.items.get(selection).filePath));
                }
            }

            // Find the row's index in adapter.items while still on this thread, before the UI
            // runnable removes it from filteredItems. After that removal, a filtered index and an
            // index in the full list no longer line up.
            int actualIndex = -1;
            // Without a filter, selection already indexes adapter.items and actualIndex stays -1.
            if (adapter.filteredItems != null) {
                actualIndex = adapter.mapToSourceIndex(selection);
            }

            int finalActualIndex = actualIndex;

            // List and progress changes run on the UI thread; each removal is bounds-checked, so
            // an index that no longer fits is skipped rather than thrown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter.filteredItems != null) {
                        if (adapter.filteredItems.size() > 0 && selection >= 0 && selection < adapter.filteredItems.size()) {
                            adapter.filteredItems.remove(selection);
                        }
                        // With a filter the row is removed from both lists: from filteredItems at
                        // selection and from items at the index found before posting.
                        if (adapter.items.size() > 0 && finalActualIndex >= 0 && finalActualIndex < adapter.items.size()) {
                            adapter.items.remove(finalActualIndex);
                        }
                    } else {
                        if (adapter.items.size() > 0 && selection >= 0 && selection < adapter.items.size()) {
                            adapter.items.remove(selection);
                        }
                    }

                    // With 4 rows checked, after the third file progressValue is 3, the total
                    // reads "3/4" and per is (int)(0.75 × 100) = 75, shown as "75%".
                    progressValue++;
                    deleteProgressBar.setProgress(progressValue);
                    totalText.setText(progressValue + "/" + deleteProgressBar.getMax());
                    int per = (int) (((float) progressValue / deleteProgressBar.getMax()) * 100);
                    percentText.setText(per + "%");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets two menu items' visibility in one call; both ids must exist in the inflated menu, since
     * Menu.findItem returns null for an id it lacks.
     */
    private static void setVisibility(Menu menu, int firstId, boolean firstVisible, int secondId, boolean secondVisible) {
        menu.findItem(firstId).setVisible(firstVisible);
        menu.findItem(secondId).setVisible(secondVisible);
    }

    /**
     * Menu states: normal shows search, view and sort; selection shows only select all; all
     * selected shows only un-select all; search hides every item; settings shows only the settings
     * item. Crown is hidden in all of them.
     */
    public final void setNormalMenu(Menu menu) {
        if (menu != null) {
            setVisibility(menu, R.id.crown, false, R.id.setting, false);

            setVisibility(menu, R.id.search, true, R.id.view, true);

            // The view icon names the layout a tap would switch to, e.g. tile mode shows the list
            // icon.
            boolean isGridLayout = prefs.isTileMode();//previous state
            if (isGridLayout)//grid
                menu.findItem(R.id.view).setIcon(R.drawable.ic_view_list);
            else//list
                menu.findItem(R.id.view).setIcon(R.drawable.ic_view_tile);

            menu.findItem(R.id.sort).setVisible(true);

            setVisibility(menu, R.id.select_all, false, R.id.un_select_all, false);
        }
    }

    public final void setSelectMenu(Menu menu) {
        if (menu != null) {
            setVisibility(menu, R.id.crown, false, R.id.setting, false);

            setVisibility(menu, R.id.search, false, R.id.view, false);

            menu.findItem(R.id.sort).setVisible(false);
            setVisibility(menu, R.id.select_all, true, R.id.un_select_all, false);

        }
    }

    public final void setUnselectMenu(Menu menu) {
        if (menu != null) {
            setVisibility(menu, R.id.crown, false, R.id.setting, false);

            setVisibility(menu, R.id.search, false, R.id.view, false);

            menu.findItem(R.id.sort).setVisible(false);

            setVisibility(menu, R.id.select_all, false, R.id.un_select_all, true);
        }
    }

    public final void setSearchMenu(Menu menu) {
        if (menu != null) {
            setVisibility(menu, R.id.crown, false, R.id.setting, false);

            setVisibility(menu, R.id.search, false, R.id.view, false);

            setVisibility(menu, R.id.sort, false, R.id.select_all, false);

            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    public final void setSettingsMenu(Menu menu) {
        if (menu != null) {
            setVisibility(menu, R.id.crown, false, R.id.setting, true);

            setVisibility(menu, R.id.search, false, R.id.view, false);

            setVisibility(menu, R.id.sort, false, R.id.select_all, false);

            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    // Moves the file into a new randomly named folder under the cache path
    public static void prepareCachedCopy(final ZipActivity activity, final FileItem2 file, final File file2, final int selection) {
        // make directory
        Random random = new Random();
        // The folder name is three random numbers in a row, in 3921–6920, 2134–3133 and 2821–4820,
        // each four digits wide, so it always has 12 digits; e.g. 3921, 2134 and 2821 give
        // "392121342821".
        int min = 3921;
        int max = 3921 + 3000;
        String random_name = "" + (random.nextInt(max - min) + min);

        min = 2134;
        max = 2134 + 1000;
        random_name += random.nextInt(max - min) + min;

        min = 2821;
        max = 2821 + 2000;
        random_name += random.nextInt(max - min) + min;

        String dir_name_ = random_name + "";
        // The folder goes straight under RecycleBinState.recycleBinDir; if a folder of that name
        // already exists, nothing is moved and no record is written.
        String dir_name = RecycleBinState.recycleBinDir + dir_name_;
        File dir_ = new File(dir_name);

        if (!dir_.exists()) {
            dir_.mkdirs();
            String path = file2.getPath();
            String fname = path.substring(0, path.lastIndexOf("/"));
            // The destination copies the source's full parent path under the new folder. For
            // example recycleBinDir + "400025003000" + "/storage/emulated/0/Download" keeps the
            // original location, and copyRecursive then adds the title.
            File destinationFile = new File(dir_name + fname);
            // Likewise nothing happens when the destination path already exists.
            if (!destinationFile.exists()) {


                // The favourite entry for the row at selection is removed by path before the bin
                // record is inserted.
                if (activity.adapter.filteredItems != null) {
                    if (activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(selection).filePath) != null) {
                        activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(selection).filePath));
                    }
                } else {
                    if (activity.database.favFileDao().getByPath(activity.adapter.items.get(selection).filePath) != null) {
                        activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.adapter.items.get(selection).filePath));
                    }
                }

                // The bin record stores the folder name as deleteId, the deletion time and a
                // cleared favourite flag; it is inserted before the move, so it exists while the
                // files are copied.
                file.deleteId = dir_name_;
                file.isFileFav = false;
                file.deleteTime = System.currentTimeMillis();
                activity.database.favFileDao().insertAll(file);

                // copyRecursive copies and then deletes the source, so this call moves the file
                // into the new folder.
                activity.copyRecursive(file.filePath, destinationFile.getAbsolutePath(), file.fileName, null, 0);
                // The source is still there when the move failed: drop the bin record and keep the row.
                if (new File(file.filePath).exists()) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(file.filePath));
                    return;
                }

                // As in deleteFileAndRecord, the full-list index is computed on this thread before
                // ZipItemUpdateRunnable touches the lists on the UI thread.
                int actualIndex = -1;
                if (activity.adapter.filteredItems != null) {
                    actualIndex = activity.adapter.mapToSourceIndex(selection);
                }

                int finalSelection = selection;
                int finalActualIndex = actualIndex;

                activity.runOnUiThread(new ZipItemUpdateRunnable(activity, finalSelection, finalActualIndex));
            }
        }

    }

    /**
     * Moves file into destination under fileName: a folder is created and each child is moved by a
     * recursive call, a plain file is copied by copyFileAndScan, and the source is deleted
     * afterwards. An exception skips the deleteRecursive of that entry, so a failed copy leaves
     * the source in place, which prepareCachedCopy checks for.
     */
    public final void copyRecursive(String file, String destination, final String fileName, CopyCallback callback, final int selection) {
        try {
            File file4;//input
            File file5;//output

            file4 = new File(file);
            file5 = new File(destination, fileName);

            if (file4.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!file5.exists()) {
                        file5.mkdir();
                    }

                    // list() returns null for an unreadable folder, and the resulting exception
                    // ends this call with the source kept.
                    String[] children = file4.list();  //returns files and directories present in file|dir
                    for (int i = 0; i < children.length; i++) {
                        // Each child is passed with its own path and name, e.g. child "a.zip" of
                        // folder "f" lands at destination/f/a.zip.
                        copyRecursive(new File(file4, children[i]).getPath(), file5.getPath(), new File(file4, children[i]).getName(), null, -123);  //recursive call
                    }
                } else {
                    if (!file5.exists()) {
                        file5.mkdir();
                    }

                    String[] children = file4.list();  //returns files and directories present in file|dir
                    for (int i = 0; i < children.length; i++) {
                        copyRecursive(new File(file4, children[i]).getPath(), file5.getPath(), new File(file4, children[i]).getName(), null, -123);  //recursive call
                    }
                }
            } else {
                copyFileAndScan(file4, file5);
            }
            // For a folder this runs after the children's own moves and removes what is left; for
            // a file it removes the copied original.
            deleteRecursive(file4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates missing parent folders and the target, then copies the bytes with one transferFrom
     * call; on failure both channels are closed and the error rethrown, so the scan runs only
     * after a finished copy.
     */
    public final void copyFileAndScan(File source, File dest) throws IOException {
        if (!dest.getParentFile().exists())
            dest.getParentFile().mkdirs();

        if (!dest.exists()) {
            dest.createNewFile();
        }
        FileChannel src = null;
        FileChannel dst = null;
        try {
            src = new FileInputStream(source).getChannel();
            dst = new FileOutputStream(dest).getChannel();
            dst.transferFrom(src, 0L, src.size());
        } catch (Throwable localThrowable1) {

            if (src != null)
                src.close();
            if (dst != null)
                dst.close();
            throw localThrowable1;
        }
        src.close();
        dst.close();
        // Scanning the new path makes it visible to MediaStore queries such as loadArchives.
        MediaScannerConnection.scanFile(this, new String[]{dest.getAbsolutePath()}, null, new ScanCompletedListener());
    }

    /**
     * The progress dialog is created on the calling thread before the worker starts, so its views
     * exist before deleteFileAndRecord posts any update.
     */
    public final void deleteSelectedFiles() {
        progressValue = 0;
        showDeleteProgressDialog(this.getString(R.string.deleting_files_));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is removed unless the adapter is in selection mode.
                if (adapter.selectionMode) {
                    // operationRunning blocks the search, view, sort and click handlers while files are
                    // being removed.
                    operationRunning = true;

                    // The total counts the checked rows of the shown list only.
                    int size = 0;
                    if (adapter.filteredItems != null) {
                        for (int i = 0; i < adapter.filteredItems.size(); i++) {
                            if (adapter.filteredItems.get(i).isFileChecked) size++;
                        }
                    } else {
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (adapter.items.get(i).isFileChecked) size++;
                        }
                    }

                    final int total = size;

                    // Posts the starting state, e.g. total 3 shows "0/3" and "0%". With no checked
                    // rows the max is 0 and 0f/0 is NaN, which the int cast turns into 0.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteProgressBar.setProgress(progressValue);
                            deleteProgressBar.setMax(total);
                            totalText.setText(progressValue + "/" + deleteProgressBar.getMax());
                            int per = (int) (((float) progressValue / deleteProgressBar.getMax()) * 100);
                            percentText.setText(per + "%");
                        }
                    });

                    // Walking from the end keeps the indexes of rows not yet visited valid when a
                    // row is removed: with rows 2 and 5 checked, 5 goes first and row 2 stays at
                    // index 2.
                    if (adapter.filteredItems != null) {
                        for (int i = adapter.filteredItems.size() - 1; i >= 0; i--) {
                            FileItem2 file = adapter.filteredItems.get(i);
                            if (file.isFileChecked) {
                                File fileF = new File(file.filePath);
                                deleteFileAndRecord(fileF, i);
                            }
                        }
                    } else {
                        for (int i = adapter.items.size() - 1; i >= 0; i--) {
                            FileItem2 file = adapter.items.get(i);
                            if (file.isFileChecked) {
                                File fileF = new File(file.filePath);
                                deleteFileAndRecord(fileF, i);
                            }
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After the loop the screen leaves selection, going back to search
                            // mode if it was active.
                            if (adapter.flagUnused) applyFlaggedView();
                            else applyDefaultView();

                            if (adapter.items.size() == 0) emptyStateLayout.setVisibility(View.VISIBLE);
                            else emptyStateLayout.setVisibility(View.GONE);

                            if (progressDialog != null) {
                                // Keep the dialog on screen for one second so the final count can
                                // be read. Its dismiss listener then clears isActionLocked.
                                final AlertDialog shownDialog = progressDialog;
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shownDialog.dismiss();
                                        // A new dialog created meanwhile replaces progressDialog;
                                        // this check keeps the old timer from clearing it or
                                        // resetting its count.
                                        if (progressDialog != shownDialog) {
                                            return;
                                        }
                                        progressDialog = null;
                                        progressValue = 0;
                                    }
                                }, 1000);
                            }

                            // operationRunning is released at once, before the dialog closes a
                            // second later.
                            operationRunning = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The dialog cannot be cancelled, so it stays up until deleteSelectedFiles dismisses it.
     * Dismissing it clears isActionLocked.
     */
    public final void showDeleteProgressDialog(String text) {
        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        builder.setView(dialogView);
        // reference
        percentText = dialogView.findViewById(R.id.per_tv);
        // The view fields are replaced by this dialog's views each time; deleteSelectedFiles and
        // deleteFileAndRecord write the progress into them.
        totalText = dialogView.findViewById(R.id.total_tv);
        TextView deleteText = dialogView.findViewById(R.id.delete_tv);
        deleteProgressBar = dialogView.findViewById(R.id.sp_progressbar);


        deleteText.setText(text);

        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();

        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isActionLocked = false;
            }
        });
    }

    /**
     * Leaves selection but stays in search: the search box returns with focus and the search menu.
     */
    public final void applyFlaggedView() {
        searchEditText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.archives_title));
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        setSearchMenu(optionsMenu);
        searchEditText.requestFocus();
    }

    /**
     * Leaves selection and restores the normal menu and title.
     */
    public final void applyDefaultView() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.archives_title));

        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        setNormalMenu(optionsMenu);
    }

    /**
     * The sort type is not passed on; the adapter sorts with sortItems alone.
     */
    public final void refreshList(final String type) {
        adapter.sortItems();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Locate result: selection ends whatever the result code, and if the stored tile setting
        // no longer matches adapter.gridMode the layout, padding and view icon are brought in line
        // with the setting.
        if (requestCode == 2342) {

            if (adapter.flagUnused) applyFlaggedView();
            else applyDefaultView();

            if (prefs.isTileMode() != adapter.gridMode) {
                if (prefs.isTileMode()) {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.view).setIcon(R.drawable.ic_view_list);
                    }
                    adapter.setGridMode(true);
                    recyclerView.setPadding(spacing / 2, 0, spacing / 2, spacing);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(gridLayoutManager);

                } else {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.view).setIcon(R.drawable.ic_view_tile);
                    }
                    adapter.setGridMode(false);
                    recyclerView.setPadding(0, 0, 0, spacing);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(listLayoutManager);
                }

            }
        }
        // 1811 and 1812 are handled alike; 1812 is the request MenuTask starts for a cut.
        // RESULT_OK reloads the list from MediaStore, and any other code only leaves selection.
        if (requestCode == 1811) {
            if (resultCode == Activity.RESULT_OK) {
                loadingBar.setVisibility(View.VISIBLE);
                new ZipLoadThread(this).start();
            } else {

                if (adapter.flagUnused) applyFlaggedView();
                else applyDefaultView();
            }
        }

        if (requestCode == 1812) {
            if (resultCode == Activity.RESULT_OK) {
                loadingBar.setVisibility(View.VISIBLE);
                new ZipLoadThread(this).start();
            } else {

                if (adapter.flagUnused) applyFlaggedView();
                else applyDefaultView();
            }
        }

    }

    @Override
    public final void onBackPressed() {
        // Back first closes search when no row is selected, then leaves selection, and only then
        // finishes; closing search with an empty list shows the settings menu. Until the app is
        // rated, each finishing back press increments the stored back count.
        if (adapter.flagUnused && !adapter.selectionMode) {
            adapter.flagUnused = false;
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            if (allFiles.size() == 0) setSettingsMenu(optionsMenu);
            else setNormalMenu(optionsMenu);
        } else if (adapter.selectionMode) {
            if (adapter.flagUnused) applyFlaggedView();
            else applyDefaultView();
        } else {
            if (!prefs.isRated()) {
                int current = prefs.getBackCount();
                current = current + 1;
                prefs.setBackCount(current);
            }
            this.finish();
        }
    }

    public final void showStorageSheet(final boolean isCopy) {
        // A sheet that is already showing is not replaced.
        if (activeDialog == null || !activeDialog.isShowing()) {
            activeDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            activeDialog.setContentView(R.layout.bottom_sheet_storage);

            // references
            RelativeLayout isSdLayout = activeDialog.findViewById(R.id.card_layout);
            TextView isSdDet = activeDialog.findViewById(R.id.card_det);
            RelativeLayout internalLayout = activeDialog.findViewById(R.id.store_layout);
            TextView internal_det = activeDialog.findViewById(R.id.store_det);
            View div = activeDialog.findViewById(R.id.v2);

            boolean isDeviceSD = StorageUtils.hasRemovableStorage(this);
            // The card row appears when removable storage exists and either the API is 30 or
            // higher or an SD tree path other than "default" is stored; otherwise its visibility
            // is left as the layout sets it, or set to GONE when there is no card.
            if (isDeviceSD) {
                internal_det.setText(StorageUtils.formatExternalStorageSummary());
                if (Build.VERSION.SDK_INT < 30) {
                    String selection = prefs.getSdCardTreePath();
                    if (!selection.equals("default")) {
                        isSdLayout.setVisibility(View.VISIBLE);
                        isSdDet.setText(StorageUtils.formatRemovableStorageSummary(this));
                    }

                } else {
                    isSdLayout.setVisibility(View.VISIBLE);
                    isSdDet.setText(StorageUtils.formatRemovableStorageSummary(this));
                }
            } else {
                isSdLayout.setVisibility(View.GONE);
                internal_det.setText(StorageUtils.formatExternalStorageSummary());
            }

            internalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copy checks the free space first (DelegationCheckTask); cut opens the picker
                    // at once (MenuTask). The listener dismisses the sheet.
                    new ZipStorageClickListener(ZipActivity.this, isCopy).onClick(v);
                }
            });

            isSdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card row sends the same work to SdCardActivity: copy through
                    // DelegationCheckTask on its own thread, cut through MenuTask, which collects
                    // the checked paths into RecycleBinState and starts the picker for 1812; the
                    // sheet is dismissed at once.
                    Intent intent = new Intent(getApplicationContext(), SdCardActivity.class);
                    if (isCopy) {
                        new Thread(new DelegationCheckTask(ZipActivity.this, true, intent, 1)).start();
                    } else {
                        new Thread(new MenuTask(ZipActivity.this, 3, intent)).start();
                    }
                    if (activeDialog != null) activeDialog.dismiss();
                }
            });

            // Dismissing the sheet in any way clears the isActionLocked flag set by the copy or cut button.
            activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isActionLocked = false;
                }
            });

            activeDialog.setOnKeyListener(new app.actions.BackKeyListener());

            activeDialog.show();
        }

    }
}
