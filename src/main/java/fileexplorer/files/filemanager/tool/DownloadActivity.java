package fileexplorer.files.filemanager.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.files.FileListAdapter3;

import app.callbacks.CopyCallback;

import operations.FileOperation;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import handlers.BannerAdListener;
import handlers.CancelClickListener;
import handlers.CheckToggleListener;
import handlers.DeleteConfirmListener;
import handlers.DeleteDialogDismissListener;
import handlers.DetailsDismissListener;
import handlers.DialogCancelClickListener;
import handlers.DismissClickListener;
import handlers.DownloadFilesThread;
import handlers.GifLoadListener;
import handlers.ItemMovedRunnable;
import handlers.LoadFilesThread;
import handlers.MediaScanListener;
import handlers.OpenStorageThread;
import handlers.OpenStorageWithPermissionThread;
import handlers.RenameClickListener;
import handlers.RenameDismissListener;
import handlers.RenameFocusListener;
import handlers.ShareRunnable;
import handlers.VideoLoadListener;

import app.listeners.SelectionListener;
import app.menus.MenuUtils;

import app.model.FileItem2;

import scan.ScanItem;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import app.storage.StorageUtils;

import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The sort popup registers this activity as its item-click listener, so onMenuItemClick handles
 * both the four sort entries and the favourite, details, locate and rename entries.
 */
public class DownloadActivity extends fileexplorer.files.filemanager.tool.BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Passed to the adapter when it is built; onBackPressed checks its size to choose the home or
     * the browse menu, and the details dialog reads audio file paths from it by the selected
     * position.
     */
    public ArrayList<FileItem2> fileList;
    /**
     * Read by the favourite action, which matches each entry's filePath against fileAdapter.items;
     * nothing in this class adds to it.
     */
    public ArrayList<FileItem2> selectedFiles;
    public static final int NO_FLAGS = 0;
    public ProgressBar loadingBar;
    public RelativeLayout noRecLayout;
    public LinearLayout bottomLayout;
    public RecyclerView recyclerView;
    public FileListAdapter3 fileAdapter;
    public RelativeLayout shareLayout, copyLayout, cutLayout, deleteLayout, extraLayout;
    public AppPreferences sortPrefs;
    public AppCompatImageView clearSearchIcon;
    public EditText searchEditText;
    public RelativeLayout searchLayout;
    public Toolbar toolbar;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    /**
     * isActionLocked is a re-entry guard: each UI action sets it before it starts and clears it
     * when it finishes or when its dialog, popup or sheet is dismissed, and onResume clears it
     * too. isProcessing is set while a worker thread is counting or changing files, and taps, long
     * presses, search, view and sort are ignored while it is true.
     */
    public boolean isProcessing, isActionLocked;
    /**
     * Replaced by a new sheet only when no sheet is showing, so a second tap on copy or cut while
     * one is open does not stack sheets.
     */
    public DownloadBottomSheetDialog storageSheet;
    /**
     * Bottom padding for both layouts; grid mode also puts half of it on the left and right.
     */
    public int listPadding;
    /**
     * Null until onCreateOptionsMenu runs; every show and hide helper below checks for null before
     * touching it.
     */
    public Menu optionsMenu;
    /**
     * Created by showDeleteProgressDialog together with the three progress views below; deleteFile
     * and deleteSelectedFiles write to those views from posted runnables, so the dialog has to
     * exist first.
     */
    public AlertDialog deleteProgressDialog;
    public TextView progressPercentText, progressTotalText;
    public ProgressBar deleteProgressBar;
    /**
     * Counts files removed in the current delete run; it goes up once per deleteFile runnable on
     * the UI thread and is reset to 0 when a run starts and when its dialog is dismissed.
     */
    public int deletedCount;
    public ManagerDataBase database;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Created at most once, on the first time the online and all-scanned checks in onCreate both
     * pass.
     */
    public AdView bannerAd;
    public FrameLayout adContainer;
    public View adSpacer;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Wires up views, layout managers, the adapter with its selection callbacks, the bottom bar
     * actions and the search box, then checks scan records on a worker thread before deciding on a
     * banner ad. Files are not loaded here; loading begins when the options menu is created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        listPadding = getResources().getDimensionPixelSize(R.dimen._10sdp);
        database = ManagerDataBase.getInstance(this);
        isActionLocked = false;
        isProcessing = false;
        sortPrefs = AppPreferences.getInstance(this);
        sortPrefs.prefs.getString("DOWNLOAD_SORT_TYPE_KEY", "default");
        adSpacer = findViewById(R.id.tp_view_);
        shimmerLayout = findViewById(R.id.shimmer_view_container);
        adContainer = findViewById(R.id.fl_adplaceholder);
        searchEditText = findViewById(R.id.searchEditText);
        searchLayout = findViewById(R.id.search_layout);
        clearSearchIcon = findViewById(R.id.cross_icon);
        sortPrefs = AppPreferences.getInstance(this);
        noRecLayout = findViewById(R.id.no_rec_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        loadingBar = findViewById(R.id.progBar);
        shareLayout = findViewById(R.id.r1);
        copyLayout = findViewById(R.id.r2);
        cutLayout = findViewById(R.id.r3);
        deleteLayout = findViewById(R.id.r4);
        extraLayout = findViewById(R.id.r5);
        // The bottom action bar stays hidden until a long press or select-all enters selection
        // with at least one item checked.
        bottomLayout.setVisibility(View.GONE);
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fileList = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        // The fast scroller's thumb drawable follows the dark-mode preference, and with auto-hide
        // disabled the scrollbar stays on screen instead of fading after scrolling.
        FastScrollerBuilder decoration = new FastScrollerBuilder(recyclerView);
        decoration.setTrackDrawable(getResources().getDrawable(R.drawable.line));
        decoration.setThumbDrawable(sortPrefs.isDarkMode() ? getResources().getDrawable(R.drawable.ic_scroll_dark) : getResources().getDrawable(R.drawable.ic_scroll_white));
        decoration.disableScrollbarAutoHide();
        decoration.build();
        // Both managers are built once and swapped on the same RecyclerView whenever the view mode
        // changes, so each keeps its own scroll state.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        // Grid mode pads left and right by half of listPadding and the bottom by all of it; with
        // listPadding of 20 px that gives 10, 0, 10, 20. List mode pads only the bottom.
        if (sortPrefs.isTileMode()) {
            recyclerView.setPadding(listPadding / 2, 0, listPadding / 2, listPadding);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, listPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        // The adapter receives the shared fileList and the current tile mode; its
        // SelectionListener callbacks below keep the toolbar title, the bottom bar and the options
        // menu in step with what is checked.
        fileAdapter = new FileListAdapter3(fileList, getApplicationContext(), false, sortPrefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemLongClick(int pos) {
                // Ignored while a worker job runs or another action holds the lock; the lock is
                // set only for the duration of this synchronous update.
                if (!isProcessing && !isActionLocked) {
                    // A long press enters selection mode with the pressed item already selected,
                    // so the title starts at 1. During a search the bar is hidden but flagUnused
                    // stays set, so leaving selection returns to the search.
                    isActionLocked = true;
                    (fileAdapter.filteredItems != null ? fileAdapter.filteredItems.get(pos) : fileAdapter.items.get(pos)).isFileChecked = true;
                    fileAdapter.setSelectionMode(true);
                    if (!fileAdapter.flagUnused) {
                        toolbar.setNavigationIcon(R.drawable.ic_close);
                        toolbar.setTitle("1 " + getString(R.string.selected));
                    } else {
                        searchEditText.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(R.drawable.ic_close);
                        toolbar.setTitle("1 " + getString(R.string.selected));
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                    // optionsMenu can still be null here if the menu has not been created; the
                    // helper then does nothing.
                    showSelectMenu(optionsMenu);
                    isActionLocked = false;
                }
            }

            @Override
            public void onSelectionChanged() {
                // Recounts over the list being shown (filteredItems during a search) and syncs the
                // title, bottom bar and menu. When every shown item is selected, the menu offers
                // unselect-all instead of select-all.
                if (!isActionLocked) {
                    isActionLocked = true;
                    // The count runs over whichever list is on screen, so during a search items
                    // hidden by the filter are not counted even if they are checked.
                    int selCount = 0;
                    if (fileAdapter.filteredItems != null) {
                        for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                            if (fileAdapter.filteredItems.get(i).isFileChecked) {
                                selCount++;
                            }
                        }
                    } else {
                        for (int i = 0; i < fileAdapter.getItemCount(); i++) {
                            if (fileAdapter.items.get(i).isFileChecked) {
                                selCount++;
                            }
                        }
                    }
                    toolbar.setTitle(selCount + " " + getString(R.string.selected));
                    // With zero checked the bar hides but selection mode stays on, so the title
                    // reads "0 selected" until back or close leaves it.
                    if (selCount == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    if (selCount == fileAdapter.getItemCount()) {
                        showUnselectMenu(optionsMenu);
                    } else {
                        showSelectMenu(optionsMenu);
                    }
                    isActionLocked = false;
                }
            }

            // This screen never offers paste, so every call returns false.
            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemClick(int pos) {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_FILE_TAP", null);
                if (!isProcessing && fileAdapter != null && !isActionLocked) {
                    // A section header row (isSectionHeader) is not opened; any other tap opens
                    // the file.
                    if (!fileAdapter.isSectionHeader(pos)) {
                        // The lock stays set after a viewer or installer is launched; onResume
                        // clears it when the user comes back, and openFile clears it when no app
                        // can handle the file.
                        isActionLocked = true;
                        FileItem2 baseFile = fileAdapter.filteredItems != null ? fileAdapter.filteredItems.get(pos) : fileAdapter.items.get(pos);
                        String path = baseFile.filePath;
                        // FileProvider turns the path into a content URI under the app's provider
                        // authority, which must match the one declared for this app; getUriForFile
                        // throws for a path outside the provider's configured roots, and nothing
                        // here catches that.
                        final Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", new File(path));

                        // From Android O, category 6, which queryDownloadedFiles assigns to the
                        // APK MIME type, goes to the package installer; on older versions APKs go
                        // through openFile with the same MIME type instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (baseFile.fileType == 6) {
                                Intent promptInstall = new Intent(Intent.ACTION_INSTALL_PACKAGE).setDataAndType(contentUri,
                                        "application/vnd.android.package-archive");
                                // EXTRA_NOT_UNKNOWN_SOURCE marks the request as not coming from an
                                // unknown source, and the read grant lets the installer open the
                                // content URI.
                                promptInstall.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(promptInstall);
                                // Turns off the app-open-ad preference, as openFile also does
                                // after launching a viewer.
                                sortPrefs.setShowAppOpenAd(false);
                            } else {
                                // An image path that contains ".gif" anywhere, for example
                                // "clip.gif.png", is opened as image/gif; every other image is
                                // opened as image/jpeg.
                                if (baseFile.fileType == 11 && path.toString().contains(".gif")) {
                                    openFile(DownloadActivity.this, contentUri, getApplicationContext(), baseFile.fileType, true);
                                } else {
                                    openFile(DownloadActivity.this, contentUri, getApplicationContext(), baseFile.fileType, false);
                                }
                            }
                        } else {
                            if (baseFile.fileType == 11 && path.toString().contains(".gif")) {
                                openFile(DownloadActivity.this, contentUri, getApplicationContext(), baseFile.fileType, true);
                            } else {
                                openFile(DownloadActivity.this, contentUri, getApplicationContext(), baseFile.fileType, false);
                            }
                        }
                    }
                }
            }

            // Per-item menu taps do nothing on this screen.
            @Override
            public void onItemMenuClick(int pos) {
            }
        }, 7);
        recyclerView.setAdapter(fileAdapter);
        // Share runs ShareRunnable on a new thread; this listener sets the lock but never clears
        // it, and onResume does.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_SHARE_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    new Thread(new ShareRunnable(DownloadActivity.this)).start();
                }
            }
        });
        // copyLayout passes true and cutLayout passes false, which decides which storage-opening
        // runnable the sheet starts; the lock is cleared when the sheet is dismissed.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_COPY_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    showStorageSheet(true);
                }
            }
        });
        cutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_CUT_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    showStorageSheet(false);
                }
            }
        });
        // Counting and the SD card check run on a worker thread, and only the dialog is built on
        // the UI thread afterwards.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_DELETE_CLICK", null);
                if (isActionLocked) return;
                isActionLocked = true;
                new Thread(new Runnable() {
                    public void run() {
                        isProcessing = true;
                        isActionLocked = true;
                        // Becomes true when any checked item's path contains the removable storage
                        // root; with three items checked and one of them on the card, the dialog
                        // shows the SD card layout instead of the recycle bin choice.
                        boolean isSdCard = false;
                        if (StorageUtils.hasRemovableStorage(DownloadActivity.this)) {
                            String sdCardPath = StorageUtils.getRemovableStoragePath(DownloadActivity.this);
                            if (fileAdapter.filteredItems != null) {
                                for (int i = 0; i < fileAdapter.filteredItems.size(); i++) {
                                    if (fileAdapter.filteredItems.get(i).isFileChecked && fileAdapter.filteredItems.get(i).filePath.contains(sdCardPath)) {
                                        isSdCard = true;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < fileAdapter.items.size(); i++) {
                                    if (fileAdapter.items.get(i).isFileChecked && fileAdapter.items.get(i).filePath.contains(sdCardPath)) {
                                        isSdCard = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The count drives the dialog text; one item gets the single-file wording,
                        // anything else, including zero, gets the plural.
                        int count = 0;
                        if (fileAdapter.filteredItems != null) {
                            for (int i = 0; i < fileAdapter.filteredItems.size(); i++) {
                                if (fileAdapter.filteredItems.get(i).isFileChecked) {
                                    count = count + 1;
                                }
                            }
                        } else {
                            for (int i = 0; i < fileAdapter.items.size(); i++) {
                                if (fileAdapter.items.get(i).isFileChecked) {
                                    count = count + 1;
                                }
                            }
                        }
                        final int finalCount = count;
                        final boolean finalSdCard = isSdCard;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalCount == 1) {
                                    showDeleteDialog(finalCount, finalSdCard, true);
                                } else {
                                    showDeleteDialog(finalCount, finalSdCard, false);
                                }
                                isProcessing = false;
                            }
                        });
                    }
                }).start();
            }
        });
        // The "more" button's handling lives in DownloadMoreMenuClickListener, which receives this
        // activity.
        extraLayout.setOnClickListener(new DownloadMoreMenuClickListener(this));
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher below with an empty query, which also clears
                // filteredItems and hides this icon.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fileAdapter != null) {
                    fileAdapter.getFilter().filter(s.toString());
                    // Filtering runs first. An empty query then sets filteredItems to null, so
                    // every filteredItems-or-items lookup in this class falls back to items.
                    if (s.length() == 0) {
                        fileAdapter.filteredItems = null;
                        clearSearchIcon.setVisibility(View.GONE);
                    } else {
                        clearSearchIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Showing and hiding the soft keyboard follows the search box's focus, so moving focus
        // away also closes the keyboard.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm2.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm2.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        // Scan records are read off the UI thread; only the result is handed back to it for the ad
        // setup.
        new Thread() {
            public void run() {
                List<ScanItem> items = database.scanDao().getAll();
                // remain turns true if any record is not scanned. With no records at all it stays
                // false, so the ad path below still runs.
                boolean remain = false;
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).scanned) {
                        remain = true;
                    }
                }
                final boolean unscanned = remain;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!unscanned) {
                            // Only Wi-Fi or cellular connections count as online
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                                    .getSystemService(CONNECTIVITY_SERVICE);
                            boolean isConnected = true;
                            // From Android M the active network's transports are checked; older
                            // versions fall back to NetworkInfo's type. An active Ethernet-only
                            // network, for example, leaves isConnected false.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                if (capabilities == null
                                        || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    isConnected = false;
                                }
                            } else {
                                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                                if (activeNetworkInfo == null
                                        || activeNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE
                                        && activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                                    isConnected = false;
                                }
                            }
                            // The null check keeps a second pass from adding another AdView to the
                            // container.
                            if (isConnected && bannerAd == null) {
                                bannerAd = new AdView(DownloadActivity.this);
                                adContainer.addView(bannerAd);
                                bannerAd.setAdUnitId(getString(R.string.admob_file_screen_banner));

                                AdRequest adRequest1 = new AdRequest.Builder().build();

                                Display display = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = new DisplayMetrics();
                                display.getMetrics(outMetrics);

                                float density = outMetrics.density;

                                float adWidthPixels = outMetrics.widthPixels;

                                // The adaptive banner width is in dp: a 1080-pixel-wide screen at
                                // density 3.0 gives 360.
                                int adWidth = (int) (adWidthPixels / density);
                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(DownloadActivity.this, adWidth);

                                bannerAd.setAdSize(adSize);
                                bannerAd.loadAd(adRequest1);

                                // While the request runs, the shimmer placeholder and the spacer
                                // show and the ad container stays hidden; BannerAdListener
                                // receives the load events.
                                shimmerLayout.setVisibility(View.VISIBLE);
                                adContainer.setVisibility(View.GONE);
                                adSpacer.setVisibility(View.VISIBLE);

                                bannerAd.setAdListener(new BannerAdListener(DownloadActivity.this));
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Moves one file into a new, randomly named folder under RecycleBinState.recycleBinDir, records it in
     * the database with deleteId and deleteTime, then updates the adapter on the UI thread. pos
     * indexes filteredItems during a search, items otherwise.
     */
    public static void moveToRandomFolder(DownloadActivity activity, FileItem2 baseFile, File file, int pos) {
        Random rand = new Random();
        // The three random numbers are joined in decimal: the first lies in 3921 to 6920, the
        // second in 2134 to 3133, the third in 2821 to 4820, so the folder name always has 12
        // digits, for example 5000, 2500 and 3500 give "500025003500".
        int rewriteAttrCount = rand.nextInt(3000) + 3921;
        int r2 = rand.nextInt(1000) + 2134;
        int r3 = rand.nextInt(2000) + 2821;
        StringBuilder builder = new StringBuilder();
        builder.append(rewriteAttrCount);
        builder.append(r2);
        builder.append(r3);
        String folderLocation = builder.toString();
        // The digits are appended to recycleBinDir with no separator added, so the folder lands
        // inside the bin directory only when recycleBinDir ends with one.
        String path = RecycleBinState.recycleBinDir + folderLocation;
        File newFile = new File(path);
        // If a folder with the same random name already exists, the method returns before touching
        // the file or the database.
        if (!newFile.exists()) {
            newFile.mkdirs();
        } else {
            return;
        }
        String filePath = file.getPath();
        // The file's original parent path is recreated under the new folder, e.g. recycleBinDir +
        // "400025003000" + "/storage/emulated/0/Download". If that directory already exists, the
        // method returns without moving the file.
        String shedTestLocation = path + filePath.substring(0, filePath.lastIndexOf("/"));
        File checkDir = new File(shedTestLocation);
        if (checkDir.exists()) {
            return;
        }
        // Any existing record for the path is deleted first so that the insert below stores a
        // single fresh row carrying the bin fields; pos must index the same list the caller used.
        if (activity.fileAdapter.filteredItems != null) {
            if (activity.database.favFileDao().getByPath(activity.fileAdapter.filteredItems.get(pos).filePath) != null) {
                activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.fileAdapter.filteredItems.get(pos).filePath));
            }
        } else {
            if (activity.database.favFileDao().getByPath(activity.fileAdapter.items.get(pos).filePath) != null) {
                activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(activity.fileAdapter.items.get(pos).filePath));
            }
        }
        // deleteId links the record to the numbered bin folder, and deleteTime is the move time in
        // milliseconds since the epoch.
        baseFile.deleteId = folderLocation;
        baseFile.isFileFav = false;
        baseFile.deleteTime = System.currentTimeMillis();
        activity.database.favFileDao().insertAll(baseFile);
        // copyFileOrDir deletes the source after copying, so this is a move. The copy keeps
        // baseFile.fileName inside the recreated parent folder.
        activity.copyFileOrDir(baseFile.filePath, new File(shedTestLocation).getAbsolutePath(), baseFile.fileName, null, 0);
        // A file still in place was not moved, so its record is dropped and the row stays.
        if (new File(baseFile.filePath).isFile()) {
            activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(baseFile.filePath));
            return;
        }
        // pos1 stays -1 without a search; with one, the filtered index is mapped to its index in
        // items before the UI runnable changes either list.
        int pos1 = -1;
        if (activity.fileAdapter.filteredItems != null) {
            pos1 = activity.fileAdapter.mapToSourceIndex(pos);
        }
        activity.runOnUiThread(new ItemMovedRunnable(activity, pos, pos1));
    }

    /**
     * Builds the confirmation dialog from three inputs: the keep-deleted-files preference, whether
     * any checked item is on the SD card, and whether exactly one item is checked. Only with
     * keeping on and no SD card item does the text offer the recycle bin; for four items it joins
     * R.string.move, " 4 " and R.string.files_to_recycle_bin. In every other case it asks the
     * plain delete question.
     */
    public final void showDeleteDialog(int selCount, boolean sdCardExists, boolean isSingleFile) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().
                inflate(R.layout.dialog_delete, null);
        dialogBuilder.setView(dialogView);
        RelativeLayout sdCardLayout = dialogView.findViewById(R.id.sd_card_layout);
        RelativeLayout permanentLayout = dialogView.findViewById(R.id.perm_layout);
        AppCompatImageView checkImg = dialogView.findViewById(R.id.check_img);
        Button deleteBut = dialogView.findViewById(R.id.delete_but);
        Button cancelBut = dialogView.findViewById(R.id.cancel_but);
        TextView subTv = dialogView.findViewById(R.id.sub_delete_tv);
        String subStr;
        if (sortPrefs.isKeepDeletedFiles()) {
            if (!sdCardExists) {
                if (isSingleFile) {
                    subStr = getString(R.string.move_one_to_recycle_bin);
                } else {
                    subStr = getString(R.string.move) + " " + selCount + " " + getString(R.string.files_to_recycle_bin);
                }
            } else {
                if (!isSingleFile) {
                    subStr = getString(R.string.do_want_to_del_these_files);
                } else {
                    subStr = getString(R.string.do_you_want_to_delete_this_file);
                }
            }
        } else {
            if (!isSingleFile) {
                subStr = getString(R.string.do_want_to_del_these_files);
            } else {
                subStr = getString(R.string.do_you_want_to_delete_this_file);
            }
        }
        subTv.setText(subStr);
        // The permanent-delete row appears only in the recycle-bin case, the SD card row only when
        // keeping is on and a card item is checked, and both are hidden when keeping is off.
        if (sortPrefs.isKeepDeletedFiles()) {
            if (!sdCardExists) {
                sdCardLayout.setVisibility(View.GONE);
                permanentLayout.setVisibility(View.VISIBLE);
            } else {
                sdCardLayout.setVisibility(View.VISIBLE);
                permanentLayout.setVisibility(View.GONE);
            }
        } else {
            sdCardLayout.setVisibility(View.GONE);
            permanentLayout.setVisibility(View.GONE);
        }
        AlertDialog dialog = dialogBuilder.create();
        // A transparent window background leaves the inflated layout's own background as the
        // dialog's visible shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array lets CheckToggleListener flip the value and DeleteConfirmListener
        // read its current state when delete is pressed; it starts false to match the unchecked
        // box image.
        boolean[] isCheckVisible = new boolean[1];
        isCheckVisible[0] = false;//unchecked
        checkImg.setImageResource(R.drawable.ic_box_unchecked);
        dialog.show();
        checkImg.setOnClickListener(new CheckToggleListener(isCheckVisible, checkImg));
        deleteBut.setOnClickListener(new DeleteConfirmListener(this, sdCardExists, isCheckVisible, dialog));
        cancelBut.setOnClickListener(new CancelClickListener(dialog));
        dialog.setOnDismissListener(new DeleteDialogDismissListener(this));
    }

    /**
     * Deletes depth-first: children go first, then the entry itself. From Android R every entry is
     * removed with File.delete. Below R, entries whose path contains the SD card root are removed
     * through FileOperation and return early, and all others use File.delete. A null listFiles()
     * result, as for an unreadable directory, throws inside the loop and is caught and printed, so
     * that entry and anything after it in that call are left in place.
     */
    public final void deleteRecursive(File fileOrDirectory) {
        // Checked again on every recursive call, not once per tree.
        boolean sdCardExists = StorageUtils.hasRemovableStorage(DownloadActivity.this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteRecursive(child);
                    }
                }
            } else {
                String path = fileOrDirectory.getPath();
                if (sdCardExists) {
                    // Below R, entries on the SD card go through FileOperation and return early; all
                    // others reach the File.delete at the end.
                    if (path.contains(StorageUtils.getRemovableStoragePath(DownloadActivity.this))) {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteRecursive(child);
                            }
                        }
                        FileOperation.fromFile(fileOrDirectory, false, DownloadActivity.this).delete();
                        return;
                    } else {
                        if (fileOrDirectory.isDirectory()) {
                            for (File child : fileOrDirectory.listFiles()) {
                                deleteRecursive(child);
                            }
                        }
                    }
                } else {
                    if (fileOrDirectory.isDirectory()) {
                        for (File child : fileOrDirectory.listFiles()) {
                            deleteRecursive(child);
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
     * Removes one file and then posts its removal from the adapter lists, together with a progress
     * step, to the UI thread. deleteSelectedFiles calls it on a worker thread with indices in
     * descending order, so removing pos never shifts an index that is still to come.
     */
    public final void deleteFile(File fileOrDirectory, int pos) {

        boolean sdCardExists = StorageUtils.hasRemovableStorage(DownloadActivity.this);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The MediaStore row whose DATA column equals the absolute path is deleted first;
                // the exists() check then covers a file that is still on disk after its row is
                // gone.
                getApplicationContext().getContentResolver().delete(
                        MediaStore.Files.getContentUri("external")
                        , MediaStore.Images.Media.DATA + "=?"
                        , new String[]{fileOrDirectory.getAbsolutePath()});

                if (fileOrDirectory.exists()) {
                    fileOrDirectory.delete();
                }
            } else {
                // Below R the same MediaStore delete runs on every path; only the way a leftover
                // file is removed differs between SD card and other storage.
                String path = fileOrDirectory.getPath();
                if (sdCardExists) {
                    if (path.contains(StorageUtils.getRemovableStoragePath(DownloadActivity.this))) {
                        getApplicationContext().getContentResolver().delete(
                                MediaStore.Files.getContentUri("external")
                                , MediaStore.Images.Media.DATA + "=?"
                                , new String[]{fileOrDirectory.getAbsolutePath()});

                        if (fileOrDirectory.exists()) {
                            // Below R, files on the SD card go through FileOperation instead of
                            // File.delete; elsewhere the plain delete is used.
                            FileOperation.fromFile(fileOrDirectory, false, DownloadActivity.this).delete();
                        }
                    } else {
                        getApplicationContext().getContentResolver().delete(
                                MediaStore.Files.getContentUri("external")
                                , MediaStore.Images.Media.DATA + "=?"
                                , new String[]{fileOrDirectory.getAbsolutePath()});

                        if (fileOrDirectory.exists()) {
                            fileOrDirectory.delete();
                        }
                    }
                } else {
                    getApplicationContext().getContentResolver().delete(
                            MediaStore.Files.getContentUri("external")
                            , MediaStore.Images.Media.DATA + "=?"
                            , new String[]{fileOrDirectory.getAbsolutePath()});

                    if (fileOrDirectory.exists()) {
                        fileOrDirectory.delete();
                    }
                }
            }

            // pos must index the same list the caller iterated: filteredItems during a search,
            // items otherwise. Any stored favourite or bin row for the path is dropped as well.
            if (fileAdapter.filteredItems != null) {
                if (database.favFileDao().getByPath(fileAdapter.filteredItems.get(pos).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(fileAdapter.filteredItems.get(pos).filePath));
                }
            } else {
                if (database.favFileDao().getByPath(fileAdapter.items.get(pos).filePath) != null) {
                    database.favFileDao().delete(database.favFileDao().getByPath(fileAdapter.items.get(pos).filePath));
                }
            }

            // The index in items is looked up here on the worker thread, before the posted
            // runnable removes the item from filteredItems, so both indices refer to the same
            // file. It stays -1 when no search is active, and the runnable then touches items
            // only.
            int newPos = -1;
            if (fileAdapter.filteredItems != null) {
                newPos = fileAdapter.mapToSourceIndex(pos);
            }

            final int finalNewPos = newPos;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fileAdapter.filteredItems != null) {
                        if (fileAdapter.filteredItems.size() > 0) {
                            if (pos >= 0 && pos < fileAdapter.filteredItems.size()) {
                                fileAdapter.filteredItems.remove(pos);
                            }
                        }
                        if (fileAdapter.items.size() > 0) {
                            if (finalNewPos >= 0 && finalNewPos < fileAdapter.items.size()) {
                                fileAdapter.items.remove(finalNewPos);
                            }
                        }
                    } else {
                        if (fileAdapter.items.size() > 0) {
                            if (pos >= 0 && pos < fileAdapter.items.size()) {
                                fileAdapter.items.remove(pos);
                            }
                        }
                    }
                    // The percent text truncates: 3 of 8 deleted gives 37.5, shown as "37%". The
                    // runnables are posted in order from one worker thread, so the count climbs
                    // one step at a time up to the total.
                    deletedCount++;
                    deleteProgressBar.setProgress(deletedCount);
                    progressTotalText.setText(deletedCount + "/" + deleteProgressBar.getMax());
                    int val = (int) ((((float) deletedCount) / deleteProgressBar.getMax()) * 100);
                    progressPercentText.setText(val + "%");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries MediaStore Files for rows whose path contains the Downloads directory but does not
     * match a deeper path two levels below it, newest first by date_added. Each row gets a
     * category from its MIME type and is dropped when the file is missing, lies in the recycle
     * bin, is hidden while hidden files are off, is on the SD card below R without a saved tree
     * path, or has no MIME type. Returns an empty list when the cursor is null.
     */
    public final ArrayList<FileItem2> queryDownloadedFiles(Context context) {
        ArrayList<FileItem2> downloadedFiles = new ArrayList<>();
        String sdCardPath = StorageUtils.getRemovableStoragePath(this);
        boolean sdCardExists = StorageUtils.hasRemovableStorage(this);
        String col1 = MediaStore.Images.ImageColumns.MIME_TYPE;
        String col2 = MediaStore.MediaColumns.DATE_ADDED;
        String col3 = MediaStore.MediaColumns.DATE_MODIFIED;
        String col4 = MediaStore.MediaColumns.DISPLAY_NAME;
        String col5 = MediaStore.MediaColumns.TITLE;
        String col6 = MediaStore.MediaColumns.SIZE;
        String col7 = MediaStore.MediaColumns.DATA;
        String col8 = MediaStore.Video.Media.DURATION;

        String[] PROJECTION = new String[]{MediaStore.Images.ImageColumns._ID, col1, col2, col3, col4, col5, col6, col7, col8};

        String downloadFolderStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        String sortOrder = "date_added DESC";

        // With Downloads at /storage/emulated/0/Download, ".../Download/a.pdf" passes both
        // patterns, ".../Download/sub/b.pdf" fails the NOT LIKE pattern, and a row for
        // ".../Download/sub" itself passes and is kept only if it has a MIME type.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
                "_data LIKE ? AND _data NOT LIKE ? ", new String[]{"%" + downloadFolderStr + "%", "%" + downloadFolderStr + "/%/%"}, sortOrder);

        if (cursor != null) {
            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
            int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
            int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            while (cursor.moveToNext()) {
                try {
                    int category;

                    Uri.withAppendedPath(MediaStore.Files.getContentUri("external"), cursor.getString(idIndex));
                    category = -1;

                    // dataPath holds the MIME type column, not a path; the path is read from
                    // dataIndex further down.
                    String dataPath = cursor.getString(mimeTypeIndex);
                    long dateAddedTime = cursor.getLong(dateAddedIndex);
                    long dateModifiedTime = cursor.getLong(dateModifiedIndex);
                    long duration = cursor.getLong(durationIndex);

                    // category stays -1 only when the MIME type is null; any non-null type not
                    // listed falls to 15, so the -1 checks below drop only rows without a MIME
                    // type.
                    if (dataPath != null) {
                        if (dataPath.equals("application/pdf")) {
                            category = 1;
                        } else if (dataPath.equals("application/msword") ||
                                dataPath.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                            category = 2;
                        } else if (dataPath.equals("application/vnd.ms-excel") ||
                                dataPath.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                            category = 3;
                        } else if (dataPath.equals("application/vnd.ms-powerpoint") ||
                                dataPath.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                            category = 4;
                        } else if (dataPath.equals("text/plain")) {
                            category = 5;
                        } else if (dataPath.equals("application/vnd.android.package-archive")) {
                            category = 6;
                        } else if (dataPath.equals("application/vnd.rar") ||
                                dataPath.equals("application/x-rar-compressed")) {
                            category = 7;
                        } else if (dataPath.equals("application/zip") || dataPath.equals("application/x-zip-compressed") || dataPath.equals("multipart/x-zip")) {
                            category = 8;
                        } else if (dataPath.equals("audio/mpeg") || dataPath.equals("audio/mp4") || dataPath.equals("audio/x-wav") || dataPath.equals("audio/amr") || dataPath.equals("audio/amr-wb") || dataPath.equals("audio/ogg") || dataPath.equals("application/ogg") || dataPath.equals("audio/aac") || dataPath.equals("audio/aac-adts") || dataPath.equals("audio/x-matroska") || dataPath.equals("audio/midi") || dataPath.equals("audio/sp-midi") || dataPath.equals("audio/imelody")) {
                            category = 9;
                        } else if (dataPath.equals("image/jpeg") || dataPath.equals("image/gif") || dataPath.equals("image/png") || dataPath.equals("image/x-ms-bmp") || dataPath.equals("image/vnd.wap.wbmp") || dataPath.equals("image/webp")) {
                            category = 11;
                        } else if (dataPath.equals("video/mpeg") || dataPath.equals("video/mp4") || dataPath.equals("video/3gpp") || dataPath.equals("video/3gpp2") || dataPath.equals("video/x-matroska") || dataPath.equals("video/webm") || dataPath.equals("video/mp2ts") || dataPath.equals("video/avi")) {
                            category = 12;
                        } else {
                            category = 15;//generic file type for other mime types
                        }
                    }

                    // A null DATA value makes the File constructor throw, which the per-row catch
                    // turns into a skipped row.
                    File downloadedFile = new File(cursor.getString(dataIndex));

                    String durationStr = null;

                    if (downloadedFile.exists()) {
                        // Files under RecycleBinState.recycleBinDir, where moveToRandomFolder puts removed
                        // files, never appear in this list.
                        if (downloadedFile.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {
                            continue;
                        }
                        // Only videos, category 12, get a formatted duration; every other row
                        // passes null.
                        if (category == 12) {
                            durationStr = FormatUtils.formatDuration(duration);
                        }

                        // Both branches apply the same SD card and category rules; the
                        // hidden-files-off branch first drops names that File.isHidden reports,
                        // such as ".nomedia".
                        if (sortPrefs.isShowHiddenFile() == true) {
                            if (sdCardExists) {
                                if (downloadedFile.getAbsolutePath().contains(sdCardPath)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (category == -1) {
                                            continue;
                                        }
                                        // MediaStore's DATE_ADDED and DATE_MODIFIED are in
                                        // seconds, so both are multiplied by 1000 to get
                                        // milliseconds. A null size string makes parseDouble
                                        // throw, and the row is skipped by the catch. The
                                        // favourite flag comes from a database lookup on the path
                                        // for each row.
                                        FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                                cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                                false, false, 0, "", null, durationStr);
                                        downloadedFiles.add(downloadableFile);
                                    } else {
                                        // Below R, an SD card file is listed only when
                                        // getSdCardTreePath() returns something other than "default".
                                        if (sortPrefs.getSdCardTreePath().equals("default") || category == -1) {
                                            continue;
                                        }
                                        FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                                cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                                false, false, 0, "", null, durationStr);
                                        downloadedFiles.add(downloadableFile);
                                    }
                                } else {
                                    if (category == -1) {
                                        continue;
                                    }
                                    FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                            cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                            false, false, 0, "", null, durationStr);
                                    downloadedFiles.add(downloadableFile);
                                }
                            } else {
                                if (category == -1) {
                                    continue;
                                }
                                FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                        cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                        false, false, 0, "", null, durationStr);
                                downloadedFiles.add(downloadableFile);
                            }
                        } else {
                            if (downloadedFile.isHidden()) {
                                continue;
                            }
                            if (sdCardExists) {
                                if (downloadedFile.getAbsolutePath().contains(sdCardPath)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (category == -1) {
                                            continue;
                                        }
                                        FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                                cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                                false, false, 0, "", null, durationStr);
                                        downloadedFiles.add(downloadableFile);
                                    } else {
                                        if (sortPrefs.getSdCardTreePath().equals("default") || category == -1) {
                                            continue;
                                        }
                                        FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                                cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                                false, false, 0, "", null, durationStr);
                                        downloadedFiles.add(downloadableFile);
                                    }
                                } else {
                                    if (category == -1) {
                                        continue;
                                    }
                                    FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                            cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                            false, false, 0, "", null, durationStr);
                                    downloadedFiles.add(downloadableFile);
                                }
                            } else {
                                if (category == -1) {
                                    continue;
                                }
                                FileItem2 downloadableFile = new FileItem2(downloadedFile.getName(), category, dateAddedTime * 1000, dateModifiedTime * 1000,
                                        cursor.getString(dataIndex), Double.parseDouble(cursor.getString(sizeIndex)), 0, 0, database.favFileDao().getByPath(cursor.getString(dataIndex)) != null,
                                        false, false, 0, "", null, durationStr);
                                downloadedFiles.add(downloadableFile);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            cursor.close();

            // The retriever is released after the loop; an IOException from release is only
            // printed.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downloadedFiles;
    }

    /**
     * Request 2342 comes back from the locate screen: selection mode ends, keeping the search bar
     * if it was open, and if the saved tile-mode preference no longer matches the adapter's
     * gridMode, the icon, padding, adapter and layout manager are switched to match the
     * preference.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2342) {
            if (fileAdapter.flagUnused) {
                resetToolbarWithSearch();
            } else {
                resetToolbar();
            }
            if (sortPrefs.isTileMode() != fileAdapter.gridMode) {
                if (sortPrefs.isTileMode()) {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.view).setIcon(R.drawable.ic_view_list);
                    }
                    fileAdapter.setGridMode(true);
                    recyclerView.setPadding(listPadding / 2, 0, listPadding / 2, listPadding);
                    // Setting the adapter again before changing the layout manager makes the
                    // RecyclerView rebuild its item views for the new mode.
                    recyclerView.setAdapter(fileAdapter);
                    recyclerView.setLayoutManager(gridLayoutManager);

                } else {
                    if (optionsMenu != null) {
                        optionsMenu.findItem(R.id.view).setIcon(R.drawable.ic_view_tile);
                    }
                    fileAdapter.setGridMode(false);
                    recyclerView.setPadding(0, 0, 0, listPadding);
                    recyclerView.setAdapter(fileAdapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        }

        // Requests 1819 and 1820 are handled the same way: on RESULT_OK the list reloads through
        // DownloadFilesThread with the progress bar shown; any other result leaves selection mode.
        if (requestCode == 1819) {
            if (resultCode == RESULT_OK) {
                loadingBar.setVisibility(View.VISIBLE);
                new DownloadFilesThread(this).start();
            }
            else {
                if (fileAdapter.flagUnused) {
                    resetToolbarWithSearch();
                } else {
                    resetToolbar();
                }
            }
        }

        if (requestCode == 1820) {
            if (resultCode == RESULT_OK) {
                loadingBar.setVisibility(View.VISIBLE);
                new DownloadFilesThread(this).start();
            } else {
                if (fileAdapter.flagUnused) {
                    resetToolbarWithSearch();
                } else {
                    resetToolbar();
                }
            }
        }
    }

    /**
     * Back works in three steps. An open search with no selection closes the search and clears the
     * query, then shows the home menu if fileList is empty and the browse menu otherwise. A
     * selection ends selection mode and keeps the search if one is open. Otherwise the back count
     * goes up while the app is not rated and the activity finishes.
     */
    @Override
    public final void onBackPressed() {
        if (fileAdapter.flagUnused && !fileAdapter.selectionMode) {
            fileAdapter.flagUnused = false;
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            if (fileList.size() == 0) {
                showHomeMenu(optionsMenu);
            } else {
                showBrowseMenu(optionsMenu);
            }
        } else {
            if (fileAdapter.selectionMode) {
                if (fileAdapter.flagUnused) {
                    resetToolbarWithSearch();
                } else {
                    resetToolbar();
                }
            } else {
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_BACK", null);

                if (!sortPrefs.isRated()) {
                    // The stored count is incremented before it is saved, so a stored 4 becomes 5.
                    int count = sortPrefs.getBackCount();
                    sortPrefs.setBackCount(++count);
                }

                finish();
            }
        }
    }

    /**
     * optionsMenu is assigned before the load thread starts, so the menu helpers it leads to have
     * a menu to update. LoadFilesThread receives the application context.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.others_menu, menu);
        optionsMenu = menu;
        Context context = getApplicationContext();
        loadingBar.setVisibility(View.VISIBLE);
        new LoadFilesThread(this, context).start();
        return true;
    }


    /**
     * Each handled item returns true. Search, view and sort need items on screen and ignore taps
     * while a job runs or the lock is held; select-all and unselect-all need only the lock to be
     * free.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The lock is left set while settings are open and is cleared by onResume on return.
        if (id == R.id.setting) {
            if (!isActionLocked) {
                isActionLocked = true;
                Intent settingsIntent = new Intent(DownloadActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
            }
            return true;
        }

        if (id == R.id.crown) {
            Toast.makeText(getApplicationContext(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            return true;
        }

        // flagUnused marks search mode: onBackPressed, the long-press handler and the reset
        // methods read it to decide whether the search bar should come back after selection.
        if (id == R.id.search) {
            mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_SEARCH_CLICK", null);
            if (!isProcessing && !isActionLocked) {
                isActionLocked = true;
                if (fileAdapter != null) {
                    if (fileAdapter.getItemCount() > 0) {
                        fileAdapter.flagUnused = true;
                        searchLayout.setVisibility(View.VISIBLE);
                        searchEditText.setVisibility(View.VISIBLE);
                        searchEditText.setText("");
                        searchEditText.setHint(getString(R.string.search));
                        searchEditText.requestFocus();
                        hideAllMenus(optionsMenu);
                    }
                }
                isActionLocked = false;
            }
            return true;
        }

        if (id == R.id.view) {
            mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_LIST_OR_TILE_CLICK", null);
            if (!isProcessing && !isActionLocked) {
                isActionLocked = true;
                if (fileAdapter != null) {
                    if (fileAdapter.getItemCount() > 0) {
                        // The branch is chosen from the saved preference, not from
                        // fileAdapter.gridMode; nothing in this method writes the preference
                        // itself.
                        if (sortPrefs.isTileMode()) {
                            item.setIcon(R.drawable.ic_view_tile);
                            fileAdapter.setGridMode(false);
                            recyclerView.setPadding(0, 0, 0, listPadding);
                            recyclerView.setAdapter(fileAdapter);
                            recyclerView.setLayoutManager(linearLayoutManager);
                        } else {
                            item.setIcon(R.drawable.ic_view_list);
                            fileAdapter.setGridMode(true);
                            recyclerView.setPadding(listPadding / 2, 0, listPadding / 2, listPadding);
                            recyclerView.setAdapter(fileAdapter);
                            recyclerView.setLayoutManager(gridLayoutManager);
                        }
                    }
                }
                isActionLocked = false;
            }
            return true;
        }

        if (id == R.id.sort) {
            mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_SORT_CLICK", null);
            if (!isProcessing && !isActionLocked) {
                isActionLocked = true;
                if (fileAdapter != null) {
                    if (fileAdapter.getItemCount() > 0) {
                        final View menuItemView = findViewById(R.id.sort);
                        PopupMenu popup = new PopupMenu(this, menuItemView, Gravity.END);
                        MenuInflater inflater1 = popup.getMenuInflater();
                        inflater1.inflate(R.menu.counters_overflow, popup.getMenu());

                        // The popup's items are indexed 0 name, 1 size, 2 date, 3 type, and the
                        // saved choice is coloured red; "default" or any value not listed
                        // highlights date.
                        String sort = sortPrefs.prefs.getString("DOWNLOAD_SORT_TYPE_KEY", "default");

                        if (sort.equals("name")) {
                            MenuItem item1 = popup.getMenu().getItem(0);
                            SpannableString spanString = new SpannableString(getString(R.string.name_));
                            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spanString.setSpan(redForegroundColorSpan, 0, spanString.length(), 0);
                            item1.setTitle(spanString);
                        } else if (sort.equals("type")) {
                            MenuItem item1 = popup.getMenu().getItem(3);
                            SpannableString spanString = new SpannableString(getString(R.string.type));
                            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spanString.setSpan(redForegroundColorSpan, 0, spanString.length(), 0);
                            item1.setTitle(spanString);
                        } else if (sort.equals("date")) {
                            MenuItem item1 = popup.getMenu().getItem(2);
                            SpannableString spanString = new SpannableString(getString(R.string.date));
                            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spanString.setSpan(redForegroundColorSpan, 0, spanString.length(), 0);
                            item1.setTitle(spanString);
                        } else if (sort.equals("size")) {
                            MenuItem item1 = popup.getMenu().getItem(1);
                            SpannableString spanString = new SpannableString(getString(R.string.size));
                            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spanString.setSpan(redForegroundColorSpan, 0, spanString.length(), 0);
                            item1.setTitle(spanString);
                        } else {
                            MenuItem item1 = popup.getMenu().getItem(2);
                            SpannableString spanString = new SpannableString(getString(R.string.date));
                            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spanString.setSpan(redForegroundColorSpan, 0, spanString.length(), 0);
                            item1.setTitle(spanString);
                        }
                        // While the popup is open the lock stays set; its dismiss listener clears
                        // it, and the else branches below clear it at once when no popup is shown.
                        popup.setOnMenuItemClickListener(this);
                        popup.show();
                        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu popupMenu) {
                                isActionLocked = false;
                            }
                        });
                    } else {
                        isActionLocked = false;
                    }
                } else {
                    isActionLocked = false;
                }
            }
            return true;
        }

        if (id == R.id.select_all) {
            mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_SELECT_ALL", null);
            if (!isActionLocked) {
                isActionLocked = true;
                fileAdapter.selectAll();
                showUnselectMenu(optionsMenu);
                // The title counts every shown item, for example "12 selected" when twelve rows
                // are on screen.
                toolbar.setTitle(fileAdapter.getItemCount() + " " + getString(R.string.selected));
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                isActionLocked = false;
            }
            return true;
        }

        if (id == R.id.un_select_all) {
            mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_UNSELECT_ALL", null);
            if (!isActionLocked) {
                isActionLocked = true;
                fileAdapter.clearSelection();
                showSelectMenu(optionsMenu);
                // Selection mode stays on after unselect-all, with the title at zero and the bar
                // hidden.
                toolbar.setTitle("0 " + getString(R.string.selected));
                bottomLayout.setVisibility(View.GONE);
                isActionLocked = false;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns from selection to plain browsing: back arrow, the downloads title, bar hidden,
     * selection cleared and the browse menu shown.
     */
    public final void resetToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.downloads));
        bottomLayout.setVisibility(View.GONE);
        fileAdapter.setSelectionMode(false);
        fileAdapter.clearSelection();
        showBrowseMenu(optionsMenu);
    }

    /**
     * Like resetToolbar but returns to the search state: the search bar comes back, every menu
     * item is hidden and the search box takes focus again.
     */
    public final void resetToolbarWithSearch() {
        searchEditText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.downloads));
        bottomLayout.setVisibility(View.GONE);
        fileAdapter.setSelectionMode(false);
        fileAdapter.clearSelection();
        hideAllMenus(optionsMenu);
        searchEditText.requestFocus();
    }

    /**
     * sortType is not read; fileAdapter.sortItems() does the sorting, after the caller has saved
     * the new type.
     */
    public final void refreshList(String sortType) {
        fileAdapter.sortItems();
    }

    /**
     * Shows the destination sheet for copy or cut. When a sheet is already showing the call does
     * nothing, and the lock set by the caller stays until that sheet is dismissed. isCopy chooses
     * OpenStorageWithPermissionThread, otherwise OpenStorageThread, for whichever storage row is
     * tapped.
     */
    public final void showStorageSheet(boolean isCopy) {
        if (storageSheet == null || !storageSheet.isShowing()) {
            storageSheet = new DownloadBottomSheetDialog(this);
            storageSheet.setContentView(R.layout.bottom_sheet_storage);
            View cardLayout = storageSheet.findViewById(R.id.card_layout);
            TextView sdCardTv = storageSheet.findViewById(R.id.card_det);
            View storeLayout = storageSheet.findViewById(R.id.store_layout);
            TextView storeTv = storageSheet.findViewById(R.id.store_det);
            storageSheet.findViewById(R.id.v2);
            // With removable storage present, the card row is shown from Android R onward, or
            // below R once an SD card tree path is saved; otherwise the card row keeps the
            // visibility its layout gives it.
            if (StorageUtils.hasRemovableStorage(this)) {
                storeTv.setText(StorageUtils.formatExternalStorageSummary());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !sortPrefs.getSdCardTreePath().equals("default")) {
                    cardLayout.setVisibility(View.VISIBLE);
                    sdCardTv.setText(StorageUtils.formatRemovableStorageSummary(DownloadActivity.this));
                }
            } else {
                cardLayout.setVisibility(View.GONE);
                storeTv.setText(StorageUtils.formatExternalStorageSummary());
            }

            // Each storage row starts its runnable on a new thread and then dismisses the sheet,
            // and that dismissal clears the lock.
            storeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent storageIntent = new Intent(getApplicationContext(), StorageActivity.class);
                    if (isCopy) {
                        Thread thread = new Thread(new OpenStorageWithPermissionThread(DownloadActivity.this, storageIntent));
                        thread.start();
                    } else {
                        Thread thread = new Thread(new OpenStorageThread(DownloadActivity.this, storageIntent));
                        thread.start();
                    }
                    if (storageSheet != null) {
                        storageSheet.dismiss();
                    }
                }
            });

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sdIntent = new Intent(getApplicationContext(), SdCardActivity.class);
                    if (isCopy) {
                        Thread thread = new Thread(new OpenStorageWithPermissionThread(DownloadActivity.this, sdIntent));
                        thread.start();
                    } else {
                        Thread thread = new Thread(new OpenStorageThread(DownloadActivity.this, sdIntent));
                        thread.start();
                    }
                    if (storageSheet != null) {
                        storageSheet.dismiss();
                    }
                }
            });

            storageSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isActionLocked = false;
                }
            });

            storageSheet.setOnKeyListener(new DownloadDialogKeyListener());
            storageSheet.show();
        }
    }

    /**
     * Sort entries save the new type through setDownloadSortType and then resort; the other
     * entries act only in selection mode and take the lock, releasing it at once when the
     * selection does not fit.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ad_to_fav:
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_ADD_FAV_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    if (fileAdapter.selectionMode) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isProcessing = true;
                                boolean isAdded = true;
                                // Add or remove is decided by comparing the menu item's current
                                // title with the add-to-favourites string; any other title
                                // removes.
                                if (item.getTitle().toString().equals(getString(R.string.add_to_favs))) {
                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        if (database.favFileDao().getByPath(selectedFiles.get(i).filePath) == null) {
                                            // For each checked path without a record, the matching
                                            // row in items gets isFileFav set and is inserted; the
                                            // inner loop stops at the first match, so a duplicated
                                            // path is stored once.
                                            for (int j = 0; j < fileAdapter.getItemCount(); j++) {
                                                if (fileAdapter.items.get(j).filePath.equals(selectedFiles.get(i).filePath)) {
                                                    FileItem2 favFile = fileAdapter.items.get(j);
                                                    favFile.isFileFav = true;
                                                    database.favFileDao().insertAll(favFile);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Removal clears the flag on the first matching row and
                                    // deletes the stored record for that path; paths without a
                                    // record are skipped.
                                    for (int i = 0; i < selectedFiles.size(); i++) {
                                        if (database.favFileDao().getByPath(selectedFiles.get(i).filePath) != null) {
                                            for (int j = 0; j < fileAdapter.getItemCount(); j++) {
                                                if (fileAdapter.items.get(j).filePath.equals(selectedFiles.get(i).filePath)) {
                                                    fileAdapter.items.get(j).isFileFav = false;
                                                    database.favFileDao().delete(database.favFileDao().getByPath(selectedFiles.get(i).filePath));
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    isAdded = false;
                                }
                                final boolean finalAdded = isAdded;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fileAdapter.flagUnused) {
                                            resetToolbarWithSearch();
                                        } else {
                                            resetToolbar();
                                        }
                                        if (finalAdded) {
                                            Toast.makeText(getApplicationContext(), getString(R.string.added_to_favs), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.removed_from_favs), Toast.LENGTH_SHORT).show();
                                        }
                                        isProcessing = false;
                                        isActionLocked = false;
                                    }
                                });
                            }
                        }).start();
                    } else {
                        isActionLocked = false;
                    }
                }
                return true;
            // R.id.data is the date entry and saves "date".
            case R.id.data:
                sortPrefs.setDownloadSortType("date");
                refreshList("date");
                return true;
            case R.id.details:
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_DETAILS_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    // Details open only in selection mode with exactly one item checked; the
                    // dialog's dismiss listener receives this activity.
                    if (fileAdapter.selectionMode && fileAdapter.isSingleSelected()) {
                        int pos = fileAdapter.getSelectedPosition();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_details, null);
                        dialogBuilder.setView(dialogView);
                        AppCompatImageView typeImage = dialogView.findViewById(R.id.type_image);
                        AppCompatImageView photoImage = dialogView.findViewById(R.id.photo_image);
                        AppCompatImageView playIcon = dialogView.findViewById(R.id.play_icon_img);
                        Button okBut = dialogView.findViewById(R.id.ok_but);
                        TextView fileNameTv = dialogView.findViewById(R.id.file_name_tv);
                        TextView sizeTv = dialogView.findViewById(R.id.tv_size_val);
                        TextView pathTv = dialogView.findViewById(R.id.tv_path_val);
                        TextView dateTv = dialogView.findViewById(R.id.tv_date);
                        TextView modifiedTv = dialogView.findViewById(R.id.tv_modified_val);
                        String name = fileAdapter.items.get(pos).fileName;
                        double size = fileAdapter.items.get(pos).fileSize;
                        String path = fileAdapter.items.get(pos).filePath;
                        int type = fileAdapter.items.get(pos).fileType;
                        // The modified time is turned into a long through its string form; both
                        // the date field and the modified field are formatted from it, one as the
                        // date alone and one with hours and minutes.
                        long time = Long.parseLong("" + fileAdapter.items.get(pos).modifiedTime);
                        String dateStr = new SimpleDateFormat("MMM dd,yyyy").format(time);
                        String modifiedStr = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(time);
                        fileNameTv.setText(name);
                        sizeTv.setText(FormatUtils.formatFileSize(size));
                        pathTv.setText(path);
                        dateTv.setText(dateStr);
                        modifiedTv.setText(modifiedStr);
                        if (type == 1) {
                            typeImage.setImageResource(R.drawable.ic_pdf_small);
                        } else if (type == 2) {
                            typeImage.setImageResource(R.drawable.ic_doc_small);
                        } else if (type == 3) {
                            typeImage.setImageResource(R.drawable.ic_xls_small);
                        } else if (type == 4) {
                            typeImage.setImageResource(R.drawable.ic_ppt_small);
                        } else if (type == 5) {
                            typeImage.setImageResource(R.drawable.ic_txt_small);
                        } else if (type == 6) {
                            // For an APK, the package info is read from the archive on disk, and
                            // setting sourceDir and publicSourceDir to that path lets loadIcon
                            // find the icon in a package that is not installed; if the archive
                            // cannot be parsed the generic APK icon is used.
                            String apkPath = fileAdapter.items.get(pos).filePath;
                            PackageManager packageManager = getPackageManager();
                            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                            if (packageArchiveInfo != null) {
                                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                                applicationInfo.sourceDir = apkPath;
                                applicationInfo.publicSourceDir = apkPath;
                                typeImage.setImageDrawable(applicationInfo.loadIcon(packageManager));
                            } else {
                                typeImage.setImageResource(R.drawable.ic_apk_small);
                            }
                        } else if (type == 7) {
                            typeImage.setImageResource(R.drawable.ic_rar_small);
                        } else if (type == 8) {
                            typeImage.setImageResource(R.drawable.ic_zip_small);
                        } else if (type == 9) {
                            // For audio the embedded cover art is decoded into a bitmap; when
                            // there is no picture or the retriever throws, the generic audio icon
                            // is shown. The path here comes from fileList, while the other fields
                            // come from fileAdapter.items.
                            Bitmap bitmap;
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                retriever.setDataSource(this, Uri.parse(fileList.get(pos).filePath));
                                byte[] embeddedPicture = retriever.getEmbeddedPicture();
                                if (embeddedPicture != null) {
                                    bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                                } else {
                                    bitmap = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                bitmap = null;
                            } finally {
                                try {
                                    retriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (bitmap != null) {
                                typeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                typeImage.setImageBitmap(bitmap);
                            } else {
                                typeImage.setImageResource(R.drawable.ic_mp3_small);
                            }
                        } else if (type == 10) {
                            typeImage.setImageResource(R.drawable.ic_folder_small);
                        } else if (type == 11) {
                            // Images and videos load into photoImage through Glide; typeImage is
                            // made INVISIBLE rather than GONE, so it still takes up its space in
                            // the layout.
                            photoImage.setVisibility(View.VISIBLE);
                            typeImage.setVisibility(View.INVISIBLE);
                            photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(fileAdapter.items.get(pos).filePath);
                            requestBuilder.listener(new GifLoadListener()).into(photoImage);
                        } else if (type == 12) {
                            photoImage.setVisibility(View.VISIBLE);
                            typeImage.setVisibility(View.INVISIBLE);
                            photoImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            // For video the play icon starts hidden, and VideoLoadListener
                            // receives it along with the load result.
                            playIcon.setVisibility(View.GONE);
                            RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(fileAdapter.items.get(pos).filePath);
                            requestBuilder.listener(new VideoLoadListener(playIcon)).into(photoImage);
                        } else {
                            typeImage.setImageResource(R.drawable.ic_unknown_file);
                        }
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        okBut.setOnClickListener(new DismissClickListener(dialog));
                        dialog.setOnDismissListener(new DetailsDismissListener(this));
                    } else {
                        isActionLocked = false;
                    }
                }
                return true;
            case R.id.locate:
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_LOCATE_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    if (fileAdapter.selectionMode && fileAdapter.isSingleSelected()) {
                        RecycleBinState.secondFragment = null;
                        // This screen is stored in RecycleBinState.secondFragment. StorageActivity
                        // opens at the file's parent folder and returns with request code 2342.
                        RecycleBinState.secondFragment = this;
                        FileItem2 locateFile = fileAdapter.items.get(fileAdapter.getSelectedPosition());
                        File file = new File(locateFile.filePath);
                        Intent locateIntent = new Intent(getApplicationContext(), StorageActivity.class);
                        // The parent directory is passed, so "/storage/emulated/0/Download/a.pdf"
                        // opens StorageActivity at "/storage/emulated/0/Download".
                        locateIntent.putExtra("locate_address", file.getParent());
                        startActivityForResult(locateIntent, 2342);
                    } else {
                        isActionLocked = false;
                    }
                }
                return true;
            case R.id.name:
                sortPrefs.setDownloadSortType("name");
                refreshList("name");
                return true;
            // Rename works on a single checked item; RenameClickListener receives the position and
            // the edit field, and the dialog's dismiss listener receives this activity.
            case R.id.rename:
                mFirebaseAnalytics.logEvent("DOWNLOAD_SCREEN_RENAME_CLICK", null);
                if (!isActionLocked) {
                    isActionLocked = true;
                    if (fileAdapter.selectionMode && fileAdapter.isSingleSelected()) {
                        int pos = fileAdapter.getSelectedPosition();
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rename, null);
                        dialogBuilder.setView(dialogView);
                        EditText editText = dialogView.findViewById(R.id.edit_text);
                        Button okBut = dialogView.findViewById(R.id.ok_but);
                        Button cancelBut = dialogView.findViewById(R.id.cancel_but);
                        AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        String fileName = fileAdapter.items.get(pos).fileName;
                        // The extension is cut at the last dot: "report.final.pdf" gives
                        // "report.final". A name whose first dot is at index 0, such as
                        // ".nomedia", stays whole, and a name with no dot is shown as it is.
                        editText.setText(fileName.indexOf(".") > 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
                        // The cursor starts at the end of the prefilled name.
                        editText.setSelection(editText.getText().length());
                        editText.setOnFocusChangeListener(new RenameFocusListener(dialog));
                        editText.requestFocus();
                        dialog.show();
                        okBut.setOnClickListener(new RenameClickListener(this, pos, editText, dialog));
                        cancelBut.setOnClickListener(new DialogCancelClickListener(dialog));
                        dialog.setOnDismissListener(new RenameDismissListener(this));
                    } else {
                        isActionLocked = false;
                    }
                }
                return true;
            case R.id.size:
                sortPrefs.setDownloadSortType("size");
                refreshList("size");
                return true;
            case R.id.type:
                sortPrefs.setDownloadSortType("type");
                refreshList("type");
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies a file or directory tree to destinationPath/name, then deletes sourcePath (a directory
     * only once it is empty), so every call is a move. listener and flag are not read. An
     * exception before deleteRecursive leaves the source in place and is only printed.
     */
    public final void copyFileOrDir(String sourcePath, String destinationPath, String name, CopyCallback listener, int flag) {
        try {
            File src = new File(sourcePath);
            // The destination is always destinationPath/name, so the moved entry keeps the name it
            // is given in its new parent.
            File dest = new File(destinationPath, name);
            if (src.isDirectory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!dest.exists()) {
                        dest.mkdir();
                    }
                    String[] files = src.list();
                    // src.list() returns null for an unreadable directory; the loop then throws,
                    // the catch prints it, and the source stays in place.
                    for (String file : files) {
                        String src1 = (new File(src, file)).getPath();
                        String dst1 = dest.getPath();
                        // Each child is copied and removed by the recursive call; this level
                        // deletes the source directory only if it is then empty.
                        copyFileOrDir(src1, dst1, (new File(src, file)).getName(), null, -123);
                    }
                } else {
                    if (!dest.exists()) {
                        dest.mkdir();
                    }
                    String[] files = src.list();
                    for (String file : files) {
                        String src1 = (new File(src, file)).getPath();
                        String dst1 = dest.getPath();
                        copyFileOrDir(src1, dst1, (new File(src, file)).getName(), null, -123);
                    }
                }
            } else {
                copyFile(src, dest);
            }
            // For a plain file src.list() returns null, so a copied file is always deleted; a
            // directory is deleted only if every child moved out, since any child left behind
            // keeps it non-empty.
            String[] remaining = src.list();
            if (remaining == null || remaining.length == 0) {
                deleteRecursive(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the destination's parent folders and the file if needed, copies the whole source
     * through FileChannel.transferFrom from position 0, closes both channels in finally even when
     * the copy throws, and only then asks the media scanner to index the new file. An IOException
     * reaches the caller without a scan.
     */
    public final void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            if (!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();

            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

        MediaScannerConnection.scanFile(this, new String[]{destFile.getAbsolutePath()}, null, new MediaScanListener());
    }

    /**
     * Each helper below sets every one of the seven items, so the result never depends on which
     * menu state came before. MenuUtils.setItemsVisible takes two id and visibility pairs per
     * call. This state, used when the list is empty, shows only settings.
     */
    public final void showHomeMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, true);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * Browsing shows search, view and sort; the view icon names the mode a tap switches to, so
     * tile mode shows the list icon.
     */
    public final void showBrowseMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, true, R.id.view, true);

            boolean isListContent = sortPrefs.isTileMode();
            menu.findItem(R.id.view).setIcon(isListContent ? R.drawable.ic_view_list : R.drawable.ic_view_tile);

            menu.findItem(R.id.sort).setVisible(true);
            MenuUtils.setItemsVisible(menu, R.id.select_all, false, R.id.un_select_all, false);
        }
    }

    /**
     * While some but not all shown items are checked, only select-all is visible.
     */
    public final void showSelectMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, true);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * When every shown item is checked, only unselect-all is visible.
     */
    public final void showUnselectMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(true);
        }
    }

    /**
     * Used during search, where the search bar replaces the menu.
     */
    public final void hideAllMenus(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    public static void openFile(DownloadActivity downloadActivity, Uri uri, Context context, int fileType, boolean isGif) {
        try {
            Intent fileIntent = new Intent(Intent.ACTION_VIEW);
            String mType = null;

            if (fileType == 1) {
                mType = "application/pdf";
            } else if (fileType == 2) {
                mType = "application/msword";
            } else if (fileType == 3) {
                mType = "application/vnd.ms-excel";
            } else if (fileType == 4) {
                mType = "application/vnd.ms-powerpoint";
            } else if (fileType == 5) {
                mType = "text/plain";
            } else if (fileType == 6) {
                mType = "application/vnd.android.package-archive";
            } else if (fileType == 7) {
                mType = "application/x-rar-compressed";
            } else if (fileType == 8) {
                mType = "application/zip";
            } else if (fileType == 9) {
                mType = "audio/x-wav";
            } else if (fileType == 11) {
                mType = isGif ? "image/gif" : "image/jpeg";
            } else if (fileType == 12) {
                mType = "video/*";
            } else {
                mType = "*/*";
            }

            fileIntent.setDataAndType(uri, mType);
            fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fileIntent);

            downloadActivity.sortPrefs.setShowAppOpenAd(false);
        } catch (ActivityNotFoundException e) {
            downloadActivity.isActionLocked = false;
            Toast.makeText(downloadActivity.getApplicationContext(), downloadActivity.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Permanently deletes every selected item on a worker thread while the progress dialog counts
     * up. The dialog is shown before the selectionMode check runs.
     */
    public final void deleteSelectedFiles() {
        deletedCount = 0;
        showDeleteProgressDialog(getString(R.string.deleting_files_));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileAdapter.selectionMode) {
                    isProcessing = true;
                    // The checked items are counted first so the bar's maximum is known before the
                    // first deleteFile runnable arrives; that runnable is posted ahead of every
                    // removal.
                    int count = 0;
                    if (fileAdapter.filteredItems != null) {
                        for (int i = 0; i < fileAdapter.filteredItems.size(); i++) {
                            if (fileAdapter.filteredItems.get(i).isFileChecked) {
                                count = count + 1;
                            }
                        }
                    } else {
                        for (int i = 0; i < fileAdapter.items.size(); i++) {
                            if (fileAdapter.items.get(i).isFileChecked) {
                                count = count + 1;
                            }
                        }
                    }

                    final int total = count;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteProgressBar.setProgress(deletedCount);
                            deleteProgressBar.setMax(total);
                            progressTotalText.setText(deletedCount + "/" + deleteProgressBar.getMax());
                            int val = (int) ((((float) deletedCount) / deleteProgressBar.getMax()) * 100);
                            progressPercentText.setText(val + "%");
                        }
                    });

                    if (fileAdapter.filteredItems != null) {
                        // The loop runs from the last index down, so each removal at i leaves
                        // every lower index, still to be visited, pointing at the same file.
                        for (int i = fileAdapter.filteredItems.size() - 1; i >= 0; i--) {
                            FileItem2 baseFile = fileAdapter.filteredItems.get(i);
                            if (baseFile.isFileChecked) {
                                File file = new File(baseFile.filePath);
                                deleteFile(file, i);
                            }
                        }
                    } else {
                        for (int i = fileAdapter.items.size() - 1; i >= 0; i--) {
                            FileItem2 baseFile = fileAdapter.items.get(i);
                            if (baseFile.isFileChecked) {
                                File file = new File(baseFile.filePath);
                                deleteFile(file, i);
                            }
                        }
                    }

                    // This runnable is posted after every deleteFile runnable from the same
                    // thread, so it runs once all removals and progress steps are done.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fileAdapter.flagUnused) {
                                resetToolbarWithSearch();
                            } else {
                                resetToolbar();
                            }

                            // The empty-list layout follows items, not the filtered list, so it
                            // shows only when nothing is left at all.
                            if (fileAdapter.items.size() == 0) {
                                noRecLayout.setVisibility(View.VISIBLE);
                            } else {
                                noRecLayout.setVisibility(View.GONE);
                            }

                            if (deleteProgressDialog != null) {
                                // The dialog stays on screen for one second after the last update;
                                // its dismissal runs the listener that clears the lock.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        deleteProgressDialog.dismiss();
                                        deleteProgressDialog = null;
                                        deletedCount = 0;
                                    }
                                }, 1000);
                            }
                            isProcessing = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Inflates the progress dialog and stores its percent text, total text and bar in the fields
     * that the delete runnables update. The dialog cannot be cancelled with back or an outside
     * tap, and dismissing it clears isActionLocked.
     */
    public final void showDeleteProgressDialog(String subStr) {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        dialogBuilder.setView(dialogView);
        progressPercentText = dialogView.findViewById(R.id.per_tv);
        progressTotalText = dialogView.findViewById(R.id.total_tv);
        deleteProgressBar = dialogView.findViewById(R.id.sp_progressbar);
        TextView dialogTv = dialogView.findViewById(R.id.delete_tv);
        dialogTv.setText(subStr);
        deleteProgressDialog = dialogBuilder.create();
        deleteProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.show();
        deleteProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isActionLocked = false;
            }
        });
    }

    /**
     * Clears the lock whenever the screen comes back, which ends actions left locked after
     * launching a viewer, installer, share or settings.
     */
    @Override
    public final void onResume() {
        super.onResume();
        isActionLocked = false;
    }

    /**
     * onCreate looks up its views right after super.onCreate, so this layout must already be in
     * place by then.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.activity_download;
    }

    /**
     * Does nothing for this screen.
     */
    @Override
    public final void init() {
    }
}
