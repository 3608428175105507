/*
 * Shows the user's favourite files as a list or grid, backed by rows in a database, and lets the
 * user search, select, sort, open, rename, inspect, locate, recycle and delete them. onCreate
 * wires the views and a FileListAdapter3 over filteredItems. onCreateOptionsMenu keeps the menu
 * and starts a LoadThread to fill the list. Menu handlers then change which items show through the
 * five set…Menu methods. The isActionRunning flag guards against overlapping actions: a handler
 * sets it before working and clears it when done, when a dialog closes or, in onResume, when a
 * launched screen returns. While the activity is started it binds MainService and registers itself
 * as the PlaybackListener that drives a small player bar. Delete and recycle paths walk file
 * trees, drop matching favourite rows, then edit the adapter lists and the progress dialog on the
 * UI thread.
 */
package fileexplorer.files.filemanager.tool;

import app.files.ChoiceAdapter;
import app.files.FileListAdapter3;
import app.handlers.ActionClickListener;
import app.handlers.ChooseAppThread;
import app.handlers.FavouriteDeleteRunnable;
import app.handlers.FocusKeyboardListener;
import app.handlers.DetailsDismissListener;
import app.handlers.ImageThumbnailTransform;
import app.handlers.ItemClickListener;
import app.handlers.LoadThread;
import app.handlers.NewFolderClickListener;
import app.handlers.PlayPauseClickListener;
import app.handlers.PopupDismissListener;
import app.handlers.ProgressDismissListener;
import app.handlers.RenameClickListener;
import app.handlers.RenameDismissListener;
import handlers.ScanCompletedListener;
import app.handlers.ScanThread;
import handlers.SearchFocusListener;
import app.handlers.SortClickListener;
import app.handlers.UpdateListRunnable;
import app.handlers.VideoThumbnailTransform;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.DeferredAction;
import app.views.LockClickListener;

import operations.FileOperation;
import app.clicks.SortOptionListener;
import app.clicks.ToolbarNavListener;
import app.info.InfoClickListener;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import app.menus.MenuUtils;
import app.callbacks.CopyCallback;
import callbacks.PlaybackListener;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.util.PathUtils;
import ads.InterstitialHelper;
import app.selection.SelectionHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Most state is held in public fields, and the activity passes itself into many helper objects
 * from the app.handlers, clicks and views packages. Those helpers can therefore read and change
 * the adapter, dialogs, flags and views declared here, so renaming or retyping a field can affect
 * code outside this class.
 */
public class FavouriteActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, PlaybackListener {

    /**
     * Passed as the mode argument to several listener constructors below. Other call sites pass
     * literal modes such as 1, 2 or 3 to the same listener classes.
     */
    public static final int DEFAULT_STATE = 0;

    /**
     * Built once in onCreate. Whenever adapter.filteredItems is non-null, every position the
     * adapter reports indexes that filtered list; otherwise it indexes adapter.items. Nearly every
     * method here repeats that choice before reading an item.
     */
    public FileListAdapter3 adapter;
    public AppPreferences appSettings;
    public ManagerDataBase dataBase;
    public ScanThread scanTask;
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    public RecyclerView listView;
    /**
     * filteredItems is the list handed to the adapter constructor, and onBackPressed uses its size
     * to choose between the empty menu and the normal menu. favouriteItems starts empty here and
     * is not read in this class.
     */
    public ArrayList<FileItem2> favouriteItems, filteredItems;
    /**
     * Holds the language setting captured in onCreate. When the settings screen returns with
     * request 7951, a different language makes the activity finish.
     */
    public String startStorageKey;
    /**
     * The progress dialog and its three views are assigned by showProgressDialog and then updated
     * from deleteFileAndUpdate, so showProgressDialog must run before any deletion reports
     * progress.
     */
    public AlertDialog progressDialog;
    public TextView percentText;
    public TextView countText;
    public ProgressBar deleteProgress;
    /**
     * Number of top-level items deleted so far. startDeleteAll resets it to zero and each
     * completed top-level deletion adds one.
     */
    public int deletedCount;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Both layout managers are kept for the whole lifetime of the activity, so switching between
     * grid and rows only swaps which one is attached.
     */
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    /**
     * Pixel sizes read from dimension resources in onCreate. gridSpacing pads the grid: half of it
     * on each side and all of it at the bottom. bottomPadding is the only padding used in row
     * mode.
     */
    public int gridSpacing;
    public int bottomPadding;
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    public Menu optionsMenu;
    public LinearLayout selectionBar;
    public RelativeLayout categoryButton1;
    public RelativeLayout categoryButton2;
    public RelativeLayout categoryButton3;
    public RelativeLayout categoryButton4;
    /**
     * Re-entrancy guard shared with the helper classes. Handlers return early while it is true. It
     * is cleared when a handler finishes, when some dialogs are dismissed, and unconditionally in
     * onResume.
     */
    public boolean isActionRunning;
    public EditText searchInput;
    public RelativeLayout searchBar;
    public AppCompatImageView clearSearchButton;
    /**
     * Starts false in onCreate. While it is true, item clicks, long-clicks, search, the layout
     * toggle and the sort popup are all ignored.
     */
    public boolean actionsLocked;
    public ChoiceAdapter dragHelper;
    public RelativeLayout playerBar;
    public ShapeableImageView albumArt;
    public TextView trackTitle;
    public ImageButton playPauseButton,nextButton;
    public AppCompatImageView albumPlaceholder;
    /**
     * The connected player service, or null when not connected. serviceBound records whether
     * bindService succeeded and has not been undone, so unbindService is only called once per
     * binding.
     */
    public MainService boundService;
    public boolean serviceBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate reads appSettings right after this call, so init must already have been run as
        // part of the base class setup.
        super.onCreate(savedInstanceState);

        InterstitialHelper.logScreen("favorites_screen");
        bottomPadding = getResources().getDimensionPixelSize(2131165194);
        gridSpacing = getResources().getDimensionPixelSize(2131165772);
        // One shared database handle, used by the delete and recycle paths to look up and remove
        // favourite rows by file path.
        dataBase = ManagerDataBase.getInstance(this);
        isActionRunning = false;
        actionsLocked = false;
        serviceBound = false;

        appSettings.prefs.getString("FAV_SORT_TYPE_KEY", "default");
        searchInput = findViewById(2131362730);
        searchBar = findViewById(2131362738);
        clearSearchButton = findViewById(2131362102);
        emptyView = findViewById(2131362550);
        selectionBar = findViewById(2131362019);
        categoryButton1 = findViewById(2131362634);
        categoryButton2 = findViewById(2131362635);
        categoryButton3 = findViewById(2131362637);
        categoryButton4 = findViewById(2131362638);
        // The selection bar stays hidden until at least one item is checked.
        selectionBar.setVisibility(View.GONE);
        loadingBar = findViewById(2131362630);
        playerBar = findViewById(2131362470);
        albumArt = findViewById(2131362507);
        trackTitle = findViewById(2131362973);
        playPauseButton = findViewById(2131362036);
        nextButton = findViewById(2131362035);
        albumPlaceholder = findViewById(2131362928);
        toolbar = findViewById(2131362510);
        setSupportActionBar(toolbar);
        // The navigation icon is swapped between states later, but this one listener handles every
        // tap on it.
        toolbar.setNavigationOnClickListener(new LockClickListener(this, 1));
        filteredItems = new ArrayList<>();
        favouriteItems = new ArrayList<>();
        recyclerView = findViewById(2131362658);

        // The fast-scroll thumb drawable depends on dark mode. Autohide is disabled so the
        // scrollbar stays visible.
        FastScrollerBuilder decoration = new FastScrollerBuilder(recyclerView);
        decoration.setTrackDrawable(getResources().getDrawable(2131231309

        ));
        decoration.setThumbDrawable(getResources().getDrawable(appSettings.isDarkMode() ?
                2131231271
                : 2131231272));
        decoration.disableScrollbarAutoHide();
        decoration.build();


        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Three columns in grid mode. The padding chosen below must match whichever manager is
        // attached: for example, a gridSpacing of 16px gives 8px on the left and right and 16px at
        // the bottom.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        if (appSettings.isTileMode()) {
            recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, bottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        startStorageKey = appSettings.getLanguage();
        // The adapter receives filteredItems, the application context, the current tile mode and
        // the selection callbacks defined inline below. Those callbacks keep the toolbar title,
        // selection bar and menu in step with the checked state of items.
        adapter = new FileListAdapter3(filteredItems,
                getApplicationContext(), false, appSettings.isTileMode(),
                new SelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        // Recounts checked items in whichever list is visible. The title becomes
                        // "N <label>", and the bar shows only when N > 0. When every item is
                        // checked, setDeleteMenu shows only the clear-selection item. Otherwise
                        // setSelectionMenu shows the select-all item. For example, 5 items with 5
                        // checked gives the delete menu, and 4 checked gives the selection menu.
                        // An empty list gives 0 == 0, which also lands on the delete menu.
                        if (!isActionRunning) {
                            isActionRunning = true;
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
                            toolbar.setTitle(selectedCount + " " + getString(2131952250));
                            if (selectedCount == 0) {
                                selectionBar.setVisibility(View.GONE);
                            } else {
                                selectionBar.setVisibility(View.VISIBLE);
                            }
                            if (selectedCount == adapter.getItemCount()) {
                                setDeleteMenu(optionsMenu);
                            } else {
                                setSelectionMenu(optionsMenu);
                            }
                            isActionRunning = false;
                        }
                    }

                    @Override
                    public boolean isPasteMode() {
                        return false;
                    }


                    @Override
                    public void onItemLongClick(int position) {
                        if(!actionsLocked){
                            if (!isActionRunning) {
                                isActionRunning = true;
                                (adapter.filteredItems != null ?
                                        adapter.filteredItems.get(position) :
                                        adapter.items.get(position)).isFileChecked = true;
                                adapter.setSelectionMode(true);
                                if (adapter.flagUnused) {
                                    searchInput.setVisibility(View.GONE);
                                    searchBar.setVisibility(View.GONE);
                                    toolbar.setNavigationIcon(2131231191

                                    );
                                    toolbar.setTitle("1 " + getString(2131952250));
                                    selectionBar.setVisibility(View.VISIBLE);
                                } else {
                                    toolbar.setNavigationIcon(2131231191

                                    );
                                    toolbar.setTitle("1 " + getString(2131952250));
                                    selectionBar.setVisibility(View.VISIBLE);
                                }

                                setSelectionMenu(optionsMenu);
                                isActionRunning = false;
                            }
                        }
                    }


                    @Override
                    public void onItemMenuClick(int position) {

                    }


                    @Override
                    public void onItemClick(int position) {
                        // Clicks are ignored while actions are locked or another action is
                        // running. The guard set below is released in onResume once the launched
                        // screen returns, or by openFileByType when no app can handle the file.
                        if(!actionsLocked && adapter != null){
                            if (isActionRunning) {
                                return;
                            }
                            // A section header is not a file, so the click opens StorageActivity
                            // at that header's path instead. Request code 2342 makes
                            // onActivityResult restore the toolbar and layout afterwards.
                            // RecycleBinState.secondFragment is pointed at this activity first.
                            if (adapter.isSectionHeader(position)) {
                                isActionRunning = true;
                                RecycleBinState.secondFragment = null;
                                RecycleBinState.secondFragment = FavouriteActivity.this;
                                FileItem2 currentItem = adapter.filteredItems != null ?
                                        adapter.filteredItems.get(position) :
                                        adapter.items.get(position);
                                Intent intent = new Intent(getApplicationContext()
                                        ,StorageActivity.class);
                                intent.putExtra("locate_address", currentItem.filePath);
                                startActivityForResult(intent, 2342);
                                return;
                            }
                            isActionRunning = true;
                            FileItem2 currentItem = adapter.filteredItems != null ?
                                    adapter.filteredItems.get(position) :
                                    adapter.items.get(position);
                            String path = currentItem.filePath;
                            // Files are shared with other apps through this FileProvider authority
                            // as content URIs rather than raw file paths.
                            Uri uri = FileProvider.getUriForFile(getApplicationContext()
                                    , "fileexplorer.files.filemanager.tool.myfileprovider", new File(path));
                            // On API 26 and newer, fileType 6 is sent straight to the package
                            // installer with read permission granted. Older versions let type 6
                            // fall through to openFileByType, which maps it to the same
                            // package-archive MIME type.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (currentItem.fileType == 6) {
                                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    InterstitialHelper.showAd();
                                    startActivity(intent);
                                    return;
                                }
                                if (currentItem.fileType == 11) {
                                    // With the built-in image viewer enabled, the visible list is
                                    // published through SelectionHolder and the viewer is opened
                                    // at this position. Otherwise an external app is used, and a
                                    // ".gif" anywhere in the path selects the image/gif MIME type
                                    // instead of image/jpeg.
                                    if (appSettings.isImgViewerOn()) {
                                        if (adapter.filteredItems != null) {
                                            SelectionHolder.getInstance().items = adapter.filteredItems;
                                        } else {
                                            SelectionHolder.getInstance().items = adapter.items;
                                        }
                                        openMediaViewer(FavouriteActivity.this, position, currentItem);
                                    } else {
                                        if (path.toString().contains(".gif")) {
                                            openFileByType(FavouriteActivity.this, uri, getApplicationContext()
                                                    , currentItem.fileType, true);
                                        } else {
                                            openFileByType(FavouriteActivity.this, uri, getApplicationContext()
                                                    , currentItem.fileType, false);
                                        }
                                    }

                                } else if ((currentItem.fileType == 12 && appSettings.isVidPlayerOn()) || (currentItem.fileType == 9 && appSettings.isMusPlayerOn())) {
                                    if (adapter.filteredItems != null) {
                                        SelectionHolder.getInstance().items = adapter.filteredItems;
                                    } else {
                                        SelectionHolder.getInstance().items = adapter.items;
                                    }
                                    openMediaViewer(FavouriteActivity.this, position, currentItem);
                                } else if (currentItem.fileType != 1 && currentItem.fileType != 2 && currentItem.fileType != 3 && currentItem.fileType != 4 && currentItem.fileType != 5) {
                                    openFileByType(FavouriteActivity.this, uri, FavouriteActivity.this, currentItem.fileType, false);
                                } else {
                                    openWithApp(uri, currentItem.fileType);
                                }
                            } else {
                                if (currentItem.fileType == 11) {
                                    if (appSettings.isImgViewerOn()) {
                                        if (adapter.filteredItems != null) {
                                            SelectionHolder.getInstance().items = adapter.filteredItems;
                                        } else {
                                            SelectionHolder.getInstance().items = adapter.items;
                                        }
                                        openMediaViewer(FavouriteActivity.this, position, currentItem);
                                    } else {
                                        if (path.toString().contains(".gif")) {
                                            openFileByType(FavouriteActivity.this, uri, getApplicationContext()
                                                    , currentItem.fileType, true);
                                        } else {
                                            openFileByType(FavouriteActivity.this, uri, getApplicationContext()
                                                    , currentItem.fileType, false);
                                        }
                                    }

                                } else if ((currentItem.fileType == 12 && appSettings.isVidPlayerOn()) || (currentItem.fileType == 9 && appSettings.isMusPlayerOn())) {
                                    if (adapter.filteredItems != null) {
                                        SelectionHolder.getInstance().items = adapter.filteredItems;
                                    } else {
                                        SelectionHolder.getInstance().items = adapter.items;
                                    }
                                    openMediaViewer(FavouriteActivity.this, position, currentItem);
                                } else if (currentItem.fileType != 1 && currentItem.fileType != 2 && currentItem.fileType != 3 && currentItem.fileType != 4 && currentItem.fileType != 5) {
                                    openFileByType(FavouriteActivity.this, uri, FavouriteActivity.this, currentItem.fileType, false);
                                } else {
                                    openWithApp(uri, currentItem.fileType);
                                }
                            }
                        }
                    }
                }, 10);
        recyclerView.setAdapter(adapter);
        categoryButton1.setOnClickListener(new InfoClickListener(this, 2));
        categoryButton2.setOnClickListener(new PlayPauseClickListener(this, DEFAULT_STATE));
        categoryButton3.setOnClickListener(new ActionClickListener(this, DEFAULT_STATE));
        categoryButton4.setOnClickListener(new SortClickListener(this, DEFAULT_STATE));
        clearSearchButton.setOnClickListener(new ToolbarNavListener(this, 3));
        searchInput.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            // Every change re-runs the adapter's filter with the new text. Clearing the text also
            // sets adapter.filteredItems to null, so positions refer to adapter.items again, and
            // hides the clear button.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                    if (s.length() == 0) {
                        adapter.filteredItems = null;
                        clearSearchButton.setVisibility(View.GONE);
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                }
            }


            public void afterTextChanged(Editable s) {
            }
        });
        // The focus listener and the four category buttons are handed this activity so they can
        // act on its state.
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        nextButton.setOnClickListener(new NewFolderClickListener(FavouriteActivity.this, 1));
        playPauseButton.setOnClickListener(new ActionClickListener(this, 1));
        playerBar.setOnClickListener(new ItemClickListener(this, DEFAULT_STATE));
    }


    /**
     * Opens the internal viewer for image (11) or video (12) types, and the music player for any
     * other type. Video opening first pauses the bound service's playback. Only images use
     * startActivityForResult 4986, so that files deleted inside the viewer are removed from this
     * list when it returns.
     */
    public static void openMediaViewer(FavouriteActivity activity, int i, FileItem2 currentItem) {
        if (currentItem.fileType == 12 && activity.boundService != null) {
            activity.boundService.pausePlayback();
        }

        FileListAdapter3 adapter = activity.adapter;
        // The viewer receives the index in adapter.items plus the filtered index, or -1 when no
        // filter is active. For example, with items [a,b,c,d,e], filtered [c,e] and i = 1,
        // position is 4 and filterPosition is 1.
        final int position = adapter.filteredItems != null ? adapter.items.indexOf(adapter.filteredItems.get(i)) : i;
        final int filterPosition = adapter.filteredItems != null ? i : -1;
        Intent intent = new Intent(activity.getApplicationContext(), 
                         currentItem.fileType == 
                         11 ? ImageViewerActivity.class : 
                         (currentItem.fileType == 12 ? 
                                 VideoViewerActivity.class : 
                                 MusicPlayerActivity.class));
        intent.putExtra("Serializable_Extra", currentItem);
        intent.putExtra("adapter_position", position);
        intent.putExtra("filter_position", filterPosition);


        if(currentItem.fileType == 11){
            activity.startActivityForResult(intent, 4986);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * optionsMenu stays null until this runs, which is why each set…Menu method checks for null.
     * Loading starts here, not in onCreate, so the LoadThread begins only once the menu exists for
     * it to adjust.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131689477

                , menu);
        this.optionsMenu = menu;

        getApplicationContext();
        loadingBar.setVisibility(View.VISIBLE);
        new LoadThread(this).start();
        return true;
    }

    /**
     * Dispatches on the toolbar item id. Each branch returns true once it has claimed the id, and
     * unknown ids go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem i) {
        int id = i.getItemId();
        if(id == 2131362103

        ){
            Toast.makeText(getApplicationContext(), getString(2131951776

            ), Toast.LENGTH_SHORT).show();
            return true;
        }
        if(id == 2131362763

        ){
            // Request 7951 lets onActivityResult finish this screen if the language was changed in
            // settings. The guard is released by onResume on return.
            if (!isActionRunning) {
                isActionRunning = true;
                startActivityForResult(new Intent(this, SettingsActivity.class), 7951);
            }
            return true;
        }
        if(id == 2131362729

        ){
            // Search opens only when the list has items. adapter.flagUnused acts as the
            // search-open flag: it is set here, cleared in onBackPressed, and checked elsewhere to
            // bring the search UI back after selection or another screen ends.
            if (actionsLocked || isActionRunning) {
                return true;
            }
            isActionRunning = true;
            if(adapter != null && adapter.getItemCount() > 0){
                adapter.flagUnused = true;
                searchBar.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.VISIBLE);
                searchInput.setText("");
                searchInput.setHint(getString(2131952238

                ));
                searchInput.requestFocus();

                setSearchMenu(optionsMenu);
            }
            isActionRunning = false;

            return true;
        }
        if(id == 2131362759

        ){
            if (isActionRunning) {
                return true;
            }


            isActionRunning = true;

            // Checks every item and shows the delete menu, matching what onSelectionChanged does
            // when the count reaches the item total.
            adapter.selectAll();
            setDeleteMenu(optionsMenu);
            toolbar.setTitle(adapter.getItemCount() + " " + getString(2131952250

            ));
            if (selectionBar.getVisibility() == View.GONE) {
                selectionBar.setVisibility(View.VISIBLE);
            }
            isActionRunning = false;

            return true;
        }if(id == 2131362977

            ){
            if (isActionRunning) {
                return true;
            }
            isActionRunning = true;
            // Unchecks everything, returns to the selection menu with a title of "0 <label>", and
            // hides the selection bar.
            adapter.clearSelection();
            setSelectionMenu(optionsMenu);
            toolbar.setTitle("0 " + getString(2131952250

            ));
            selectionBar.setVisibility(View.GONE);
            isActionRunning = false;
            return true;
        }
        if(id == 2131363000

        ){
            if (actionsLocked || isActionRunning) {
                return true;
            }
            isActionRunning = true;
            if(adapter != null && adapter.getItemCount() > 0) {
                // The direction of the toggle is read from the saved tile-mode setting. Calling
                // setAdapter again before swapping the layout manager makes the RecyclerView drop
                // its current views, so items are rebuilt in the adapter's new mode with matching
                // padding.
                if (appSettings.isTileMode()) {
                    i.setIcon(2131231295

                    );
                    adapter.setGridMode(false);
                    recyclerView.setPadding(0, 0, 0, bottomPadding);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                } else {
                    i.setIcon(2131231294

                    );
                    adapter.setGridMode(true);
                    recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(gridLayoutManager);
                }
            }
            isActionRunning = false;
            return true;
        }if(id == 2131362791

            ){
            if (actionsLocked || isActionRunning) {
                return true;
            }
            isActionRunning = true;
            if(adapter != null && adapter.getItemCount() > 0) {
                View menuItemView = findViewById(2131362791

                );
                PopupMenu popup = new PopupMenu(this, menuItemView, Gravity.END);
                popup.getMenuInflater().inflate(2131689472

                        , popup.getMenu());
                // The current sort key is shown in red in the popup. Item positions are name 0,
                // size 1, date 2 and type 3, and any unknown value, including the "default"
                // fallback, highlights date. The guard stays set while the popup is open and is
                // released at once when the list is empty.
                String sortType = appSettings.prefs.getString("FAV_SORT_TYPE_KEY", "default");
                MenuItem item;
                SpannableString s1;
                if (sortType.equals("name")) {
                    item = popup.getMenu().getItem(0);
                    s1 = new SpannableString(getString(2131952063

                    ));
                    s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                    item.setTitle(s1);
                } else if (sortType.equals("type")) {
                    item = popup.getMenu().getItem(3);
                    s1 = new SpannableString(getString(2131952299

                    ));
                    s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                    item.setTitle(s1);
                } else if (sortType.equals("size")) {
                    item = popup.getMenu().getItem(1);
                    s1 = new SpannableString(getString(2131952262

                    ));
                    s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                    item.setTitle(s1);
                } else if (sortType.equals("date")) {
                    item = popup.getMenu().getItem(2);
                    s1 = new SpannableString(getString(2131951806

                    ));
                    s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                    item.setTitle(s1);
                } else {
                    item = popup.getMenu().getItem(2);
                    s1 = new SpannableString(getString(2131951806

                    ));
                    s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                    item.setTitle(s1);
                }
                // Taps on popup items arrive in onMenuItemClick. The dismiss listener is given
                // this activity.
                popup.setOnMenuItemClickListener(this);
                popup.show();
                popup.setOnDismissListener(new PopupDismissListener(this));
            } else {
                isActionRunning = false;
            }
            return true;
        }

        return super.onOptionsItemSelected(i);
    }

    /**
     * Restores the search state after selection ends or a launched screen returns while search is
     * open. It clears any selection and leaves the search field focused with every toolbar item
     * hidden.
     */
    public void enterSearchMode() {
        searchInput.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(2131231172

        );
        toolbar.setTitle(getString(2131951901

        ));
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        setSearchMenu(optionsMenu);
        searchInput.requestFocus();

    }

    /**
     * Restores the plain browsing toolbar: no selection, the selection bar hidden and the normal
     * menu shown.
     */
    public void resetToolbarNormal() {
        toolbar.setNavigationIcon(2131231172

        );
        toolbar.setTitle(getString(2131951901

        ));
        selectionBar.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        setNormalMenu(optionsMenu);
    }

    /**
     * The five set…Menu methods each pass id/flag pairs to MenuUtils.setItemsVisible. Normal shows
     * search, layout and sort. Search shows none of these. Selection shows only select-all. Delete
     * shows only clear-selection. Empty shows only settings.
     */
    public void setNormalMenu(Menu menuOption) {
        if (menuOption != null) {
            MenuUtils.setItemsVisible(menuOption, 2131362103

                    , false, 2131362763

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362729

                    , true, 2131363000

                    , true);
            // The layout item's icon reflects the saved tile mode, using the same two icons the
            // layout toggle uses.
            if (appSettings.isTileMode()) {
                menuOption.findItem(2131363000

                ).setIcon(2131231294

                );
            } else {
                menuOption.findItem(2131363000

                ).setIcon(2131231295

                );
            }
            MenuUtils.setItemsVisible(menuOption, 2131362791

                    , true, 2131362759

                    , false);
            menuOption.findItem(2131362977

            ).setVisible(false);
        }
    }

    public void setSearchMenu(Menu menuOption) {
        if (menuOption != null) {
            MenuUtils.setItemsVisible(menuOption, 2131362103

                    , false, 2131362763

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362729

                    , false, 2131363000

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362791

                    , false, 2131362759

                    , false);
            menuOption.findItem(2131362977

            ).setVisible(false);
        }
    }

    /**
     * Unlike its siblings, it returns early on a null menu instead of wrapping the body in a
     * check. The effect is the same.
     */
    public void setSelectionMenu(Menu menuOption) {
        if(menuOption == null) return;
        MenuUtils.setItemsVisible(menuOption, 2131362103

                , false, 2131362763

                , false);
        MenuUtils.setItemsVisible(menuOption, 2131362729

                , false, 2131363000

                , false);
        MenuUtils.setItemsVisible(menuOption, 2131362791

                , false, 2131362759

                , true);
        menuOption.findItem(2131362977

        ).setVisible(false);
    }

    public void setDeleteMenu(Menu menuOption) {
        if (menuOption != null) {
            MenuUtils.setItemsVisible(menuOption, 2131362103

                    , false, 2131362763

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362729

                    , false, 2131363000

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362791

                    , false, 2131362759

                    , false);
            menuOption.findItem(2131362977

            ).setVisible(true);
        }
    }

    public void setEmptyMenu(Menu menuOption) {
        if (menuOption != null) {
            MenuUtils.setItemsVisible(menuOption, 2131362103

                    , false, 2131362763

                    , true);
            MenuUtils.setItemsVisible(menuOption, 2131362729

                    , false, 2131363000

                    , false);
            MenuUtils.setItemsVisible(menuOption, 2131362791

                    , false, 2131362759

                    , false);
            menuOption.findItem(2131362977

            ).setVisible(false);
        }
    }

    @Override
    public int getLayoutId() {
        return 2131558431

                ;
    }

    @Override
    public void init() {
        appSettings = AppPreferences.getInstance(this);
    }

    /**
     * Handles items from the sort popup and from any other menu that names this activity as its
     * listener. The four sort ids store a key and re-sort. The details, locate and rename ids act
     * only when exactly one item is selected, and otherwise release the guard.
     */
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == 2131361892

        ){
            if (isActionRunning) {
                return true;
            }
            isActionRunning = true;
            // The work runs on a new thread through DeferredAction, which receives this activity
            // and the menu item. The guard stays set until that code or onResume releases it.
            if (adapter.selectionMode) {
                new Thread(new DeferredAction(this, 1, menuItem)).start();
            }else {
                isActionRunning = false;
            }
            return true;
        }else if(id == 2131362115

            ){
            SharedPreferences.Editor editor = appSettings.editor;
            // commit writes the key synchronously, so the new sort key is already stored when
            // sortItems runs on the next line.
            editor.putString("FAV_SORT_TYPE_KEY", "date");
            editor.commit();
            adapter.sortItems();
            return true;
        }else if(id == 2131362133

            ){
            if (isActionRunning) {
                return true;
            }


            isActionRunning = true;

            // Builds a details dialog for the single selected item, reading name, size, path, type
            // and added time from adapter.items at the selected position.
            if (adapter.selectionMode && adapter.isSingleSelected()) {
            int itemIndex = adapter.getSelectedPosition();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View restoreDialog = getLayoutInflater().inflate(2131558501
                    , null, false);
            alert.setView(restoreDialog);
            ShapeableImageView fileThumb = restoreDialog.findViewById(2131362975
            );
            AppCompatImageView playIcon = restoreDialog.findViewById(2131362610

            );
            Button okButton = restoreDialog.findViewById(2131362562

            );
            TextView name_file = restoreDialog.findViewById(2131362267
            );
            TextView size_file = restoreDialog.findViewById(2131362970
            );
            TextView path_file = restoreDialog.findViewById(2131362966
            );
            TextView date_file = restoreDialog.findViewById(2131362959
            );
            TextView time_file = restoreDialog.findViewById(2131362962
            );


            String name = adapter.items.get(itemIndex).fileName;
            double size = adapter.items.get(itemIndex).fileSize;
            String path = adapter.items.get(itemIndex).filePath;

            int type = adapter.items.get(itemIndex).fileType;

           
            
            // addedTime is turned into a long through its string form and formatted twice: once as
            // "MMM dd,yyyy", and once as "HH:mm MMM dd,yyyy" for the time field.
            long milliSeconds = Long.parseLong(adapter.items.get(itemIndex).addedTime + "");

            String date = new SimpleDateFormat("MMM dd,yyyy").format(milliSeconds);
            String time = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(milliSeconds);

            name_file.setText(name);
            size_file.setText(FormatUtils.formatFileSize(size));
            path_file.setText(path);
            date_file.setText(date);
            time_file.setText(time);

            // Types 1 to 10 get fixed icons. Type 9 first tries the file's embedded picture. Types
            // 11 and 12 load a Glide thumbnail inside a grey border. Anything else gets a generic
            // icon.
            if (type == 1

            ) {
                fileThumb.setImageResource(2131231247

                );
            } else if (type == 2

            ) {
                fileThumb.setImageResource(2131231202

                );
            } else if (type == 3

            ) {
                fileThumb.setImageResource(2131231297

                );
            } else if (type == 4

            ) {
                fileThumb.setImageResource(2131231259

                );
            } else if (type == 5

            ) {
                fileThumb.setImageResource(2131231285

                );
            } else if (type == 6

            ) {
                fileThumb.setImageResource(2131231171

                );
            } else if (type == 7

            ) {
                fileThumb.setImageResource(2131231263

                );
            } else if (type == 8

            ) {
                fileThumb.setImageResource(2131231300

                );
            } else if (type == 9

            ) {
                // If reading the embedded picture throws, or the file has none, bitmap stays null
                // and the audio icon is used instead.
                Bitmap bitmap = null;
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(this, Uri.parse(filteredItems.get(itemIndex).filePath));
                    byte[] art = retriever.getEmbeddedPicture();
                    retriever.release();
                    if (art != null) {
                        bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    fileThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    fileThumb.setImageBitmap(bitmap);
                } else {
                    fileThumb.setImageResource(2131231232
                    );

                }

            } else if (type == 10

            ) {
                fileThumb.setImageResource(2131231212

                );
            } else if (type == 11

            ) {
                // The border width is also applied as padding, so the thumbnail image sits inside
                // the stroke.
                int borderWidth = getResources().getDimensionPixelSize(2131165294

                );
                fileThumb.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                fileThumb.setStrokeWidth(borderWidth);
                fileThumb.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                fileThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(this)
                        .load(adapter.items.get(itemIndex).filePath)
                        .listener(new ImageThumbnailTransform())
                        .centerCrop().into(fileThumb);
            } else if (type == 12

            ) {
                int borderWidth = getResources().getDimensionPixelSize(2131165294

                );
                fileThumb.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                fileThumb.setStrokeWidth(borderWidth);
                fileThumb.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                fileThumb.setScaleType(ImageView.ScaleType.FIT_XY);
                // The play overlay starts hidden and is passed to VideoThumbnailTransform, which
                // receives it along with the Glide load result.
                playIcon.setVisibility(View.GONE);
                Glide.with(this)
                        .load(adapter.items.get(itemIndex).filePath)
                        .listener(new VideoThumbnailTransform(playIcon))
                        .centerCrop().into(fileThumb);
            } else {
                fileThumb.setImageResource(2131231287

                );
            }

            Dialog dialog = alert.create();
            // A transparent window background lets the inflated layout's own background define how
            // the dialog looks.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color
                    .transparent
            );
            dialog.show();
            okButton.setOnClickListener(new SortOptionListener(dialog, 1));
            // Closing the dialog, whether through the OK button or otherwise, reaches
            // DetailsDismissListener, which receives this activity.
            dialog.setOnDismissListener(new DetailsDismissListener(this, DEFAULT_STATE));
        } else {
            isActionRunning = false;
        }
            return true;
        }else if(id == 2131362422

            ){
            if (isActionRunning) {
                return true;
            }


            isActionRunning = true;

            if (adapter.selectionMode && adapter.isSingleSelected()) {
            // Opens StorageActivity at the folder containing the selected file. Request 2342
            // restores the toolbar and layout on return.
            RecycleBinState.secondFragment = this;
            FileItem2 item = adapter.items.get(adapter.getSelectedPosition());
            File file = new File(item.filePath);
            Intent ie = new Intent(getApplicationContext()
                    ,StorageActivity.class);
            ie.putExtra("locate_address", file.getParent());
            startActivityForResult(ie, 2342);
        } else {
            isActionRunning = false;
        }
            return true;
        }else if(id == 2131362512

            ){
            SharedPreferences.Editor editor = appSettings.editor;
            editor.putString("FAV_SORT_TYPE_KEY", "name");
            editor.commit();
            adapter.sortItems();
            return true;
        }else if(id == 2131362670

            ){
            if (isActionRunning) {
                return true;
            }
            isActionRunning = true;

            if (adapter.selectionMode && adapter.isSingleSelected()) {
            int itemIndex = adapter.getSelectedPosition();

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            View renameAlert = getLayoutInflater().inflate(2131558505
                    , null, false);
            alert.setView(renameAlert);
            EditText name_rename = renameAlert.findViewById(2131362188
            );
            Button okButton = renameAlert.findViewById(2131362562

            );
            Button cancelButton = renameAlert.findViewById(2131362050

            );
            AlertDialog dialog = alert.create();
            dialog.getWindow().setBackgroundDrawableResource(android.R.color
                    .transparent
            );
            String name = adapter.items.get(itemIndex).fileName;
            // The extension is stripped for editing. For example, "report.final.pdf" becomes
            // "report.final", because lastIndexOf removes only the last extension. A name such as
            // ".nomedia" is kept whole because its first dot is at index 0, which is not greater
            // than 0.
            name_rename.setText(name.indexOf(".") > 0 ?
                    name.substring(0, name.lastIndexOf("."))
                    : name);

            // The cursor goes to the end of the name. The focus listener is given the dialog so
            // the keyboard can follow focus.
            name_rename.setSelection(name_rename.getText().length());
            name_rename.setOnFocusChangeListener(new FocusKeyboardListener(dialog, 1));
            name_rename.requestFocus();
            dialog.show();
            // RenameClickListener gets the selected index, the text field and the dialog, so it
            // can apply the new name and close the dialog.
            okButton.setOnClickListener(new RenameClickListener(this, itemIndex, name_rename, dialog));
            cancelButton.setOnClickListener(new ToolbarNavListener(dialog, 2));
            dialog.setOnDismissListener(new RenameDismissListener(this, DEFAULT_STATE));
        } else {
            isActionRunning = false;
        }
            return true;
        }else if(id == 2131362780

            ){
            SharedPreferences.Editor editor = appSettings.editor;
            editor.putString("FAV_SORT_TYPE_KEY", "size");
            editor.commit();
            adapter.sortItems();
            return true;
        }else if(id == 2131362974

            ){
            SharedPreferences.Editor editor = appSettings.editor;
            editor.putString("FAV_SORT_TYPE_KEY", "type");
            editor.commit();
            adapter.sortItems();
            return true;
        }


        return false;
    }

    public void onStart() {
        super.onStart();
        // The player bar is shown only while the music service is running. An existing binding
        // only needs this activity registered again as its listener. Otherwise the binding result
        // becomes serviceBound, and refreshPlayerBar runs later from onServiceConnected.
        if(FormatUtils.isServiceRunning(getApplicationContext())){
            // Service is active
            if (serviceBound) {
                //If service is already bound then set callback for refreshing this activity UI
                if (boundService != null) {
                    boundService.listener = this;
                }
                refreshPlayerBar();
            } else {
                //If service is not bound then bind the player service
                serviceBound = bindService(new Intent(this, MainService.class), serviceConnection, BIND_AUTO_CREATE);

            }

        } else{
            playerBar.setVisibility(View.GONE);
        }
    }

    public void onStop() {
        super.onStop();
        // The listener is cleared only if it still points at this activity, so a listener set by
        // another screen is left in place.
        if (boundService != null && boundService.listener == this) {
            boundService.listener = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {
        // PlaybackStateCompat.STATE_PLAYING is 3. That state gets the same icon refreshPlayerBar
        // uses for isPlaying, and every other state gets the other icon.
        if (playbackState.getState() == 3) {
            playPauseButton.setImageResource(2131231245);
        } else {
            playPauseButton.setImageResource(2131231257);
        }
    }
    @Override
    public void onServiceStopped() {
        // When the service stops, this activity stops listening and the player bar is hidden. The
        // binding itself is released through unbindFromService or onStop.
        if (boundService != null) {
            boundService.listener = null;
        }

        playerBar.setVisibility(View.GONE);
    }
    @Override
    public void unbindFromService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onPlaylistChanged(int i, SimpleExoPlayer player, ConcatenatingMediaSource mediaSource, int repeatMode) {

    }
    /**
     * Fills the player bar from the bound service: the play/pause icon, the file name after the
     * last "/" and the album art. For example, "/storage/emulated/0/Music/a.mp3" shows "a.mp3". A
     * path with no slash leaves the previous title.
     */
    public void refreshPlayerBar() {
        if (boundService != null) {
            // Set Play/Pause button state
            playPauseButton.setImageResource(
                    boundService.isPlaying() ? 2131231245

                            : 2131231257

            
                    
            );
            playerBar.setVisibility(View.VISIBLE);
            String uri = boundService.getCurrentMediaPath();
            if (uri != null) {
                // Set filename
                int lastSlash = uri.lastIndexOf("/");
                if (lastSlash != -1) {
                    trackTitle.setText(uri.substring(lastSlash + 1));
                }

                // Load album art
                loadAlbumArt(Uri.parse(uri));
            }
        }
    }
    @Override
    public int onTrackChanged(Uri uri) {
        // Update the file name TextView
        String path = uri.toString();
        // Shows the same last-segment name that refreshPlayerBar computes, here taken from the
        // URI's string form.
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash != -1) {
            String filename = path.substring(lastSlash + 1);
            trackTitle.setText(filename);
        }

        // Load album art
        loadAlbumArt(uri);

        return -1;
    }
    /**
     * Connecting marks the binding as live, registers this activity as the service listener and
     * draws the bar. onServiceDisconnected fires only when the connection is lost unexpectedly,
     * and it drops both the reference and the flag.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainService.LocalBinder binder =
                    (MainService.LocalBinder) service;
            serviceBound = true;
            boundService = binder.getService();

            boundService.listener = FavouriteActivity.this;

            // Refresh UI with current playback state
            refreshPlayerBar();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            boundService = null;
        }
    };



    /**
     * Launches the stored component for the file with ACTION_VIEW and read access. On any failure
     * it forgets the stored app and activity for that file type and calls openWithApp again. With
     * the preference cleared, that second call takes the chooseOpenerApp branch rather than
     * retrying the same component.
     */
    public void openWithComponent(String packageName, String ActivityInfo, Uri uri, String type, int fileType) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, ActivityInfo));
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, type);
            startActivity(intent);
        } catch (Exception e) {
            if (fileType == 1) {
                appSettings.setPreferredPdfApp(null);
                appSettings.setPdfActivityInfo(null);

            } else if (fileType == 2) {
                appSettings.setPreferredDocApp(null);
                appSettings.setDocActivityInfo(null);
            } else if (fileType == 3) {

                appSettings.setPreferredExcelApp(null);
                appSettings.setExcelActivityInfo(null);
            } else if (fileType == 4) {
                appSettings.setPreferredPptApp(null);
                appSettings.setPptActivityInfo(null);
            } else if (fileType == 5) {
                appSettings.setPreferredTxtApp(null);
                appSettings.setTxtActivityInfo(null);
            }


            openWithApp(uri, fileType);
            e.printStackTrace();

        }
    }

    /**
     * The choice runs on a background thread through ChooseAppThread, which receives this
     * activity, the type, the URI and the calling activity.
     */
    public void chooseOpenerApp(Uri uri, Activity activity, int fileType) {
        new Thread(new ChooseAppThread(this, fileType, uri, activity)).start();
    }

    /**
     * Covers types 1 to 5 only, pairing each type with a MIME type and its stored package and
     * activity keys. With a stored package it opens that component; without one it asks the user
     * to pick. Any other type does nothing.
     */
    public void openWithApp(Uri uri, int fileType) {
        String activityName;
        String packageName;
        String mimeType;
        if (fileType == 1) {
            if (appSettings.getPreferredPdfApp() != null) {
                packageName = appSettings.getPreferredPdfApp();
                activityName = appSettings.prefs.getString("PDF_ACTIVITY_INFO_FOR_DOCS", null);

                mimeType = "application/pdf";
                openWithComponent(packageName, activityName, uri, mimeType, fileType);
            } else {
                chooseOpenerApp(uri, this, fileType);
            }
        } else if (fileType == 2) {
            if (appSettings.getPreferredDocApp() != null) {
                packageName = appSettings.getPreferredDocApp();

                activityName = appSettings.prefs.getString("DOC_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/msword";

                openWithComponent(packageName, activityName, uri, mimeType, fileType);
            } else {
                chooseOpenerApp(uri, this, fileType);
            }
        }else if (fileType == 3) {
            if (appSettings.getPreferredExcelApp() != null) {
                packageName = appSettings.getPreferredExcelApp();

                activityName = appSettings.prefs.getString("EXCEL_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/vnd.ms-excel";

                openWithComponent(packageName, activityName, uri, mimeType, fileType);
            } else {
                chooseOpenerApp(uri, this, fileType);
            }
        } else if (fileType == 4) {
            if (appSettings.getPreferredPptApp() != null) {
                packageName = appSettings.getPreferredPptApp();

                activityName = appSettings.prefs.getString("PPT_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/vnd.ms-powerpoint";

                openWithComponent(packageName, activityName, uri, mimeType, fileType);
            } else {
                chooseOpenerApp(uri, this, fileType);
            }
        } else if (fileType == 5) {
            if (appSettings.getPreferredTxtApp() != null) {
                packageName = appSettings.getPreferredTxtApp();

                activityName = appSettings.prefs.getString("TXT_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "text/plain";

                openWithComponent(packageName, activityName, uri, mimeType, fileType);
            } else {
                chooseOpenerApp(uri, this, fileType);
            }
        }

    }
    /**
     * Progress counting starts at zero and the dialog must exist before FavouriteDeleteRunnable
     * starts, because deleteFileAndUpdate writes to its views.
     */
    public void startDeleteAll() {
        deletedCount = 0;
        showProgressDialog(getString(2131951813

        ));
        new Thread(new FavouriteDeleteRunnable(this)).start();
    }

    /**
     * Deletes depth-first, so a directory's children go before the directory itself. Below API 30,
     * paths on removable storage are deleted through FileOperation and the method returns before
     * File.delete. Errors, including listFiles returning null, are printed and swallowed, so the
     * caller gets no result.
     */
    public void deleteFileTree(File fileTree) {
        boolean removable = StorageUtils.hasRemovableStorage(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (fileTree.isDirectory()) {
                    for (File child2 : fileTree.listFiles()) {
                        deleteFileTree(child2);
                    }
                }
            } else {
                String path = fileTree.getPath();
                if (removable) {

                    if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (fileTree.isDirectory()) {
                            for (File child : fileTree.listFiles()) {
                                deleteFileTree(child);
                            }
                        }

                        FileOperation.fromFile(fileTree, false, this).delete();
                        return;

                    } else {

                        if (fileTree.isDirectory()) {
                            for (File child2 : fileTree.listFiles()) {
                                deleteFileTree(child2);
                            }
                        }
                    }

                } else {

                    if (fileTree.isDirectory()) {
                        for (File child2 : fileTree.listFiles()) {
                            deleteFileTree(child2);
                        }
                    }
                }
            }

            fileTree.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * n is the item's position in the visible list. Children are deleted recursively with n =
     * -123, and the UI update below is skipped for that value, so only the top-level call counts
     * toward progress and removes a list item.
     */
    public void deleteFileAndUpdate(File file, int n) {
        boolean removable = StorageUtils.hasRemovableStorage(this);


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (file.isDirectory()) {
                    for (File child2 : file.listFiles()) {
                        deleteFileAndUpdate(child2, -123

                        );
                    }
                }
                file.delete();
            } else {
                String path = file.getPath();
                if (removable) {
                    if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            for (File child : file.listFiles()) {
                                deleteFileAndUpdate(child, -123

                                );
                            }
                        }

                        FileOperation.fromFile(file, false, this).delete();

                    } else {

                        if (file.isDirectory()) {
                            for (File child2 : file.listFiles()) {
                                deleteFileAndUpdate(child2, -123

                                );
                            }
                        }
                        file.delete();
                    }

                } else {

                    if (file.isDirectory()) {
                        for (File child2 : file.listFiles()) {
                            deleteFileAndUpdate(child2, -123

                            );
                        }
                    }
                    file.delete();
                }
            }

            // Removes the favourite row whose path matches the item at position n in the visible
            // list.
            if (adapter.filteredItems != null) {
                FileItem2 fileSearches = dataBase.favFileDao().getByPath(adapter.filteredItems.get(n).filePath);
                if (fileSearches != null) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(adapter.filteredItems.get(n).filePath));

                }
            } else {
                FileItem2 fileSearches = dataBase.favFileDao().getByPath(adapter.items.get(n).filePath);
                if (fileSearches != null) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(adapter.items.get(n).filePath));
                }
            }

            // When filtering, mapToSourceIndex gives the same item's index in adapter.items, so
            // that list can be trimmed too. When not filtering, -1 marks the index as unused.
            int itemIndex = adapter.filteredItems != null ? adapter.mapToSourceIndex(n) : -1;
            int finalItemIndex = itemIndex;
            runOnUiThread(new Runnable() {


                public void run() {
                    if (n != -123

                    ) {
                        if (adapter.filteredItems != null) {
                            // Removals are bounds-checked so an index that is out of range is
                            // skipped rather than throwing on the UI thread.
                            if (adapter.filteredItems.size() > 0 && n >= 0 && n < adapter.filteredItems.size()) {
                                adapter.filteredItems.remove(n);
                            }
                            if (adapter.items.size() > 0 && finalItemIndex >= 0 && finalItemIndex < adapter.items.size()) {

                                adapter.items.remove(finalItemIndex);
                            }
                        } else {
                            if (adapter.items.size() > 0 && n >= 0 && n < adapter.items.size()) {

                                adapter.items.remove(n);
                            }
                        }
                        // Progress text shows count and percentage, truncated to a whole number.
                        // For example, 3 of 8 shows "3/8" and 37%, since 37.5 becomes 37.
                        deletedCount++;
                        deleteProgress.setProgress(deletedCount);
                        countText.setText(deletedCount + "/" + deleteProgress.getMax());
                        percentText.setText((int) ((float) deletedCount / (float) deleteProgress.getMax() * 100) + "%"
                        );
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one favourite into a new recycle-bin folder with a random numeric name. Its database
     * row is rewritten as a recycled entry, the file is copied under a path that mirrors its
     * original folder, and the list item is removed. If the random folder already exists, nothing
     * at all happens.
     */
    public void moveToRecycleBin(FileItem2 fileItem, File file, int position) {
        Random rand = new Random();
        // Three numbers in the ranges 3921–6920, 2134–3133 and 2821–4820 are joined into the
        // folder name. For example, 4000, 2500 and 3000 give "400025003000".
        int randomNum1 = rand.nextInt(3000) + 3921;
        int randomNum2 = rand.nextInt(1000) + 2134;
        int randomNum3 = rand.nextInt(2000) + 2821;

        StringBuilder sb1 = new StringBuilder();
        sb1.append("");
        sb1.append(randomNum1);
        sb1.append("");
        sb1.append(randomNum2);
        sb1.append("");
        sb1.append(randomNum3);
        String newName = sb1.toString();
        String newPathName = RecycleBinState.recycleBinDir + newName;

        File directory = new File(newPathName);
        if (!directory.exists()) {
            directory.mkdirs();
            String internalPath = file.getPath();
            // The file's parent path is appended under the random folder. For example,
            // "/a/b/c.txt" is copied into "<bin>/<name>/a/b/c.txt".
            internalPath = internalPath.substring(0, internalPath.lastIndexOf("/"));
            File newDirectory = new File(PathUtils.concat(newPathName, internalPath));

            if (!newDirectory.exists()) {
                if (adapter.filteredItems != null) {
                    FileItem2 fileSearches = dataBase.favFileDao().getByPath(adapter.filteredItems.get(position).filePath);
                    if (fileSearches != null) {
                        dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(adapter.filteredItems.get(position).filePath));
                    }
                } else {
                    FileItem2 fileSearches = dataBase.favFileDao().getByPath(adapter.items.get(position).filePath);
                    if (fileSearches != null) {
                        dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(adapter.items.get(position).filePath));
                    }
                }
                // Before copying, the row is stored with deleteId set to the folder name, the
                // favourite flag off and the current time as deleteTime.
                fileItem.deleteId = newName;
                fileItem.isFileFav = false;
                fileItem.deleteTime = System.currentTimeMillis();
                dataBase.favFileDao().insertAll(fileItem);



                // copyFileOrDirectory deletes the source only after a successful file copy, so
                // whether the original path still exists tells if the move happened.
                copyFileOrDirectory(fileItem.filePath, newDirectory.getAbsolutePath(), fileItem.fileName, null, 0);
                // A file still in place was not moved, so it stays a favourite and keeps its row.
                if (new File(fileItem.filePath).isFile()) {
                    dataBase.favFileDao().delete(dataBase.favFileDao().getByPath(fileItem.filePath));
                    fileItem.deleteId = null;
                    fileItem.isFileFav = true;
                    fileItem.deleteTime = 0;
                    dataBase.favFileDao().insertAll(fileItem);
                    return;
                }


                int itemIndex = adapter.filteredItems != null ? adapter.mapToSourceIndex(position) : -1;
                // mapToSourceIndex gives the matching index in adapter.items when filtering. The
                // list update runs on the UI thread through UpdateListRunnable.
                runOnUiThread(new UpdateListRunnable(this, position, itemIndex));

            }
        }


    }

    public static void openFileByType(
            FavouriteActivity activity, Uri uri, Context context, int fileType, boolean isGif) {
        try {
            Intent chooser = null;
            String type = null;
            String pdf = "application/pdf";
            String doc = "application/msword";
            String excel = "application/vnd.ms-excel";
            String ppt = "application/vnd.ms-powerpoint";
            String txt = "text/plain";
            String apk = "application/vnd.android.package-archive";
            String rar = "application/x-rar-compressed";
            String zip = "application/zip";
            String audio = "audio/x-wav";
            String image = "image/jpeg";
            String gif = "image/gif";
            String video = "video/*";
            String other = "*/*";
            if (fileType == 1) {
                type = pdf;
            } else if (fileType == 2) {
                type = doc;
            } else if (fileType == 3) {
                type = excel;
            } else if (fileType == 4) {
                type = ppt;
            } else if (fileType == 5) {
                type = txt;
            } else if (fileType == 6) {
                type = apk;
            } else if (fileType == 7) {
                type = rar;
            } else if (fileType == 8) {
                type = zip;
            } else if (fileType == 9) {
                type = audio;
            } else if (fileType == 11) {
                type = isGif ?
                        gif :
                        image;
            } else if (fileType == 12) {
                type = video;
            } else {
                type = other;
            }

            chooser = new Intent(Intent.ACTION_VIEW);
            chooser.setDataAndType(uri, type);
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The interstitial is requested before launching, and this happens for every type that
            // reaches this point.
            InterstitialHelper.showAd();
            context.startActivity(chooser);
        } catch (ActivityNotFoundException exception) {
            activity.isActionRunning=false;
            Toast.makeText(activity.getApplicationContext(), 
                           activity.getString(2131952072), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the destination and any missing parent folders, then copies all source bytes in one
     * transferFrom call. It returns true only if the channels opened and the transfer did not
     * throw. The media scan of the destination runs even when the copy failed.
     */
    public boolean copyFile(File source, File destination) throws IOException {
        if (!destination.getParentFile().exists()) {
            destination.getParentFile().mkdirs();
        }
        if (!destination.exists()) {
            destination.createNewFile();
        }
        FileChannel sourceChannel = null;
        FileChannel destChannel = null;
        boolean result = false;
        try {
            sourceChannel = new FileInputStream(source).getChannel();
            destChannel = new FileOutputStream(destination).getChannel();
            destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sourceChannel != null) {
                sourceChannel.close();
            }
            if (destChannel != null) {
                destChannel.close();
            }
        }
        MediaScannerConnection.scanFile(this, new String[] {destination.getAbsolutePath()}
                , null, new ScanCompletedListener(0));
        return result;
    }

    /**
     * Copies source into destination/fileName. For a directory, the folder is recreated and each
     * child is copied recursively with a null callback and type -123. Only the file branch sets
     * success, so each file's source is deleted after its own successful copy, while the source
     * directories themselves are left in place.
     */
    public void copyFileOrDirectory(String source, String destination
            , String fileName, CopyCallback callback, int fileType) {
        try {
            File src = new File(source);
            File dst = new File(destination, fileName);
            boolean success = false;
            if (src.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!dst.exists()) {
                        dst.mkdirs();
                    }
                    String[] files = src.list();
                    int len = files.length;
                    for (int i = 0; i < len; i++) {
                        copyFileOrDirectory(new File(src, files[i]).getPath()
                                , dst.getPath()
                                , new File(src, files[i]).getName()
                                , null
                                , -123

                        );
                    }
                } else {
                    if (!dst.exists()) {
                        dst.mkdirs();
                    }
                    String[] files = src.list();
                    int len = files.length;
                    for (int i = 0; i < len; i++) {
                        copyFileOrDirectory(new File(src, files[i]).getPath()
                                , dst.getPath()
                                , new File(src, files[i]).getName()
                                , null
                                , -123

                        );
                    }
                }

            } else {
                success = copyFile(src, dst);
            }
            if (success) {
                deleteFileTree(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it closes only when code dismisses it. The
     * dismiss listener is given this activity.
     */
    public void showProgressDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(2131558483, null);

        builder.setView(view);
        percentText = view.findViewById(2131362594
        );
        countText = view.findViewById(2131362935
        );
        deleteProgress = view.findViewById(2131362794
        );
        TextView titleBar = view.findViewById(2131362124
        );
        titleBar.setText(message);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color
                .transparent
        );
        progressDialog.setCancelable(false);
        progressDialog.show();


        progressDialog.setOnDismissListener(new ProgressDismissListener(this, 1));
    }

    /**
     * Handles the results of screens launched from here, using request codes set at those call
     * sites: 2342 for locate, 4986 for the image viewer, 1821 and 1822 for rescans, and 7951 for
     * settings.
     */
    public void onActivityResult(int i, int i_2, Intent intent) {
        super.onActivityResult(i, i_2, intent);
        if (i == 2342

        ) {
            if (adapter.flagUnused) {
                enterSearchMode();
            } else {
                resetToolbarNormal();
            }
            // Another screen may have changed the tile setting, so the adapter mode, padding,
            // layout manager and toolbar icon are reapplied only when they no longer match it.
            if (appSettings.isTileMode() != adapter.gridMode) {
                if (appSettings.isTileMode()) {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(2131363000
                        ).setIcon(2131231294

                        );
                    }
                    adapter.setGridMode(true);
                    recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(2131363000
                        ).setIcon(2131231295

                        );
                    }
                    adapter.setGridMode(false);
                    recyclerView.setPadding(0, 0, 0, bottomPadding);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        }
        if (i == 4986

        ) {
            if (i_2 == RESULT_OK) {
                if (intent != null) {
                    // Paths deleted inside the image viewer are removed from both lists when
                    // filtering, and from adapter.items otherwise. Each inner loop runs backwards
                    // so removing index k does not shift entries not yet checked.
                    if (intent.getSerializableExtra("deletedList") != null) {
                        ArrayList deletedList = (ArrayList<String>) intent.getSerializableExtra("deletedList");
                        if (adapter.filteredItems != null) {
                            for (int j = 0; j < deletedList.size(); j++) {

                                for (int k = adapter.filteredItems.size() - 1; k >= 0; k--) {
                                    if (((String) deletedList.get(j)).equals(adapter.filteredItems.get(k).filePath)) {
                                        adapter.filteredItems.remove(k);
                                    }
                                }
                            }

                            for (int j = 0; j < deletedList.size(); j++) {

                                for (int k = adapter.items.size() - 1; k >= 0; k--) {
                                    if (((String) deletedList.get(j)).equals(adapter.items.get(k).filePath)) {
                                        adapter.items.remove(k);
                                    }
                                }
                            }


                        } else {
                            for (int j = 0; j < deletedList.size(); j++) {

                                for (int k = adapter.items.size() - 1; k >= 0; k--) {
                                    if (((String) deletedList.get(j)).equals(adapter.items.get(k).filePath)) {
                                        adapter.items.remove(k);
                                    }
                                }
                            }


                        }
                        adapter.notifyDataSetChanged();

                        if (adapter.flagUnused) {
                            enterSearchMode();
                        } else {
                            resetToolbarNormal();
                        }
                        // The empty view follows adapter.items, even when a filter is active.
                        if (adapter.items.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
        if (i == 1821

        ) {
            // A positive result reloads the list through ScanThread with the loading bar shown.
            // Any other result just restores the search or normal toolbar.
            if (i_2 == RESULT_OK) {
                getApplicationContext();
                loadingBar.setVisibility(View.VISIBLE);
                new ScanThread(this).start();
            } else {
                if (adapter.flagUnused) {
                    enterSearchMode();
                } else {
                    resetToolbarNormal();
                }
            }
        }
        if (i == 1822

        ) {
            if (i_2 == RESULT_OK) {
                getApplicationContext();
                loadingBar.setVisibility(View.VISIBLE);
                new ScanThread(this).start();
            } else {
                if (adapter.flagUnused) {
                    enterSearchMode();
                } else {
                    resetToolbarNormal();
                }
            }
        }
        if (i == 7951

        ) {
            // The screen is closed when the language differs from the one captured in onCreate.
            if (!appSettings.getLanguage().equals(startStorageKey)) {
                finish();
            }
        }
    }

    /**
     * Back goes one level at a time. It closes search when no selection is active, then ends
     * selection mode while keeping search if it was open, and finally unbinds the service and
     * finishes the activity.
     */
    public void onBackPressed() {
        if (adapter.flagUnused && !adapter.selectionMode) {
            adapter.flagUnused = false;
            searchInput.setText("");
            searchInput.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);

            if (filteredItems.size() == 0) {
                setEmptyMenu(optionsMenu);
            } else {
                setNormalMenu(optionsMenu);
            }
        } else {
            if (adapter.selectionMode) {
                if (adapter.flagUnused) {
                    enterSearchMode();
                } else {
                    resetToolbarNormal();
                }

            } else {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                finish();
            }
        }
    }

    public void onResume() {
        super.onResume();
        // Returning from any launched screen releases the guard, including launches that left it
        // set.
        isActionRunning = false;
    }

    /**
     * Copy of the selection (selection bar): a bottom sheet offers internal storage and, when
     * present, the SD card; FavouriteDialogTask checks the free space for the selected size and
     * opens the chosen screen as the destination. Written in the style of ApkActivity's storage
     * sheet.
     */
    public void showStorageSheet() {
        // Does nothing unless selection mode is active and no other action is running. The total
        // size of checked items in the visible list is passed as the space requirement. For
        // example, checked files of 1.5 MB and 2.5 MB require 4 MB.
        if (isActionRunning || !adapter.selectionMode) {
            return;
        }
        isActionRunning = true;
        double selectedSize = 0;
        for (FileItem2 item : adapter.filteredItems != null ? adapter.filteredItems : adapter.items) {
            if (item.isFileChecked) {
                selectedSize += item.fileSize;
            }
        }
        final double requiredSize = selectedSize;
        final com.google.android.material.bottomsheet.BottomSheetDialog storageSheet =
                new com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.BottomSheetDialog);
        storageSheet.setContentView(R.layout.bottom_sheet_storage);
        RelativeLayout sdCardLayout = storageSheet.findViewById(R.id.card_layout);
        TextView sdCardDetails = storageSheet.findViewById(R.id.card_det);
        RelativeLayout internalLayout = storageSheet.findViewById(R.id.store_layout);
        TextView internalDetails = storageSheet.findViewById(R.id.store_det);
        internalDetails.setText(StorageUtils.formatExternalStorageSummary());
        if (StorageUtils.hasRemovableStorage(this)) {
            sdCardLayout.setVisibility(View.VISIBLE);
            sdCardDetails.setText(StorageUtils.formatRemovableStorageSummary(this));
        } else {
            sdCardLayout.setVisibility(View.GONE);
        }
        internalLayout.setOnClickListener(v -> {
            // The dismiss listener is removed before the sheet is dismissed, so choosing a
            // destination keeps the guard set while FavouriteDialogTask runs.
            storageSheet.setOnDismissListener(null);
            storageSheet.dismiss();
            new app.handlers.FavouriteDialogTask(this, false, requiredSize, new Intent(getApplicationContext(), StorageActivity.class)).run();
        });
        sdCardLayout.setOnClickListener(v -> {
            storageSheet.setOnDismissListener(null);
            storageSheet.dismiss();
            new app.handlers.FavouriteDialogTask(this, true, requiredSize, new Intent(getApplicationContext(), SdCardActivity.class)).run();
        });
        // Closing the sheet without a choice releases the guard.
        storageSheet.setOnDismissListener(d -> isActionRunning = false);
        storageSheet.show();
    }

    /**
     * Shows the list as a grid (after a rename, FavouriteDeleteTask), as the layout toggle does.
     */
    public void loadGrid() {
        // Applies grid padding and the grid manager. It does not change the adapter's mode, so
        // callers must already have set it.
        recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Shows the list as rows (after a rename, FavouriteDeleteTask), as the layout toggle does.
     */
    public void loadList() {
        // Applies row padding and the linear manager. Like loadGrid, it leaves the adapter's mode
        // to the caller.
        recyclerView.setPadding(0, 0, 0, bottomPadding);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Shows the embedded picture of the playing file in the player bar and hides the placeholder.
     * When there is no picture, it shows the placeholder and a default image. Any read error is
     * printed and leaves the current art unchanged.
     */
    public void loadAlbumArt(Uri uri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getApplicationContext(), uri);
            byte[] albumArtData = retriever.getEmbeddedPicture();
            retriever.release();

            if (albumArtData != null && albumArtData.length > 0) {
                albumPlaceholder.setVisibility(View.GONE);
                Bitmap albumBitmap = BitmapFactory.decodeByteArray(
                        albumArtData, 0, albumArtData.length);
                albumArt.setImageBitmap(albumBitmap);
            } else {
                albumPlaceholder.setVisibility(View.VISIBLE);
                albumArt.setImageResource(
                 2131231028
                        );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
