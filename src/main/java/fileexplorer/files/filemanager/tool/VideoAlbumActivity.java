/*
 * Lists the device's video folders as albums and lets the user search, select, inspect and delete
 * them, and opens a tapped album in VideoActivity. loadVideoAlbums builds the albums from
 * MediaStore rows grouped by bucket name. Loading is started from onCreateOptionsMenu through
 * MediaLoadTask, so the list stays empty until the menu exists. When VideoActivity returns,
 * onActivityResult patches the adapter's lists with the new file count and cover, or removes the
 * album. Two flags guard re-entry: isBusy covers taps, menus and dialogs, and isDeleting covers
 * the delete flow, whose counting and file work run on worker threads with every list change
 * posted back to the UI thread. moveToHiddenFolder, moveRecursively, copyFile and
 * deleteRecursively move files under the recycle-bin folder and record them in the database.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;


import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;







import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;


import app.util.PathUtils;
import app.actions.DeleteOrDetailsCloseClickListener;
import app.actions.CheckableIconClickListenerB;
import app.actions.DismissDialogClickListener;
import app.actions.DrawableTarget;
import app.actions.EmptyScanListener;
import app.callbacks.CopyCallback;
import app.files.FileListAdapter;
import app.listeners.SelectionListener;
import app.menus.MenuUtils;
import app.model.AlbumItem;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.StringConcat;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import operations.FileOperation;
import scan.ScanItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import handlers.AdLoadListener;
import handlers.CopyCutTask;
import handlers.VideoAlbumDeleteClickListener;
import handlers.DeleteDialogDismissListener;
import handlers.VideoAlbumDetailsDismissListener;
import handlers.MediaLoadTask;





/**
 * Screen listing video folders (albums) built from MediaStore. It supports search, multi-select, a
 * details dialog and deletion of whole albums, with adapter.filtered used in place of
 * adapter.items whenever a search filter is active.
 */
public class VideoAlbumActivity extends BaseActivity implements android.widget.PopupMenu.OnMenuItemClickListener {
    public static final int defaultPosition = 0;
    public FrameLayout adPlaceholder;
    /**
     * Holds adapter.items, the full album list, and adapter.filtered, which is non-null only while
     * the search query is non-empty. Handlers decide which list to read or edit from whether
     * filtered is null.
     */
    public FileListAdapter adapter;
    /**
     * This list is handed to the adapter at construction. onBackPressed reads its size to choose
     * the menu after closing search.
     */
    public ArrayList<AlbumItem> albums;
    public FirebaseAnalytics analytics;
    public AdView adView;
    /**
     * Bottom padding in pixels, taken from the _10sdp dimension and applied to the RecyclerView in
     * onCreate.
     */
    public int bottomPadding;
    public LinearLayout bottomLayout;
    /**
     * Created by showDeleteProgress and set back to null by the delayed dismiss at the end of
     * deleteSelectedFolders. The null check there keeps that dismiss from running on a dialog that
     * was never shown.
     */
    public AlertDialog deleteProgressDialog;
    public ProgressBar deleteProgressBar;
    /**
     * Counts the albums removed so far in the current deletion. Only runnables posted to the UI
     * thread increment it. deleteSelectedFolders and the delayed dismiss both reset it to zero.
     */
    public int deletedCount;
    public RelativeLayout deleteLayout;
    public RelativeLayout detailsLayout;
    public ManagerDataBase database;
    public EditText searchEditText;
    public RelativeLayout searchLayout;
    public AppCompatImageView crossIcon;
    public View adDivider;
    /**
     * Re-entrancy flag that most handlers set before acting. It is cleared when the work ends,
     * when a dialog or popup is dismissed, or in onResume after a launched screen returns. While
     * it is true, taps, long presses and most menu actions do nothing.
     */
    public boolean isBusy;
    /**
     * True while the delete count runs and during the worker in deleteSelectedFolders. Long press,
     * search and sort are ignored while it is set.
     */
    public boolean isDeleting;
    public LinearLayoutManager layoutManager;
    /**
     * Saved in onCreateOptionsMenu and null before that, which is why every apply*Menu method
     * checks for null.
     */
    public Menu optionsMenu;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public AppPreferences preferences;
    public RelativeLayout noRecordLayout;
    public ShimmerFrameLayout shimmerContainer;
    /**
     * The sort key currently applied. It is loaded from preferences in onCreate and compared with
     * the type_sort extra in onActivityResult to decide whether to re-sort.
     */
    public String sortType;
    /**
     * These two views and deleteProgressBar are bound by showDeleteProgress and updated by the
     * UI-thread runnables in deleteSelectedFolders, so showDeleteProgress has to run before any of
     * those updates.
     */
    public TextView percentTextView;
    public Toolbar toolbar;
    public TextView totalTextView;

    // Moves the file into a new randomly named folder under the hidden root and records it in the database
    public static void moveToHiddenFolder(VideoAlbumActivity activity, FileItem2 fileItem, File file) {
        Random random = new Random();
        // Each part has a fixed range: first from 3921 to 6920, second from 2134 to 3133, third
        // from 2821 to 4820. They are joined as decimal digits, so 4000, 2500 and 3000 give the
        // folder name 400025003000.
        int first = random.nextInt(3000) + 3921;
        int second = random.nextInt(1000) + 2134;
        int third = random.nextInt(2000) + 2821;
        String folderName = "" + first + "" + second + "" + third;
        String folderPath = StringConcat.concat(new StringBuilder(), RecycleBinState.recycleBinDir, folderName);
        File folder = new File(folderPath);
        // When a folder with the same random name already exists, nothing happens at all: no
        // record is written and the file is not moved.
        if (!folder.exists()) {
            folder.mkdirs();
            String path = file.getPath();
            // parentPath is the file's directory without the trailing slash; for
            // /sdcard/Movies/a.mp4 it is /sdcard/Movies. It is combined with the random folder
            // path to form the target directory.
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            File target = new File(PathUtils.concat(folderPath, parentPath));
            if (!target.exists()) {
                // Any record already stored for this path is removed first, so the insert below
                // leaves a single record for the path.
                if (activity.database.favFileDao().getByPath(fileItem.filePath) != null) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(fileItem.filePath));
                }
                // deleteId stores the random folder name, which is the only link from the record
                // to where the file now lives.
                fileItem.deleteId = folderName;
                fileItem.isFileChecked = false;
                fileItem.deleteTime = System.currentTimeMillis();
                // The record is written before the move starts and dropped again below when the
                // file stays in place.
                activity.database.favFileDao().insertAll(fileItem);
                // moveRecursively copies the file into the target directory under its own name and
                // then deletes the source. The original path keeps the file only when the copy
                // failed.
                activity.moveRecursively(fileItem.filePath, target.getAbsolutePath(), fileItem.fileName, null, 0);
                if (new File(fileItem.filePath).isFile()) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(fileItem.filePath));
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_album);
        analytics = FirebaseAnalytics.getInstance(this);
        bottomPadding = getResources().getDimensionPixelSize(R.dimen._10sdp);
        database = ManagerDataBase.getInstance(getApplicationContext());
        // Both guards start cleared. isBusy is cleared again in every onResume.
        isBusy = false;
        isDeleting = false;
        preferences = AppPreferences.getInstance(this);
        sortType = preferences.getVideosSortType();
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        adDivider = findViewById(R.id.tp_view_);
        searchEditText = findViewById(R.id.searchEditText);
        searchLayout = findViewById(R.id.search_layout);
        crossIcon = findViewById(R.id.cross_icon);
        bottomLayout = findViewById(R.id.bottom_layout);
        detailsLayout = findViewById(R.id.r1);
        deleteLayout = findViewById(R.id.r4);
        // The selection action bar stays hidden until a long press starts selection mode.
        bottomLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progBar);
        noRecordLayout = findViewById(R.id.no_rec_layout);
        toolbar = findViewById(R.id.my_toolbar);
        // The toolbar becomes the action bar, so the menu inflated in onCreateOptionsMenu appears
        // on it.
        setSupportActionBar(toolbar);

        // The navigation icon is a back arrow normally and a close icon in selection mode. Both go
        // through onBackPressed, which decides what to close.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        albums = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        // Fast scroller whose thumb drawable depends on the dark-mode preference. Auto-hide is
        // turned off, so the thumb stays visible.
        FastScrollerBuilder dividerItemDecoration = new FastScrollerBuilder(recyclerView);
        dividerItemDecoration.setTrackDrawable(getResources().getDrawable(R.drawable.line));
        dividerItemDecoration.setThumbDrawable(getResources().getDrawable(preferences.isDarkMode() ? R.drawable.ic_scroll_dark : R.drawable.ic_scroll_white));
        dividerItemDecoration.disableScrollbarAutoHide();
        dividerItemDecoration.build();
        // Albums are shown as a single-column list.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        new GridLayoutManager(getApplicationContext(), 2);

        recyclerView.setPadding(0, 0, 0, bottomPadding);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<AlbumItem> arrayList = albums;
        Context applicationContext = getApplicationContext();
        // The adapter is built around the albums list before any album is loaded; loading starts
        // in onCreateOptionsMenu. The listener below routes row taps, long presses and selection
        // changes back into this activity.
        adapter = new FileListAdapter(arrayList, this, 2, false, new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_FILE_TAP", null);
                // isBusy stops a second tap from launching VideoActivity twice. onResume clears it
                // when this screen is shown again.
                if (!isBusy) {
                    isBusy = true;
                    String str = null;
                    String str2 = null;
                    int filterPosition;
                    // A non-null adapter.filtered means a search is active, and the tapped position
                    // refers to the filtered list. indexOf maps it back to adapter.items.
                    if (adapter.filtered != null) {
                        AlbumItem album = adapter.filtered.get(position);
                        int index = adapter.items.indexOf(album);
                        str = adapter.items.get(index).name;
                        str2 = adapter.items.get(index).path;
                        // Example: with items [A, B, C] and the filter result [C], a tap on row 0
                        // gives index 2, so the intent carries adapter_position 2 and
                        // filter_position 0. Without a filter, filter_position is -1.
                        filterPosition = position;
                        position = index;
                    } else {
                        filterPosition = -1;
                        str = adapter.items.get(position).name;
                        str2 = adapter.items.get(position).path;
                    }
                    // RecycleBinState.firstFragment holds this activity while VideoActivity runs.
                    RecycleBinState.firstFragment = null;
                    RecycleBinState.firstFragment = VideoAlbumActivity.this;
                    Intent intent = new Intent(VideoAlbumActivity.this, VideoActivity.class);
                    intent.putExtra("name", str);
                    intent.putExtra("folder_path", str2);
                    intent.putExtra("adapter_position", position);
                    intent.putExtra("filter_position", filterPosition);
                    // onActivityResult matches request code 1324 to update the album's count,
                    // cover or sort after the folder screen returns.
                    startActivityForResult(intent, 1324);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press is ignored while a delete is running or while another action holds
                // isBusy.
                if (!isDeleting) {
                    if (!isBusy) {
                        isBusy = true;
                        // The pressed row is marked in whichever list is on screen, which is
                        // adapter.filtered while a search is active.
                        if (adapter.filtered != null) {
                            adapter.filtered.get(position).selected = true;
                        } else {
                            adapter.items.get(position).selected = true;
                        }
                        adapter.setSelectionMode(true);
                        // Both branches set the close icon and a title of one selected item. An
                        // open search bar is also hidden, and exitSearchMode shows it again when
                        // selection ends.
                        if (!adapter.active) {
                            toolbar.setNavigationIcon((int) R.drawable.ic_close);
                            toolbar.setTitle("1 " + getString(R.string.selected));
                        } else {
                            searchEditText.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                            toolbar.setNavigationIcon((int) R.drawable.ic_close);
                            toolbar.setTitle("1 " + getString(R.string.selected));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                        // The menu switches to the selection set, where select_all is offered.
                        applySelectMenu(optionsMenu);
                        isBusy = false;
                    }
                }
            }

            @Override
            public void onItemMenuClick(int position) {
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onSelectionChanged() {
                if (!isBusy) {
                    isBusy = true;
                    // Counts the selected rows in the list on screen. Both loops run up to
                    // adapter.getItemCount(), so the count is taken over the rows the adapter
                    // reports, filtered or not.
                    int count = 0;
                    if (adapter.filtered != null) {
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.filtered.get(i).selected) {
                                count = count + 1;
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < adapter.getItemCount(); i2++) {
                            if (adapter.items.get(i2).selected) {
                                count = count + 1;
                            }
                        }
                    }
                    // Example: 2 of 5 albums selected gives a title of 2 plus the selected label,
                    // a visible bottom bar and the select-all menu. Selecting all 5 switches to
                    // the un-select-all menu.
                    toolbar.setTitle(count + " " + getString(R.string.selected));
                    if (count == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    if (count == adapter.getItemCount()) {
                        applyAllSelectedMenu(optionsMenu);
                    } else {
                        applySelectMenu(optionsMenu);
                    }
                    isBusy = false;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_DELETE_CLICK", null);
                // Returns at once when another action holds isBusy. Otherwise isBusy is set here
                // and not cleared anywhere in this handler.
                if (isBusy) return;
                isBusy = true;
                // Counting runs on a worker thread, and only the dialog is shown back on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSingle;
                        isDeleting = true;
                        isBusy = true;
                        // isSingle ends up true when any selected album path contains the
                        // removable storage path. It is passed to showDeleteDialog as the SD flag,
                        // which switches the text from the recycle bin to plain deletion.
                        if (StorageUtils.hasRemovableStorage(VideoAlbumActivity.this)) {
                            String sdcardPath = StorageUtils.getRemovableStoragePath(VideoAlbumActivity.this);
                            if (adapter.filtered != null) {
                                isSingle = false;
                                for (int i = 0; i < adapter.filtered.size(); i++) {
                                    if (adapter.filtered.get(i).selected) {
                                        if (adapter.filtered.get(i).path.contains(sdcardPath)) {
                                            isSingle = true;
                                        }
                                    }
                                }
                            } else {
                                isSingle = false;
                                for (int i2 = 0; i2 < adapter.items.size(); i2++) {
                                    if (adapter.items.get(i2).selected) {
                                        if (adapter.items.get(i2).path.contains(sdcardPath)) {
                                            isSingle = true;
                                        }
                                    }
                                }
                            }
                        } else {
                            isSingle = false;
                        }
                        // The loop reuses count as its index and then overwrites it with the
                        // selected total. Example: 5 albums with 2 selected leave count at 5 after
                        // the loop and at 2 after the assignment.
                        int count = 0;
                        int selectedCount = 0;
                        if (adapter.filtered != null) {
                            int count2 = 0;
                            while (count < adapter.filtered.size()) {
                                if (adapter.filtered.get(count).selected) {
                                    count2++;
                                }
                                count++;
                                selectedCount = count2;
                            }
                            count = selectedCount;
                        } else {
                            int count2 = 0;
                            while (count < adapter.items.size()) {
                                if (adapter.items.get(count).selected) {
                                    count2++;
                                }
                                count++;
                                selectedCount = count2;
                            }
                            count = selectedCount;
                        }
                        final int count2 = count;
                        final boolean showSdcard = isSingle;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exactly one selected album picks the singular wording.
                                // isDeleting covers only the counting and is cleared once the
                                // dialog is shown.
                                if (count2 == 1) {
                                    showDeleteDialog(count2, showSdcard, true);
                                } else {
                                    showDeleteDialog(count2, showSdcard, false);
                                }
                                isDeleting = false;
                            }
                        });
                    }
                }).start();
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_DETAILS_CLICK", null);
                if (!isBusy) {
                    isBusy = true;
                    // Details need exactly one selected album. Otherwise isBusy is released and a
                    // toast asks for a single selection.
                    if (adapter.hasSingleSelection()) {
                        // The selected position indexes adapter.items directly, whether or not a
                        // filter is active.
                        int selectedPosition = adapter.findSelectedPosition();
                        Context context = VideoAlbumActivity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.album_details_dialog, null);
                        builder.setView(dialogView);


                        Button ok_button = (Button) dialogView.findViewById(R.id.ok_but);
                        TextView subfilesTV = dialogView.findViewById(R.id.file_name_tv);
                        TextView typeTV = dialogView.findViewById(R.id.tv_size_val);
                        TextView subfolderTV = dialogView.findViewById(R.id.tv_path_val);
                        ShapeableImageView iconIV = dialogView.findViewById(R.id.type_image);


                        TextView dateTV = dialogView.findViewById(R.id.tv_date);
                        TextView timeTV = dialogView.findViewById(R.id.tv_modified_val);

                        String currentName = adapter.items.get(selectedPosition).name;
                        double size = adapter.items.get(selectedPosition).size;
                        // The number shown is the size of the album's collected file list.
                        int subfoldersCount = adapter.items.get(selectedPosition).files.size();
                        // The value is formatted as epoch milliseconds. The first pattern gives
                        // month, day and year, and the second adds the time in 24-hour form.
                        long currentTimeStamp = Long.parseLong(adapter.items.get(selectedPosition).dateModified + "");
                        String date = new SimpleDateFormat("MMM dd,yyyy").format(Long.valueOf(currentTimeStamp));
                        String time = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(Long.valueOf(currentTimeStamp));
                        subfilesTV.setText(currentName);
                        typeTV.setText(FormatUtils.formatFileSize(size));
                        subfolderTV.setText(subfoldersCount + "");
                        dateTV.setText(date);
                        timeTV.setText(time);

                        // The cover gets a light grey border one _1sdp wide, with padding equal to
                        // that width on every side.
                        int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen._1sdp);
                        iconIV.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                        iconIV.setStrokeWidth(strokeWidth);
                        iconIV.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                        iconIV.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Glide loads the album's cover path into the dialog's image view.
                        Glide.with(context).load(adapter.items.get(selectedPosition).coverPath).listener(new DrawableTarget()).into(iconIV);
                        AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alertDialog.show();
                        // isBusy stays true while this dialog is open. The handler returns here,
                        // so the reset and toast below run only when no single album is selected.
                        ok_button.setOnClickListener(new DismissDialogClickListener(alertDialog));
                        alertDialog.setOnDismissListener(new VideoAlbumDetailsDismissListener(VideoAlbumActivity.this));
                        return;
                    }
                    isBusy = false;
                    Toast.makeText(getApplicationContext(), getString(R.string.select_a_single_file), Toast.LENGTH_SHORT).show();
                }
            }
        });
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text runs the TextWatcher with an empty query, which drops the
                // filter and hides this icon.
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (adapter != null) {
                    // The filter runs on every keystroke. An empty query then drops adapter.filtered
                    // so that all lists fall back to adapter.items.
                    app.files.FileListFilter albumFilter = new app.files.FileListFilter(adapter);
                    albumFilter.filter(charSequence.toString());
                    if (charSequence.length() == 0) {
                        adapter.filtered = null;
                        crossIcon.setVisibility(View.GONE);
                        return;
                    }
                    crossIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean z) {
                // Gaining focus shows the soft keyboard, and losing focus hides it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (z) {
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        // The scan table is read on a worker thread, while the network check and all ad view work
        // run back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                // The banner is requested only when every ScanItem row is marked scanned. Any
                // pending scan skips it for this screen.
                List<ScanItem> scanList = database.scanDao().getAll();
                boolean isPending = false;
                for (int i = 0; i < scanList.size(); i++) {
                    if (!scanList.get(i).scanned) {
                        isPending = true;
                    }
                }
                boolean finalIsPending = isPending;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalIsPending) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                            // isOnline stays true only when the active network has Wi-Fi or
                            // cellular transport. From API 23 the transports come from
                            // NetworkCapabilities, and below that from the legacy NetworkInfo
                            // type.
                            boolean isOnline = true;
                            if (Build.VERSION.SDK_INT >= 23) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                if (capabilities == null
                                        || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    isOnline = false;
                                }
                            } else {
                                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                if (networkInfo == null
                                        || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE
                                        && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                                    isOnline = false;
                                }
                            }
                            if (isOnline) {
                                // The null check keeps a single AdView in the placeholder even if
                                // this runs again.
                                if (adView == null) {
                                    adView = new AdView(VideoAlbumActivity.this);
                                    adPlaceholder.addView(adView);
                                    adView.setAdUnitId(getString(R.string.admob_file_screen_banner));
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    Display display = getWindowManager().getDefaultDisplay();
                                    DisplayMetrics outMetrics = new DisplayMetrics();
                                    display.getMetrics(outMetrics);

                                    // The adaptive banner width is in dp: pixel width divided by
                                    // density, truncated. Example: 1080 px at density 2.75 gives
                                    // 392.7, so 392.
                                    float density = outMetrics.density;
                                    float widthPixels = outMetrics.widthPixels;
                                    float widthDpi = widthPixels / density;
                                    int adWidth = (int) widthDpi;
                                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(VideoAlbumActivity.this, adWidth);

                                    adView.setAdSize(adSize);
                                    adView.loadAd(adRequest);
                                    // While the ad loads, the shimmer is shown and the placeholder
                                    // hidden. AdLoadListener receives this activity to handle the
                                    // load outcome.
                                    shimmerContainer.setVisibility(View.VISIBLE);
                                    adPlaceholder.setVisibility(View.GONE);
                                    adDivider.setVisibility(View.VISIBLE);
                                    adView.setAdListener(new AdLoadListener(VideoAlbumActivity.this));
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the inflated menu in optionsMenu for the apply*Menu methods and starts album
        // loading with the progress bar shown. Every call to this method starts another
        // MediaLoadTask.
        getMenuInflater().inflate(R.menu.others_menu, menu);
        optionsMenu = menu;
        Context applicationContext = getApplicationContext();
        progressBar.setVisibility(View.VISIBLE);
        new MediaLoadTask(VideoAlbumActivity.this, applicationContext).start();
        return true;
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only results from the VideoActivity launch (request 1324) that carry an intent are
        // handled. A null intent means there is nothing to update.
        if (i == 1324 && adapter != null && intent != null) {
            if (intent.getBooleanExtra("isCopyCut", false)) {
                // A copy or cut in the folder screen is handed to CopyCutTask with the progress
                // bar shown, instead of patching a single row here.
                progressBar.setVisibility(View.VISIBLE);
                new CopyCutTask(VideoAlbumActivity.this, getApplicationContext()).start();
            } else {
                // If the folder screen ended with a different sort type, the stored preference is
                // applied here.
                if (!intent.getStringExtra("type_sort").equals(sortType)) {
                    setSortType(preferences.getVideosSortType());
                }
                // position and filter_position echo the values sent from onItemClick. counter is
                // the album's new file count. A value of -1 in counter or position means no row is
                // touched.
                int adapterPosition = intent.getIntExtra("position", -1);
                int folderCount = intent.getIntExtra("counter", -1);
                int filterPosition = intent.getIntExtra("filter_position", -1);
                String thumbnail = intent.getStringExtra("default_image_path");
                if (folderCount != -1) {
                    if (adapterPosition != -1) {
                        // A filter was active when the album was opened. If it has been cleared
                        // since, nothing is updated and the adapter is not notified.
                        if (filterPosition != -1) {
                            if (adapter.filtered == null) {
                                return;
                            }
                            int currentSize = adapter.filtered.size();
                            // A count of zero removes the album from both lists. Any other count
                            // updates the count and cover in both. Each index is bounds-checked
                            // against its own list, so an out-of-range index is simply skipped.
                            if (folderCount == 0) {
                                if (currentSize > 0 && filterPosition >= 0 && filterPosition < adapter.filtered.size()) {
                                    adapter.filtered.remove(filterPosition);
                                }
                                if (adapter.items.size() > 0 && adapterPosition >= 0 && adapterPosition < adapter.items.size()) {
                                    adapter.items.remove(adapterPosition);
                                }
                            } else {
                                if (currentSize > 0 && filterPosition >= 0 && filterPosition < adapter.filtered.size()) {
                                    adapter.filtered.get(filterPosition).count = folderCount;
                                    adapter.filtered.get(filterPosition).coverPath = thumbnail;
                                }
                                if (adapter.items.size() > 0 && adapterPosition >= 0 && adapterPosition < adapter.items.size()) {
                                    adapter.items.get(adapterPosition).count = folderCount;
                                    adapter.items.get(adapterPosition).coverPath = thumbnail;
                                }
                            }
                        } else if (folderCount == 0) {
                            if (adapter.items.size() > 0 && adapterPosition >= 0 && adapterPosition < adapter.items.size()) {
                                adapter.items.remove(adapterPosition);
                            } else {
                                // An out-of-range position returns before notifyDataSetChanged, so
                                // the list is left as it was.
                                return;
                            }
                        } else if (adapter.items.size() > 0 && adapterPosition >= 0 && adapterPosition < adapter.items.size()) {
                            adapter.items.get(adapterPosition).count = folderCount;
                            adapter.items.get(adapterPosition).coverPath = thumbnail;
                        } else {
                            return;
                        }
                        // Reached only after the filtered branch ran or a row in adapter.items was
                        // changed or removed.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public final void setSortType(String str) {
        // sortType is assigned before adapter.sortItems() runs.
        sortType = str;
        adapter.sortItems();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears the guard left set by onItemClick or the settings item once the launched screen
        // returns.
        isBusy = false;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Each sort choice is saved to preferences first and then applied to the list through
        // setSortType. Any other id returns false.
        switch (menuItem.getItemId()) {
            case R.id.data:
                preferences.setVideosSortType("date");
                setSortType("date");
                return true;
            case R.id.name:
                preferences.setVideosSortType("name");
                setSortType("name");
                return true;
            case R.id.size:
                preferences.setVideosSortType("size");
                setSortType("size");
                return true;
            case R.id.type:
                preferences.setVideosSortType("type");
                setSortType("type");
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void onBackPressed() {
        // Back works in stages. An open search without a selection is closed first: clearing the
        // text drops the filter through the TextWatcher, and the menu shows the browse set when
        // there are no albums and the search set otherwise.
        if (adapter.active && !adapter.selectionMode) {
            adapter.active = false;
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            if (albums.size() == 0) {
                applyBrowseMenu(optionsMenu);
            } else {
                applySearchMenu(optionsMenu);
            }
        } else if (adapter.selectionMode) {
            if (adapter.active) {
                exitSearchMode();
            } else {
                exitSelectMode();
            }
        } else {
            // Otherwise the screen closes. The stored back count grows on each exit until the app
            // is marked rated.
            if (!preferences.isRated()) {
                int backCount = preferences.getBackCount();
                preferences.setBackCount(backCount + 1);
            }
            analytics.logEvent("VIDEOS_ALBUM_SCREEN_BACK", null);
            finish();
        }
    }

    /**
     * Restores the normal title and back icon, clears every selection flag and shows the search
     * menu. The search bar's visibility is not changed.
     */
    public final void exitSelectMode() {
        toolbar.setNavigationIcon((int) R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.videos_album));
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        applySearchMenu(optionsMenu);
    }

    /**
     * Leaves selection but stays in search: the search bar and field are shown again, the default
     * menu is applied, and requestFocus brings the keyboard back through the focus listener.
     */
    public final void exitSearchMode() {
        searchEditText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon((int) R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.videos_album));
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        applyDefaultMenu(optionsMenu);
        searchEditText.requestFocus();
    }

    /**
     * Every flag passed is false and un_select_all is hidden too. This is the menu state while the
     * search field is open.
     */
    public final void applyDefaultMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * Used outside selection and search. crown, setting, select_all and un_select_all get false,
     * search and sort get true, and view is passed true and then false.
     */
    public final void applySearchMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, true, R.id.view, true);
            MenuUtils.setItemsVisible(menu, R.id.view, false, R.id.sort, true);
            MenuUtils.setItemsVisible(menu, R.id.select_all, false, R.id.un_select_all, false);
        }
    }

    /**
     * setting is the only item passed true. onBackPressed uses this state when closing search with
     * no albums.
     */
    public final void applyBrowseMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, true);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * Selection state: select_all is the only item passed true, and un_select_all is hidden.
     */
    public final void applySelectMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, true);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * Shown when every row is selected: all the paired flags are false and only un_select_all is
     * made visible.
     */
    public final void applyAllSelectedMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(true);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.crown) {
            // The crown item only shows a toast.
            Toast.makeText(getApplicationContext(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            return true;
        } else if (itemId == R.id.setting) {
            // isBusy stays set until onResume runs after SettingsActivity returns, which blocks a
            // second launch.
            if (!isBusy) {
                isBusy = true;
                startActivity(new Intent(VideoAlbumActivity.this, SettingsActivity.class));
            }
            return true;
        } else if (itemId == R.id.search) {
            analytics.logEvent("VIDEOS_ALBUM_SCREEN_SEARCH_CLICK", null);
            // Search opens only when no delete or other action is running and the adapter has
            // rows. isBusy is released at once because no dialog follows.
            if (!isDeleting && !isBusy) {
                isBusy = true;
                if (!(adapter == null || adapter.getItemCount() <= 0)) {
                    adapter.active = true;
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.search));
                    searchEditText.requestFocus();
                    applyDefaultMenu(optionsMenu);
                }
                isBusy = false;
            }
            return true;
        } else if (itemId == R.id.view) {
            return true;
        } else {
            if (itemId == R.id.sort) {
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_SORT_CLICK", null);
                if (!isDeleting && !isBusy) {
                    isBusy = true;
                    if (adapter != null && adapter.getItemCount() > 0) {
                        // The popup is anchored to the sort item's view in the toolbar.
                        View menuItemView = findViewById(R.id.sort);
                        android.widget.PopupMenu popup = new android.widget.PopupMenu(this, menuItemView, Gravity.END);
                        popup.getMenuInflater().inflate(R.menu.counters_overflow, popup.getMenu());
                        // The fourth popup entry is hidden, and the current sort choice is shown
                        // in red. name marks entry 0, size marks entry 1, and every other stored
                        // value, type included, marks entry 2.
                        popup.getMenu().getItem(3).setVisible(false);
                        String sortByValue = preferences.getVideosSortType();
                        if (sortByValue.equals("name")) {
                            SpannableString spanString = new SpannableString(getString(R.string.name_));
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            popup.getMenu().getItem(0).setTitle(spanString);
                        } else if (sortByValue.equals("type")) {
                            SpannableString spanString = new SpannableString(getString(R.string.date));
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            popup.getMenu().getItem(2).setTitle(spanString);
                        } else if (sortByValue.equals("size")) {
                            SpannableString spanString = new SpannableString(getString(R.string.size));
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            popup.getMenu().getItem(1).setTitle(spanString);
                        } else if (sortByValue.equals(getString(R.string.date))) {
                            SpannableString spanString = new SpannableString(getString(R.string.date));
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            popup.getMenu().getItem(2).setTitle(spanString);
                        } else {
                            SpannableString spanString = new SpannableString(getString(R.string.date));
                            spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            popup.getMenu().getItem(2).setTitle(spanString);
                        }
                        popup.setOnMenuItemClickListener(this);
                        popup.show();
                        // isBusy is released only when the popup closes, so the sort item can't
                        // open a second popup. With no rows it is released at once.
                        popup.setOnDismissListener(new android.widget.PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(android.widget.PopupMenu menu) {
                                isBusy = false;
                            }
                        });
                    } else {
                        isBusy = false;
                    }
                }
                return true;
            } else if (itemId == R.id.select_all) {
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_SELECT_ALL", null);
                if (!isBusy) {
                    isBusy = true;
                    // The title uses adapter.getItemCount(), so with a filter active it counts the
                    // filtered rows.
                    adapter.selectAll();
                    applyAllSelectedMenu(optionsMenu);
                    toolbar.setTitle(adapter.getItemCount() + " " + getString(R.string.selected));
                    if (bottomLayout.getVisibility() == View.GONE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    isBusy = false;
                }
                return true;
            } else if (itemId == R.id.un_select_all) {
                // This branch has no return of its own. After clearing the selection it continues
                // to super.onOptionsItemSelected.
                analytics.logEvent("VIDEOS_ALBUM_SCREEN_UNSELECT_ALL", null);
                if (!isBusy) {
                    isBusy = true;
                    adapter.clearSelection();
                    applySelectMenu(optionsMenu);
                    toolbar.setTitle("0 " + getString(R.string.selected));
                    bottomLayout.setVisibility(View.GONE);
                    isBusy = false;
                }
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_image_album;
    }

    @Override
    public final void init() {
    }

    /**
     * Builds the non-cancelable progress dialog, sets the given text as its message, and binds the
     * three progress views used by deleteSelectedFolders. It must run on the UI thread before the
     * worker posts any progress.
     */
    public final void showDeleteProgress(String s) {
        Context context = VideoAlbumActivity.this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.delete_progress_dialog, null);
        builder.setView(dialogView);

        percentTextView = dialogView.findViewById(R.id.per_tv);
        totalTextView = dialogView.findViewById(R.id.total_tv);
        deleteProgressBar = dialogView.findViewById(R.id.sp_progressbar);
        TextView deleteTxt = dialogView.findViewById(R.id.delete_tv);
        deleteTxt.setText(s);
        deleteProgressDialog = builder.create();
        deleteProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.show();
        // Dismissing the dialog releases isBusy, which the delete flow holds until this point.
        deleteProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isBusy = false;
            }
        });
    }

    /**
     * i is the number of selected albums, z is true when any selected album is on removable
     * storage, and z2 is true for exactly one album. With keep-deleted-files on and no SD album,
     * the text offers the recycle bin (plural wording includes i). Otherwise it asks to delete, in
     * singular or plural form.
     */
    public final void showDeleteDialog(int i, boolean z, boolean z2) {
        Context context = VideoAlbumActivity.this;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_delete, null);
        builder.setView(dialogView);

        Button delete_button = (Button) dialogView.findViewById(R.id.delete_but);
        Button cancel_button = (Button) dialogView.findViewById(R.id.cancel_but);
        RelativeLayout sdcard_perm = (RelativeLayout) dialogView.findViewById(R.id.sd_card_layout);
        RelativeLayout perm = (RelativeLayout) dialogView.findViewById(R.id.perm_layout);
        AppCompatImageView check_image = (AppCompatImageView) dialogView.findViewById(R.id.check_img);
        TextView subDeleteTV = dialogView.findViewById(R.id.sub_delete_tv);
        String msg = "";
        if (preferences.isKeepDeletedFiles()) {
            if (!z) {
                if (z2) {
                    msg = getString(R.string.move_one_to_recycle_bin);
                } else {
                    msg = getString(R.string.move) + " " + i + " " + getString(R.string.files_to_recycle_bin);
                }
            } else if (!z2) {
                msg = getString(R.string.do_want_to_del_these_files);
            } else {
                msg = getString(R.string.do_you_want_to_delete_this_file);
            }
        } else {
            if (!z2) {
                msg = getString(R.string.do_want_to_del_these_files);
            } else {
                msg = getString(R.string.do_you_want_to_delete_this_file);
            }
        }
        subDeleteTV.setText(msg);
        // The recycle-bin permission row shows only when deleted files are kept and no SD album is
        // selected. With an SD album the SD card row shows instead. With keeping turned off,
        // neither row appears.
        if (preferences.isKeepDeletedFiles()) {
            if (!z) {
                sdcard_perm.setVisibility(View.GONE);
                perm.setVisibility(View.VISIBLE);
            } else {
                sdcard_perm.setVisibility(View.VISIBLE);
                perm.setVisibility(View.GONE);
            }
        } else {
            sdcard_perm.setVisibility(View.GONE);
            perm.setVisibility(View.GONE);
        }

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array lets the checkbox listener flip the state and the delete listener
        // read the same value later.
        final boolean[] isChecked = {false};
        check_image.setImageResource(R.drawable.ic_box_unchecked);
        dialog.show();
        check_image.setOnClickListener(new CheckableIconClickListenerB(isChecked, check_image));
        // The delete listener receives this activity, the SD flag, the checkbox state and the
        // dialog. Any dismissal goes to DeleteDialogDismissListener.
        delete_button.setOnClickListener(new VideoAlbumDeleteClickListener(this, z, isChecked, dialog));
        cancel_button.setOnClickListener(new DeleteOrDetailsCloseClickListener(dialog));
        dialog.setOnDismissListener(new DeleteDialogDismissListener(this));
    }

    /**
     * Copies file to file2, creating missing parent folders and the empty target first. The whole
     * source size is passed to one FileChannel.transferFrom call from position 0, then both
     * channels are closed and the media scanner is given the new path. On any error, both channels
     * are closed and the error is rethrown.
     */
    public final void copyFile(File file, File file2) throws IOException {
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(file).getChannel();
            outputChannel = new FileOutputStream(file2).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            inputChannel.close();
            outputChannel.close();
            MediaScannerConnection.scanFile(this, new String[]{file2.getAbsolutePath()}, null, new EmptyScanListener());
        } catch (Throwable th) {
            if (inputChannel != null) {
                inputChannel.close();
            }
            if (outputChannel != null) {
                outputChannel.close();
            }
            throw th;
        }
    }

    /**
     * Deletes a file or folder tree with children first, since File.delete removes a folder only
     * when it is empty.
     */
    public final void deleteRecursively(File file) {
        boolean isSdAvailable = StorageUtils.hasRemovableStorage(this);
        try {
            // From API 30, every entry is removed with plain File.delete after its children.
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File file2 : files) {
                        deleteRecursively(file2);
                    }
                }
            } else {
                String filePath = file.getPath();
                // Below API 30, an entry on the SD card goes to FileOperation and returns, skipping
                // the plain delete below.
                if (isSdAvailable) {
                    // Below API 30 with an SD card, entries on the card are handed to
                    // FileOperation after their children. Every other entry is deleted the same
                    // way as on API 30.
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            File[] files2 = file.listFiles();
                            for (File file3 : files2) {
                                deleteRecursively(file3);
                            }
                        }
                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    }
                    if (file.isDirectory()) {
                        for (File file4 : file.listFiles()) {
                            deleteRecursively(file4);
                        }
                    }
                } else if (file.isDirectory()) {
                    for (File file5 : file.listFiles()) {
                        deleteRecursively(file5);
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
            // The exception is printed and ends work on this entry only. Each recursive call
            // catches its own failure, so a parent keeps going through its other children.
            e.printStackTrace();
        }
    }

    /**
     * Moves str to str2/str3 by copying and then deleting. A folder is recreated at the target and
     * each child is moved into it recursively, with a null callback and -123 as the last argument.
     * A file goes through copyFile. Example: moving /x/Movies/a.mp4 into /bin/7/x/Movies as a.mp4
     * copies it there and then deletes the original.
     */
    public final void moveRecursively(String str, String str2, String str3, CopyCallback copyCallback, int i) {
        try {
            File sourceLocation = new File(str);
            File targetLocation = new File(str2, str3);
            if (sourceLocation.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!targetLocation.exists()) {
                        targetLocation.mkdir();
                    }
                    for (String str4 : sourceLocation.list()) {
                        moveRecursively(new File(sourceLocation, str4).getPath(), targetLocation.getPath(), new File(sourceLocation, str4).getName(), null, -123);
                    }
                } else {
                    if (!targetLocation.exists()) {
                        targetLocation.mkdir();
                    }
                    for (String str2Recursive : sourceLocation.list()) {
                        moveRecursively(new File(sourceLocation, str2Recursive).getPath(), targetLocation.getPath(), new File(sourceLocation, str2Recursive).getName(), null, -123);
                    }
                }
            } else {
                copyFile(sourceLocation, targetLocation);
            }
            // The source is deleted only after its copy completed without an exception. A folder is
            // deleted only once every child has been moved out of it.
            String[] remaining = sourceLocation.list();
            // For a plain file, list() returns null, which passes this check.
            if (remaining == null || remaining.length == 0) {
                deleteRecursively(sourceLocation);
            }
        } catch (Exception e) {
            // The exception is printed and not passed on, so callers see no failure.
            // moveToHiddenFolder checks the old path instead.
            e.printStackTrace();
        }
    }

    /**
     * Deletes the files of every selected album and removes those albums from the lists. It shows
     * the progress dialog first, so it must be called on the UI thread. The file work then runs on
     * a worker thread, and every list or view change is posted back with runOnUiThread.
     */
    public final void deleteSelectedFolders() {
        deletedCount = 0;
        showDeleteProgress(getString(R.string.deleting_folders));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is deleted unless selection mode is on.
                if (adapter.selectionMode) {
                    isDeleting = true;
                    int totalToDelete = 0;
                    if (adapter.filtered != null) {
                        for (int i2 = 0; i2 < adapter.filtered.size(); i2++) {
                            if (adapter.filtered.get(i2).selected) {
                                totalToDelete++;
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < adapter.items.size(); i2++) {
                            if (adapter.items.get(i2).selected) {
                                totalToDelete++;
                            }
                        }
                    }
                    int finalTotalToDelete = totalToDelete;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The bar's maximum is the number of selected albums. Example: 4
                            // selected albums give 0/4 and 0% at the start.
                            deleteProgressBar.setMax(finalTotalToDelete);
                            deleteProgressBar.setProgress(deletedCount);
                            StringBuilder builder = new StringBuilder().append(deletedCount).append("/");
                            StringConcat.appendMaxAndShow(deleteProgressBar, builder, totalTextView);
                            int val = (int) (((float) deletedCount / (float) deleteProgressBar.getMax()) * 100);
                            StringConcat.setProgressText(val, "%", percentTextView);
                        }
                    });
                    if (adapter.filtered != null) {
                        // Albums are walked from the end, so the removals posted for higher
                        // positions do not shift the lower positions still to be visited.
                        for (int i3 = adapter.filtered.size() - 1; i3 >= 0; i3--) {
                            AlbumItem folder = adapter.filtered.get(i3);
                            if (folder.selected) {
                                // Each file is deleted on this worker thread, starting from the
                                // last index.
                                for (int file_pos = folder.files.size() - 1; file_pos >= 0; file_pos--) {
                                    deleteFileFromStorage(new File(folder.files.get(file_pos).filePath), file_pos);
                                }
                                // The index into adapter.items is taken now, before the UI thread
                                // removes anything. The posted removal then targets the album that
                                // matched at this moment.
                                int index = adapter.findItemIndex(i3);
                                // Both captured indexes are fixed at this point. The posted code
                                // bounds-checks each one against its own list before removing.
                                int mediaPosition = i3;
                                int finalI = index;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter.filtered.size() > 0 && mediaPosition >= 0 && mediaPosition < adapter.filtered.size())
                                            adapter.filtered.remove(mediaPosition);
                                        if (adapter.items.size() > 0 && finalI >= 0 && finalI < adapter.items.size())
                                            adapter.items.remove(finalI);

                                        // Example: finishing the second of 4 albums sets progress
                                        // to 2, the text to 2/4 and the percentage to 50.
                                        deletedCount++;
                                        deleteProgressBar.setProgress(deletedCount);
                                        StringBuilder builder = new StringBuilder().append(deletedCount).append("/");
                                        StringConcat.appendMaxAndShow(deleteProgressBar, builder, totalTextView);
                                        int val = (int) (((float) deletedCount / (float) deleteProgressBar.getMax()) * 100);
                                        StringConcat.setProgressText(val, "%", percentTextView);
                                    }
                                });
                            }
                        }
                    } else {
                        // Without a filter the album exists only in adapter.items, so one index is
                        // enough.
                        for (int i4 = adapter.items.size() - 1; i4 >= 0; i4--) {
                            AlbumItem folder2 = adapter.items.get(i4);
                            if (folder2.selected) {
                                for (int file_position = folder2.files.size() - 1; file_position >= 0; file_position--) {
                                    deleteFileFromStorage(new File(folder2.files.get(file_position).filePath), file_position);
                                }
                                int media_position = i4;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter.items.size() > 0 && media_position >= 0 && media_position < adapter.items.size())
                                            adapter.items.remove(media_position);

                                        deletedCount++;
                                        deleteProgressBar.setProgress(deletedCount);
                                        StringBuilder builder = new StringBuilder().append(deletedCount).append("/");
                                        StringConcat.appendMaxAndShow(deleteProgressBar, builder, totalTextView);
                                        int val = (int) (((float) deletedCount / (float) deleteProgressBar.getMax()) * 100);
                                        StringConcat.setProgressText(val, "%", percentTextView);
                                    }
                                });
                            }
                        }
                    }
                    // This runnable is posted after every per-album runnable, so it runs after all
                    // removals. It leaves selection, keeping search open if it was open.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.active) {
                                exitSearchMode();
                            } else {
                                exitSelectMode();
                            }
                            // An empty adapter.items shows the no-records layout.
                            if (adapter.items.size() == 0) {
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                noRecordLayout.setVisibility(View.GONE);
                            }
                            if (deleteProgressDialog != null) {
                                // The dialog closes one second later, leaving the final count on
                                // screen until then. The same runnable resets deletedCount.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        deleteProgressDialog.dismiss();
                                        deleteProgressDialog = null;
                                        deletedCount = 0;
                                    }
                                }, 1000);
                            }
                            // isDeleting is cleared here, before the delayed dismiss. isBusy is
                            // released when the dialog's dismiss listener runs.
                            isDeleting = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes one file. The MediaStore row matching its absolute path is deleted first. If the
     * file still exists afterwards, it is removed with File.delete, or through FileOperation for
     * SD card paths below API 30.
     */
    public final void deleteFileFromStorage(File file, int i) {

        boolean isSdAvailable = StorageUtils.hasRemovableStorage(VideoAlbumActivity.this);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // If the provider delete already removed the file, the method stops here.
                getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                if (!file.exists()) {
                    return;
                }
            } else {
                String str2 = file.getPath();
                if (isSdAvailable) {
                    // Below API 30, files on the SD card go to FileOperation instead of File.delete.
                    if (str2.contains(StorageUtils.getRemovableStoragePath(VideoAlbumActivity.this))) {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, VideoAlbumActivity.this).delete();
                        }
                        return;
                    } else {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        if (!file.exists()) {
                            return;
                        }
                    }
                } else {
                    getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    if (!file.exists()) {
                        return;
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
            // Any exception is printed, and the caller carries on with the next file.
            e.printStackTrace();
        }
    }


    /**
     * Builds albums from the MediaStore video table, newest first by DATE_TAKEN. The first row for
     * a bucket name creates an AlbumItem and later rows append to it. Missing files and files
     * under the recycle-bin folder are skipped. Hidden files are skipped unless the hidden-files
     * preference is on. Below API 30, SD card files are skipped unless a tree path other than
     * default is stored. A null cursor gives an empty list.
     */
    public final ArrayList<AlbumItem> loadVideoAlbums(Context context) {
        String filePath;
        ArrayList<AlbumItem> albums = new ArrayList<>();
        String sdcardPath = StorageUtils.getRemovableStoragePath(VideoAlbumActivity.this);
        boolean isSdCardAvailable = StorageUtils.hasRemovableStorage(VideoAlbumActivity.this);
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
        };
        Cursor videoCursor = context.getContentResolver().query(videoUri, videoProjection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        if (videoCursor == null) {
            return albums;
        }


        int columnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int folderIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int title = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int duration = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        int mimeTypeIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE);
        int dateAdded = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
        int dateModified = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
        int videoSize = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

        // exist is reset for every row, and position is set only when a matching album is found.
        boolean exist = false;
        int position = 0;
        while (videoCursor.moveToNext()) {
            // Look for an existing album with the same bucket name
            try {
                filePath = videoCursor.getString(columnIndex);

                Log.e("Column", filePath);
                Log.e("Folder", videoCursor.getString(folderIndex));
                exist = false;
                // The search is linear by bucket name, so two folders with the same name share one
                // album, which keeps the path of the first folder seen.
                for (int i3 = 0; i3 < albums.size(); i3++) {
                    if (albums.get(i3).getName().equals(videoCursor.getString(folderIndex))) {
                        exist = true;
                        position = i3;
                        break;
                    }
                }

            } catch (Exception e) {
                // A row whose path or bucket name can't be read is skipped.
                e.printStackTrace();
                continue;
            }


            if (exist) {
                try {
                    String str3 = videoCursor.getString(columnIndex);

                    File file = new File(str3);
                    if (file.exists()) {
                        // Files already moved under the recycle-bin folder are left out of every
                        // album.
                        if (file.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {

                            continue;
                        }

                        // The branches below repeat one step for each storage case: copy the
                        // album's current file list, append a FileItem2 for this row, then store
                        // the new list and its size as the album count.
                        if (!preferences.isShowHiddenFile()) {
                            if (!file.isHidden()) {
                                if (isSdCardAvailable) {
                                    if (file.getAbsolutePath().contains(sdcardPath)) {
                                        if (Build.VERSION.SDK_INT >= 30) {
                                            ArrayList<FileItem2> arrayList2 = new ArrayList();
                                            arrayList2.addAll(albums.get(position).getFiles());
                                            String trim4 = file.getName();
                                            // MediaStore dates are in seconds. Appending three
                                            // zeros before parsing turns them into milliseconds,
                                            // so 1234 becomes 1234000.
                                            String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                            long Date_Added = Long.parseLong(dateTaken);
                                            String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                            long Date_Modified = Long.parseLong(dateModified_l);
                                            double Video_size = videoCursor.getDouble(videoSize);

                                            // The type 12 passed here is the same value
                                            // getVideoSize assigns to video MIME types.
                                            arrayList2.add(new FileItem2(trim4, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                            albums.get(position).setFiles(arrayList2);
                                            albums.get(position).setCount(arrayList2.size());
                                        } else if (preferences.getSdCardTreePath().equals("default")) {

                                            // Below API 30, an SD card video is kept only when a
                                            // tree path other than default is stored; otherwise
                                            // the row is skipped.
                                            continue;
                                        } else {
                                            ArrayList<FileItem2> arrayList3 = new ArrayList();
                                            arrayList3.addAll(albums.get(position).getFiles());
                                            String trim5 = file.getName();
                                            String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                            long Date_Added = Long.parseLong(dateTaken);
                                            String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                            long Date_Modified = Long.parseLong(dateModified_l);
                                            double Video_size = videoCursor.getDouble(videoSize);

                                            arrayList3.add(new FileItem2(trim5, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                            albums.get(position).setFiles(arrayList3);
                                            albums.get(position).setCount(arrayList3.size());
                                        }
                                    } else {
                                        ArrayList<FileItem2> arrayList4 = new ArrayList();
                                        arrayList4.addAll(albums.get(position).getFiles());
                                        String trim6 = file.getName();
                                        String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                        long Date_Added = Long.parseLong(dateTaken);
                                        String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                        long Date_Modified = Long.parseLong(dateModified_l);
                                        double Video_size = videoCursor.getDouble(videoSize);

                                        arrayList4.add(new FileItem2(trim6, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                        albums.get(position).setFiles(arrayList4);
                                        albums.get(position).setCount(arrayList4.size());
                                    }
                                } else {
                                    ArrayList<FileItem2> arrayList5 = new ArrayList();
                                    arrayList5.addAll(albums.get(position).getFiles());
                                    String trim7 = file.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList5.add(new FileItem2(trim7, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    albums.get(position).setFiles(arrayList5);
                                    albums.get(position).setCount(arrayList5.size());
                                }
                            } else {

                                // Hidden files are skipped while the show-hidden preference is
                                // off.
                                continue;
                            }
                        } else if (isSdCardAvailable) {
                            // With hidden files shown, the same storage checks apply without the
                            // isHidden test.
                            if (file.getAbsolutePath().contains(sdcardPath)) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    ArrayList<FileItem2> arrayList2 = new ArrayList();
                                    arrayList2.addAll(albums.get(position).getFiles());
                                    String trim4 = file.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList2.add(new FileItem2(trim4, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    albums.get(position).setFiles(arrayList2);
                                    albums.get(position).setCount(arrayList2.size());
                                } else if (preferences.getSdCardTreePath().equals("default")) {

                                    continue;
                                } else {
                                    ArrayList<FileItem2> arrayList3 = new ArrayList();
                                    arrayList3.addAll(albums.get(position).getFiles());
                                    String trim5 = file.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList3.add(new FileItem2(trim5, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    albums.get(position).setFiles(arrayList3);
                                    albums.get(position).setCount(arrayList3.size());
                                }
                            } else {
                                ArrayList<FileItem2> arrayList4 = new ArrayList();
                                arrayList4.addAll(albums.get(position).getFiles());
                                String trim6 = file.getName();
                                String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                long Date_Added = Long.parseLong(dateTaken);
                                String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                long Date_Modified = Long.parseLong(dateModified_l);
                                double Video_size = videoCursor.getDouble(videoSize);

                                arrayList4.add(new FileItem2(trim6, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                albums.get(position).setFiles(arrayList4);
                                albums.get(position).setCount(arrayList4.size());
                            }
                        } else {
                            ArrayList<FileItem2> arrayList5 = new ArrayList();
                            arrayList5.addAll(albums.get(position).getFiles());
                            String trim7 = file.getName();
                            String dateTaken = videoCursor.getLong(dateAdded) + "000";
                            long Date_Added = Long.parseLong(dateTaken);
                            String dateModified_l = videoCursor.getLong(dateModified) + "000";
                            long Date_Modified = Long.parseLong(dateModified_l);
                            double Video_size = videoCursor.getDouble(videoSize);

                            arrayList5.add(new FileItem2(trim7, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                            albums.get(position).setFiles(arrayList5);
                            albums.get(position).setCount(arrayList5.size());
                        }
                    } else {

                        // A path that no longer exists on disk adds nothing.
                        continue;
                    }
                } catch (Exception e2) {
                    // A failure while appending leaves the album as it was, and the loop moves on
                    // to the next row.
                    e2.printStackTrace();
                }
            } else {
                try {
                    String str8 = videoCursor.getString(columnIndex);
                    File file2 = new File(str8);
                    // A new album starts only for an existing file outside the recycle-bin folder.
                    if (file2.exists() && !file2.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {

                        ArrayList<FileItem2> arrayList6 = new ArrayList();
                        if (preferences.isShowHiddenFile()) {
                            if (isSdCardAvailable) {
                                if (file2.getAbsolutePath().contains(sdcardPath)) {
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        // A new album takes the file's parent folder as its path,
                                        // that folder's video total from getVideoSize as its size,
                                        // the folder's modification time as its date, this file as
                                        // its cover and a count of one.
                                        String path2 = file2.getParentFile().getPath();
                                        String trim = file2.getName();
                                        String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                        long Date_Added = Long.parseLong(dateTaken);
                                        String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                        long Date_Modified = Long.parseLong(dateModified_l);
                                        double Video_size = videoCursor.getDouble(videoSize);


                                        arrayList6.add(new FileItem2(trim, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                        String folder = videoCursor.getString(folderIndex);
                                        Double FolderSize = (double) getVideoSize(new File(path2));
                                        long FolderDate = new File(path2).lastModified();
                                        // The cursor is sorted newest first, so the cover is the
                                        // newest video in that bucket by DATE_TAKEN.
                                        String FolderThumbnail = arrayList6.get(0).filePath;
                                        int w = arrayList6.size();
                                        albums.add(new AlbumItem(folder, path2, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                                    } else if (!preferences.getSdCardTreePath().equals("default")) {


                                        // Below API 30, an SD card file starts an album only when
                                        // a tree path is stored. With default, the row adds
                                        // nothing.
                                        String path4 = file2.getParentFile().getPath();
                                        String trim3 = file2.getName();
                                        String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                        long Date_Added = Long.parseLong(dateTaken);
                                        String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                        long Date_Modified = Long.parseLong(dateModified_l);
                                        double Video_size = videoCursor.getDouble(videoSize);


                                        arrayList6.add(new FileItem2(trim3, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                        String folder = videoCursor.getString(folderIndex);
                                        Double FolderSize = (double) getVideoSize(new File(path4));
                                        long FolderDate = new File(path4).lastModified();
                                        String FolderThumbnail = arrayList6.get(0).filePath;
                                        int w = arrayList6.size();
                                        albums.add(new AlbumItem(folder, path4, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));

                                    }
                                } else {
                                    String path8 = file2.getParentFile().getPath();
                                    String trim6 = file2.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);


                                    arrayList6.add(new FileItem2(trim6, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    String folder = videoCursor.getString(folderIndex);
                                    Double FolderSize = (double) getVideoSize(new File(path8));
                                    long FolderDate = new File(path8).lastModified();
                                    String FolderThumbnail = arrayList6.get(0).filePath;
                                    int w = arrayList6.size();
                                    albums.add(new AlbumItem(folder, path8, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                                }
                            } else {
                                String path10 = file2.getParentFile().getPath();
                                String trim8 = file2.getName();
                                String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                long Date_Added = Long.parseLong(dateTaken);
                                String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                long Date_Modified = Long.parseLong(dateModified_l);
                                double Video_size = videoCursor.getDouble(videoSize);


                                arrayList6.add(new FileItem2(trim8, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                String folder = videoCursor.getString(folderIndex);
                                Double FolderSize = (double) getVideoSize(new File(path10));
                                long FolderDate = new File(path10).lastModified();
                                String FolderThumbnail = arrayList6.get(0).filePath;
                                int w = arrayList6.size();
                                albums.add(new AlbumItem(folder, path10, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                            }
                        } else if (!file2.isHidden()) {
                            // Reached only for files that are not hidden. Apart from that, the
                            // storage rules match the show-hidden branch above.
                            if (isSdCardAvailable) {
                                if (!file2.getAbsolutePath().contains(sdcardPath)) {
                                    String path14 = file2.getParentFile().getPath();
                                    String trim10 = file2.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList6.add(new FileItem2(trim10, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    String folder = videoCursor.getString(folderIndex);
                                    Double FolderSize = (double) getVideoSize(new File(path14));
                                    long FolderDate = new File(path14).lastModified();
                                    String FolderThumbnail = arrayList6.get(0).filePath;
                                    int w = arrayList6.size();
                                    albums.add(new AlbumItem(folder, path14, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                                } else if (Build.VERSION.SDK_INT >= 30) {
                                    String path16 = file2.getParentFile().getPath();
                                    String trim2 = file2.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList6.add(new FileItem2(trim2, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    String folder = videoCursor.getString(folderIndex);
                                    Double FolderSize = (double) getVideoSize(new File(path16));
                                    long FolderDate = new File(path16).lastModified();
                                    String FolderThumbnail = arrayList6.get(0).filePath;
                                    int w = arrayList6.size();
                                    albums.add(new AlbumItem(folder, path16, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                                } else if (!preferences.getSdCardTreePath().equals("default")) {
                                    // Below API 30, the same tree-path rule applies as above.
                                    String path16 = file2.getParentFile().getPath();
                                    String trim2 = file2.getName();
                                    String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                    long Date_Added = Long.parseLong(dateTaken);
                                    String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                    long Date_Modified = Long.parseLong(dateModified_l);
                                    double Video_size = videoCursor.getDouble(videoSize);

                                    arrayList6.add(new FileItem2(trim2, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                    String folder = videoCursor.getString(folderIndex);
                                    Double FolderSize = (double) getVideoSize(new File(path16));
                                    long FolderDate = new File(path16).lastModified();
                                    String FolderThumbnail = arrayList6.get(0).filePath;
                                    int w = arrayList6.size();
                                    albums.add(new AlbumItem(folder, path16, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                                }
                            } else {
                                String path18 = file2.getParentFile().getPath();
                                String trim11 = file2.getName();
                                String dateTaken = videoCursor.getLong(dateAdded) + "000";
                                long Date_Added = Long.parseLong(dateTaken);
                                String dateModified_l = videoCursor.getLong(dateModified) + "000";
                                long Date_Modified = Long.parseLong(dateModified_l);
                                double Video_size = videoCursor.getDouble(videoSize);

                                arrayList6.add(new FileItem2(trim11, 12, Date_Added, Date_Modified, filePath, Video_size, 0, 0, false, false, false, 0L, null, null, "0"));
                                String folder = videoCursor.getString(folderIndex);
                                Double FolderSize = (double) getVideoSize(new File(path18));
                                long FolderDate = new File(path18).lastModified();
                                String FolderThumbnail = arrayList6.get(0).filePath;
                                int w = arrayList6.size();
                                albums.add(new AlbumItem(folder, path18, FolderSize, FolderDate, FolderThumbnail, w, arrayList6));
                            }
                        }
                    } else {

                        continue;
                    }
                } catch (Exception e3) {
                    // A row that fails while its album is being created is printed and skipped.
                    e3.printStackTrace();
                }
            }
        }
        // The cursor is closed once every row has been read.
        videoCursor.close();
        return albums;
    }

    // Sums the sizes of the video files directly inside a folder, or returns the file's own size
    public final long getVideoSize(File file) {
        // Running total in bytes.
        long j = 0;
        int fcategory;
        String extension;
        String file_type;
        // Only direct children are examined; subfolders are skipped rather than descended into.
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            // listFiles returns null for an unreadable folder, and the total then stays 0.
            if (listFiles != null) {
                int i = 0;
                while (i < listFiles.length) {
                    if (!listFiles[i].isDirectory()) {
                        // The extension is the text after the last dot in the path. With no dot,
                        // lastIndexOf gives -1 and the whole path goes to the MIME lookup.
                        extension = listFiles[i].getAbsolutePath().substring(listFiles[i].getAbsolutePath().lastIndexOf(".") + 1);
                        if (extension != null) {
                            // MimeTypeMap turns the extension into a MIME type. When there is no
                            // mapping, the category becomes -1.
                            file_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        } else {
                            file_type = null;
                        }
                        // The MIME type is sorted into numbered categories, and only category 12,
                        // the listed video types, adds to the total. All other categories are
                        // computed and then ignored.
                        if (file_type != null) {
                            String file_type2 = file_type;
                            if (file_type2.equals("application/pdf")) {
                                fcategory = 1;
                            } else if (file_type2.equals("application/msword") || file_type2.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                fcategory = 2;
                            } else if (file_type2.equals("application/vnd.ms-excel") || file_type2.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                fcategory = 3;
                            } else if (file_type2.equals("application/vnd.ms-powerpoint") || file_type2.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                fcategory = 4;
                            } else if (file_type2.equals("text/plain")) {
                                fcategory = 5;
                            } else if (file_type2.equals("application/vnd.android.package-archive")) {
                                fcategory = 6;
                            } else {
                                // The chained conditionals give 7 for RAR, 8 for ZIP, 9 for the
                                // listed audio types, 11 for the listed image types, 12 for the
                                // listed video types and 0 for anything else.
                                fcategory = file_type2.equals("application/vnd.rar") || file_type2.equals("application/x-rar-compressed") ? 7 : file_type2.equals("application/zip") || file_type2.equals("application/x-zip-compressed") || file_type2.equals("multipart/x-zip") ? 8 : !(file_type2.equals("audio/mpeg") || file_type2.equals("audio/mp4") || file_type2.equals("audio/x-wav") || file_type2.equals("audio/amr") || file_type2.equals("audio/amr-wb") || file_type2.equals("audio/ogg") || file_type2.equals("application/ogg") || file_type2.equals("audio/aac") || file_type2.equals("audio/aac-adts") || file_type2.equals("audio/x-matroska") || file_type2.equals("audio/midi") || file_type2.equals("audio/sp-midi") || file_type2.equals("audio/imelody")) ? !(file_type2.equals("image/jpeg") || file_type2.equals("image/gif") || file_type2.equals("image/png") || file_type2.equals("image/x-ms-bmp") || file_type2.equals("image/vnd.wap.wbmp") || file_type2.equals("image/webp")) ? !(file_type2.equals("video/mpeg") || file_type2.equals("video/mp4") || file_type2.equals("video/3gpp") || file_type2.equals("video/3gpp2") || file_type2.equals("video/x-matroska") || file_type2.equals("video/webm") || file_type2.equals("video/mp2ts") || file_type2.equals("video/avi")) ? 0 : 12 : 11 : 9;
                            }
                        } else {
                            fcategory = -1;
                        }
                        // Example: a folder holding a.mp4 of 10 bytes and b.jpg of 5 bytes gives
                        // 10.
                        if (fcategory == 12) {
                            j += listFiles[i].length();
                        }
                    }
                    i = i + 1;
                }
            }
            return j;
        }
        // A plain file returns its own length, whatever its type.
        return file.length();
    }
}
