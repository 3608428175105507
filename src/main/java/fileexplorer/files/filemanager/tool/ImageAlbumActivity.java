/*
 * Shows the device's images grouped into folder albums and lets the user search, sort, select,
 * inspect and delete those albums. onCreate wires the views, the adapter callbacks and a
 * background check that decides whether to load a banner, and onCreateOptionsMenu keeps the menu
 * and starts LoadAlbumsTask, which fills the list. The busy flag guards against overlapping
 * actions and the deleting flag blocks new actions while a delete runs; both are written from the
 * UI thread and from worker threads. Deletes go through a confirm dialog, then
 * deleteSelectedFolders, deleteFile and deleteRecursively, while moveToHiddenFolder and copyPath
 * move a file into the recycle-bin tree. Results from ImageActivity come back through
 * onActivityResult and patch album counts and covers in place.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Context;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import g8.BannerAdListener;
import g8.CopyPasteTask;
import g8.LoadAlbumsTask;
import g8.ActivityResetListener;
import g8.DeleteClickListener;
import g8.DeleteDismissListener;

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
 * The activity registers itself as the sort popup's click listener, so onMenuItemClick receives
 * the popup's choices. Most fields are public, and the helper classes that receive this activity
 * in their constructors use them as shared state.
 */
public class ImageAlbumActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Passed as the flags argument of hideSoftInputFromWindow when the search field loses focus,
     * meaning no extra hide flags.
     */
    public static final int NO_ACTION = 0;

    public Menu menu;
    public Toolbar toolbar;
    /**
     * The same list object is passed to the FileListAdapter constructor. onBackPressed reads its
     * size to choose between the home menu and the browse menu.
     */
    public ArrayList<AlbumItem> albums;
    public RelativeLayout noRecordLayout;
    public FileListAdapter adapter;
    public AppPreferences preferenceStore;
    /**
     * Read once in onCreate from a dimension resource and applied as the RecyclerView's bottom
     * padding.
     */
    public int bottomPadding;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public LinearLayout bottomLayout;
    public RelativeLayout detailsLayout, deleteLayout;
    /**
     * Holds the current sort key. onCreate and setSortType write it, and onActivityResult compares
     * it with the key that ImageActivity returns. The keys come from onMenuItemClick: "name",
     * "type", "size" or "date".
     */
    public String sortType;
    /**
     * busy is set before an action starts and cleared when the action ends, when its dialog or
     * popup is dismissed, or in onResume. deleting is true while the selection is examined or
     * folders are deleted. Long-press, search and sort refuse to start while it is true.
     */
    public boolean deleting, busy;
    /**
     * The number of albums removed so far in deleteSelectedFolders. It is reset to 0 at the start
     * of a delete and after the progress dialog is dismissed, and the progress bar and the percent
     * text are computed from it.
     */
    public int deletedCount;
    public ProgressBar progressBar;
    public ProgressBar deleteProgressBar;
    public TextView percentText, totalText;
    /**
     * The delete progress dialog created by showDeleteProgressDialog. The delayed dismiss in
     * deleteSelectedFolders sets it back to null only if no newer dialog has replaced it.
     */
    public AlertDialog progressDialog;
    public EditText searchInput;
    public RelativeLayout searchLayout;
    public AppCompatImageView crossIcon;
    public ManagerDataBase database;
    public FirebaseAnalytics analytics;

    public FrameLayout adContainer;
    public AdView adView;
    public ShimmerFrameLayout shimmerLayout;
    public View spacerView;

    /**
     * Moves one file into a new, randomly named folder under RecycleBinState.recycleBinDir and records
     * it in the database with the folder name (deleteId), isFileFav = false and the time in
     * milliseconds (deleteTime).
     */
    public static void moveToHiddenFolder(ImageAlbumActivity activity, FileItem2 apkFile, File file) {
        // The folder name is three random numbers joined as decimal text. The ranges are 3921 to
        // 6920, 2134 to 3133 and 2821 to 4820. In each group the int sum is formed before the
        // string concatenation, so draws of 79, 366 and 179 give 4000, 2500 and 3000, which become
        // "400025003000".
        Random random = new Random();
        String fPart = (random.nextInt(3000) + 3921+"")+""+(random.nextInt(1000) + 2134+"")+""+(random.nextInt(2000) + 2821+"");
        // recycleBinDir and fPart are joined with no separator added here, so the value of
        // recycleBinDir decides whether fPart becomes a subfolder name.
        String path = RecycleBinState.recycleBinDir+fPart;
        File p = new File(path);
        // Nothing is moved or recorded when a folder with this random name already exists; the
        // file stays where it is.
        if (!p.exists()) {
            p.mkdirs();
            // This is the file's parent directory: everything before the last '/'. It is appended
            // whole, so the copy mirrors the original absolute directory tree under the hidden
            // folder. For example, /storage/emulated/0/DCIM/a.jpg goes under recycleBinDir + fPart +
            // "/storage/emulated/0/DCIM".
            String tmp = file.getPath().substring(0, file.getPath().lastIndexOf("/"));
            File op = new File(path+tmp);
            // op lies under the folder that was just created, so it normally does not exist yet.
            // If it does, the method returns without touching the file or the database.
            if (!op.exists()){
                // Any record already stored for this path is removed before the new record with
                // the recycle-bin fields is inserted below.
                if (activity.database.favFileDao().getByPath(apkFile.filePath) != null) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(apkFile.filePath));
                }

                // The DAO record is written before the copy starts. If the copy then fails, the
                // source stays in place, because copyPath deletes the source only after a
                // successful copy, and the record is removed again below.
                apkFile.deleteId = fPart;
                apkFile.isFileFav = false;
                apkFile.deleteTime = System.currentTimeMillis();
                activity.database.favFileDao().insertAll(apkFile);
                // copyPath copies the file into op under its own name and then deletes the source.
                // The callback is null here and the last argument is 0; copyPath reads neither of
                // them.
                activity.copyPath(apkFile.filePath, op.getAbsolutePath(), apkFile.fileName,  null, 0);
                // The check uses the original path. If the source still exists after copyPath, the
                // move did not complete, so the record inserted above is looked up by that path
                // and deleted.
                if (new File(apkFile.filePath).exists()) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(apkFile.filePath));
                }
            }
        }
    }

    /**
     * i is the number of selected albums, and b is true when any selected path lies on removable
     * storage. b1 is true when exactly one album is selected. All three come from the delete
     * button's worker thread.
     */
    public void showDeleteDialog(int i, boolean b, boolean b1) {
        AlertDialog.Builder bu = new AlertDialog.Builder(ImageAlbumActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
        bu.setView(view);
        RelativeLayout sd_card_layout = view.findViewById(R.id.sd_card_layout);
        RelativeLayout perm_layout = view.findViewById(R.id.perm_layout);
        AppCompatImageView check_img = view.findViewById(R.id.check_img);
        Button delete_but = view.findViewById(R.id.delete_but);
        Button cancel_but = view.findViewById(R.id.cancel_but);
        TextView sub_delete_tv = view.findViewById(R.id.sub_delete_tv);

        String txt;
        // With the recycle bin enabled and nothing on removable storage, the text offers a move to
        // the bin. For example, i = 3 gives the move string, " 3 ", then the files-to-recycle-bin
        // string. Otherwise the text asks about a permanent delete, in singular or plural form.
        if (preferenceStore.isKeepDeletedFiles()) {
            if (!b) {
                if (!b1) {
                    txt = getString(R.string.move) + " " + i + " " + getString(R.string.files_to_recycle_bin);
                } else {
                    txt = getString(R.string.move_one_to_recycle_bin);
                }
            } else {
                if (!b1) {
                    txt = getString(R.string.do_want_to_del_these_files);
                } else {
                    txt = getString(R.string.do_you_want_to_delete_this_file);
                }
            }
        } else {
            if (!b1) {
                txt = getString(R.string.do_want_to_del_these_files);
            } else {
                txt = getString(R.string.do_you_want_to_delete_this_file);
            }
        }
        sub_delete_tv.setText(txt);

        // The permanent-delete layout is shown only for a recycle-bin move from internal storage,
        // and the SD-card layout only when removable storage is involved. With the recycle bin
        // disabled, both stay hidden.
        if (preferenceStore.isKeepDeletedFiles()) {
            if (!b) {
                sd_card_layout.setVisibility(View.GONE);
                perm_layout.setVisibility(View.VISIBLE);
            } else {
                sd_card_layout.setVisibility(View.VISIBLE);
                perm_layout.setVisibility(View.GONE);
            }
        } else {
            sd_card_layout.setVisibility(View.GONE);
            perm_layout.setVisibility(View.GONE);
        }

        AlertDialog dialog = bu.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The flag sits in a one-element array, so the checkbox listener can flip it and the
        // delete listener can read the same value later. It starts false, matching the unchecked
        // icon set next.
        boolean[] isCheck = new boolean[1];
        isCheck[0] = false;
        check_img.setImageResource(R.drawable.ic_box_unchecked);
        dialog.show();
        check_img.setOnClickListener(new CheckableIconClickListenerB(isCheck, check_img));
        delete_but.setOnClickListener(new DeleteClickListener(this, b, isCheck, dialog));
        cancel_but.setOnClickListener(new DeleteOrDetailsCloseClickListener(dialog));
        dialog.setOnDismissListener(new DeleteDismissListener(this));

    }

    /**
     * For a plain file it returns the file's length. For a directory it sums only its direct
     * children that are not directories and whose extension maps to a MIME type in the image
     * group. Subdirectories are not entered, and an unreadable directory gives 0. Example: a
     * folder holding a.jpg of 100 bytes, b.pdf of 50 bytes and a subfolder with images returns
     * 100.
     */
    public long calculateSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {

                    } else {
                        String path = files[i].getAbsolutePath();
                        // The extension is taken as the text after the last dot. A path with no
                        // dot yields the whole path, which maps to no MIME type, so p stays -1 and
                        // the file adds nothing.
                        String a = path.substring(path.lastIndexOf(".") + 1);
                        // Each MIME group gets its own code here, but only 11, the code given to
                        // the image group, changes the result. All other codes, including -1 for
                        // an unknown type, are ignored.
                        int p = -1;
                        String mimeType = null;
                        if (a != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(a);
                        }
                        if (mimeType != null) {
                            if (mimeType.equals("application/pdf")) {
                                p = 1;
                            } else if (mimeType.equals("application/msword") || mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
                                p = 2;
                            } else if (mimeType.equals("application/vnd.ms-excel") || mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
                                p = 3;
                            } else if (mimeType.equals("application/vnd.ms-powerpoint") || mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
                                p = 4;
                            } else if (mimeType.equals("text/plain")) {
                                p = 5;
                            } else if (mimeType.equals("application/vnd.android.package-archive")) {
                                p = 6;
                            } else if (mimeType.equals("application/vnd.rar") || mimeType.equals("application/x-rar-compressed")) {
                                p = 7;
                            } else if (mimeType.equals("application/zip") || mimeType.equals("application/x-zip-compressed") || mimeType.equals("multipart/x-zip")) {
                                p = 8;
                            } else if (mimeType.equals("audio/mpeg") ||
                                    mimeType.equals("audio/mp4") ||
                                    mimeType.equals("audio/x-wav") ||
                                    mimeType.equals("audio/amr") ||
                                    mimeType.equals("audio/amr-wb") ||
                                    mimeType.equals("audio/ogg") ||
                                    mimeType.equals("application/ogg") ||
                                    mimeType.equals("audio/aac") ||
                                    mimeType.equals("audio/aac-adts") ||
                                    mimeType.equals("audio/x-matroska") ||
                                    mimeType.equals("audio/midi") ||
                                    mimeType.equals("audio/sp-midi") ||
                                    mimeType.equals("audio/imelody")) {
                                p = 9;
                            } else if (mimeType.equals("image/jpeg") ||
                                    mimeType.equals("image/gif") ||
                                    mimeType.equals("image/png") ||
                                    mimeType.equals("image/x-ms-bmp") ||
                                    mimeType.equals("image/vnd.wap.wbmp") ||
                                    mimeType.equals("image/webp")) {
                                p = 11;
                            } else if (mimeType.equals("video/mpeg") ||
                                    mimeType.equals("video/mp4") ||
                                    mimeType.equals("video/3gpp") ||
                                    mimeType.equals("video/3gpp2") ||
                                    mimeType.equals("video/x-matroska") ||
                                    mimeType.equals("video/webm") ||
                                    mimeType.equals("video/mp2ts") ||
                                    mimeType.equals("video/avi")) {
                                p = 12;
                            } else {
                                p = 0;
                            }
                        } else {
                            p = -1;
                        }

                        // Only image files count towards the album size
                        if (p == 11) {
                            size += files[i].length();
                        }
                    }
                }
            }
            // A directory whose listFiles returns null also reaches this return with size still 0.
            return size;
        } else {
            return file.length();
        }
    }


    /**
     * Hides every toolbar action. It is used while the search bar is open, where the search field
     * takes over. The null check covers calls made before onCreateOptionsMenu has stored the menu.
     */
    public void resetMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            // un_select_all is set on its own because setItemsVisible is always called here with
            // two id and flag pairs.
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * The browse state shows search and sort. view is made visible by one call and hidden by the
     * next, so it ends hidden because the second call wins.
     */
    public void showBrowseMenu( Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, true, R.id.view, true);
            MenuUtils.setItemsVisible(menu, R.id.view, false, R.id.sort, true);
            MenuUtils.setItemsVisible(menu, R.id.select_all, false, R.id.un_select_all, false);
        }
    }

    /**
     * Used when there are no albums: settings is the only visible action.
     */
    public void showHomeMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, true);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * The three views are stored in fields so that the UI runnables of deleteSelectedFolders can
     * update them. The dialog cannot be cancelled by the user, and its dismissal clears busy,
     * which ends the busy state taken when the delete began.
     */
    public void showDeleteProgressDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        builder.setView(dialogView);

        percentText = dialogView.findViewById(R.id.per_tv);
        totalText = dialogView.findViewById(R.id.total_tv);
        deleteProgressBar = dialogView.findViewById(R.id.sp_progressbar);
        TextView progressMessage = dialogView.findViewById(R.id.delete_tv);
        progressMessage.setText(message);

        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(dialog -> busy = false);
    }

    /**
     * Shown while some, but not all, items are selected; select_all is the only visible action.
     */
    public void showSelectMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, true);
            menu.findItem(R.id.un_select_all).setVisible(false);
        }
    }

    /**
     * Shown when every item is selected; un_select_all replaces select_all.
     */
    public void showUnselectMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.crown, false, R.id.setting, false);
            MenuUtils.setItemsVisible(menu, R.id.search, false, R.id.view, false);
            MenuUtils.setItemsVisible(menu, R.id.sort, false, R.id.select_all, false);
            menu.findItem(R.id.un_select_all).setVisible(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1324 is the request code that onItemClick passes to startActivityForResult when it opens
        // ImageActivity, so only that screen's result is handled here.
        if (requestCode == 1324) {
            if (adapter != null) {
                if (data != null) {
                    // A copy or cut result shows the progress bar and hands the work to
                    // CopyPasteTask. The position and count extras are then ignored.
                    boolean isCopyCut = data.getBooleanExtra("isCopyCut", false);
                    if (isCopyCut) {
                        Context appContext = getApplicationContext();
                        progressBar.setVisibility(View.VISIBLE);
                        new CopyPasteTask(this, appContext).start();
                    } else {
                        // When ImageActivity returns a sort key that differs from the current one,
                        // the list is re-sorted. The key used is the one stored in preferences,
                        // re-read here, not the extra itself.
                        String val = data.getStringExtra("type_sort");
                        if (!val.equals(sortType)) {
                            String sortType = preferenceStore.getImagesSortType();
                            setSortType(sortType);
                        }

                        // The extras default to -1 when missing. pos is an index into
                        // adapter.items, filteredPos is an index into adapter.filtered or -1 if no
                        // filter was active, counter is the album's remaining image count, and
                        // thumbnail is its new cover path.
                        int pos = data.getIntExtra("position", -1);
                        int counter = data.getIntExtra("counter", -1);
                        int filteredPos = data.getIntExtra("filter_position", -1);
                        String thumbnail = data.getStringExtra("default_image_path");

                        // Nothing changes unless both counter and pos were supplied. Example:
                        // counter = 5, pos = 2 and filteredPos = -1 set items[2].count to 5 and
                        // replace its cover. counter = 0 with the same positions removes items[2]
                        // instead.
                        if (counter != -1) {
                            if (pos != -1) {
                                //Filtered
                                if (filteredPos != -1) {
                                    // A filter position with no filtered list left means the
                                    // search was closed meanwhile, and the result is dropped.
                                    if (adapter.filtered == null) {
                                        return;
                                    }
                                    int filteredSize = adapter.filtered.size();
                                    // With a filter active, both lists hold the album and both are
                                    // updated or pruned. Each index is bounds-checked on its own,
                                    // so a stale index only skips its own list.
                                    if (counter != 0) {
                                        if (filteredSize > 0 && filteredPos >= 0 && filteredPos < adapter.filtered.size()) {
                                            adapter.filtered.get(filteredPos).count = counter;
                                            adapter.filtered.get(filteredPos).coverPath = thumbnail;
                                        }
                                        if (adapter.items.size() > 0 && pos >= 0 && pos < adapter.items.size()) {
                                            adapter.items.get(pos).count = counter;
                                            adapter.items.get(pos).coverPath = thumbnail;
                                        }
                                    } else {
                                        // The album has no images left
                                        if (filteredSize > 0 && filteredPos >= 0 && filteredPos < adapter.filtered.size()) {
                                            adapter.filtered.remove(filteredPos);
                                        }
                                        if (adapter.items.size() > 0 && pos >= 0 && pos < adapter.items.size()) {
                                            adapter.items.remove(pos);
                                        }
                                    }
                                } else {
                                    //Un Filtered
                                    if (adapter.items.size() <= 0 || pos < 0 || pos >= adapter.items.size()) {
                                        return;
                                    }
                                    if (counter != 0) {
                                        adapter.items.get(pos).count = counter;
                                        adapter.items.get(pos).coverPath = thumbnail;
                                    } else {
                                        adapter.items.remove(pos);
                                    }
                                }
                                // One full refresh covers both the count update and the removal
                                // cases.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Search open with no selection: the search is closed, and clearing the text makes the
        // TextWatcher drop the filter and hide the cross. The menu then matches whether any albums
        // exist.
        if (adapter.active && !adapter.selectionMode) {
            adapter.active = false;
            searchInput.setText("");
            searchInput.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            if (albums.size() == 0) {
                showHomeMenu(menu);
            } else {
                showBrowseMenu(menu);
            }
        } else if (adapter.selectionMode) {
            // A selection made while searching returns to the search bar through exitSearchMode. A
            // selection without search returns to browsing through exitSelectionMode.
            if (adapter.active) {
                exitSearchMode();
            } else {
                exitSelectionMode();
            }
        } else {
            // Back presses are counted in preferences only while the app has not been rated; the
            // counter is not touched afterwards.
            if (!preferenceStore.isRated()) {
                int count = preferenceStore.getBackCount();
                preferenceStore.setBackCount(++count);
            }
            analytics.logEvent("IMAGES_ALBUM_SCREEN_BACK", null);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_album);
        analytics = FirebaseAnalytics.getInstance(this);

        // The bottom padding lets the last row scroll clear of the list's bottom edge.
        bottomPadding = getResources().getDimensionPixelSize(R.dimen._10sdp);

        database = ManagerDataBase.getInstance(getApplicationContext());
        // Both guards start cleared. onResume also clears busy whenever the screen returns to the
        // front.
        busy = false;
        deleting = false;
        preferenceStore = AppPreferences.getInstance(this);
        // The saved sort key is loaded before the adapter is built, so the first load can use it.
        sortType = preferenceStore.getImagesSortType();

        shimmerLayout = findViewById(R.id.shimmer_view_container);
        adContainer = findViewById(R.id.fl_adplaceholder);
        spacerView = findViewById(R.id.tp_view_);
        searchInput = findViewById(R.id.searchEditText);
        searchLayout = findViewById(R.id.search_layout);
        crossIcon = findViewById(R.id.cross_icon);
        bottomLayout = findViewById(R.id.bottom_layout);
        detailsLayout = findViewById(R.id.r1);
        deleteLayout = findViewById(R.id.r4);
        // The bottom action bar stays hidden until something is selected.
        bottomLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progBar);
        noRecordLayout = findViewById(R.id.no_rec_layout);
        toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon goes through onBackPressed, so the close icon shown in selection
        // mode leaves selection the same way the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        albums = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        // The builder attaches a fast-scroll thumb to the RecyclerView. The thumb drawable follows
        // the dark-mode setting, and auto-hide is turned off, so the scrollbar stays on screen.
        FastScrollerBuilder mDividerDecoration = new FastScrollerBuilder(recyclerView);
        mDividerDecoration.setTrackDrawable(getResources().getDrawable(R.drawable.line));
        mDividerDecoration.setThumbDrawable(getResources().getDrawable(preferenceStore.isDarkMode() ? R.drawable.ic_scroll_dark : R.drawable.ic_scroll_white));
        mDividerDecoration.disableScrollbarAutoHide();
        mDividerDecoration.build();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        new GridLayoutManager(getApplicationContext(), 3);

        recyclerView.setPadding(0, 0, 0, bottomPadding);
        recyclerView.setLayoutManager(layoutManager);


        // The listener below turns adapter events into toolbar, menu and bottom-bar changes. Each
        // handler checks busy so overlapping taps are ignored.
        adapter = new FileListAdapter(albums, this, 1, false, new SelectionListener() {
            @Override
            public void onItemMenuClick(int position) {

            }

            @Override
            public void onSelectionChanged() {
                // Counts the selected items in the list on screen, the filtered list if present,
                // and updates the title, the bottom bar and the menu. Example: 3 of 5 selected
                // gives "3 selected" with select_all. 5 of 5 switches to un_select_all. 0 hides
                // the bottom bar.
                if (!busy) {
                    busy = true;
                    int s;
                    if (adapter.filtered != null) {
                        s = 0;
                        // Both loops run up to getItemCount, so they rely on that count matching
                        // the size of the list being read.
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.filtered.get(i).selected) {
                                s++;
                            }
                        }
                    } else {
                        s = 0;
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            if (adapter.items.get(i).selected) {
                                s++;
                            }
                        }
                    }
                    toolbar.setTitle(s + " " + getString(R.string.selected));
                    if (s == 0) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    if (s == adapter.getItemCount()) {
                        showUnselectMenu(menu);
                    } else {
                        showSelectMenu(menu);
                    }

                    busy = false;
                }
            }

            @Override
            public void onItemClick(int pos) {
                // The tap is logged before the busy check, so taps ignored while busy are logged
                // too.
                analytics.logEvent("IMAGES_ALBUM_SCREEN_FILE_TAP", null);
                if (!busy) {
                    busy = true;

                    String name;
                    String image_path;
                    int finalPos;
                    int filteredPos;
                    //Adapter's pos
                    if (adapter.filtered != null) {
                        filteredPos = pos;
                        int tempPos = adapter.items.indexOf(adapter.filtered.get(pos));
                        finalPos = tempPos;

                        // Full list
                        name = adapter.items.get(tempPos).name;
                        image_path = adapter.items.get(tempPos).path;
                    } else {
                        finalPos = pos;
                        filteredPos = -1;
                        name = adapter.items.get(pos).name;
                        image_path = adapter.items.get(pos).path;
                    }
                    // The static field is pointed at this activity before ImageActivity starts.
                    // busy is not cleared here; onResume clears it when the user returns.
                    RecycleBinState.firstFragment = null;
                    RecycleBinState.firstFragment = ImageAlbumActivity.this;
                    Intent intent = new Intent(ImageAlbumActivity.this, ImageActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("folder_path", image_path);
                    intent.putExtra("adapter_position", finalPos);
                    intent.putExtra("filter_position", filteredPos);
                    startActivityForResult(intent, 1324);
                }

            }

            @Override
            public void onItemLongClick(int pos) {
                if (!deleting) {
                    if (!busy) {
                        busy = true;

                        if (adapter.filtered != null) {
                            adapter.filtered.get(pos).selected = true;
                        } else {
                            adapter.items.get(pos).selected = true;
                        }
                        adapter.setSelectionMode(true);

                        // Both branches set the close icon and a title of "1 selected". Only a
                        // search in progress also hides the search bar, which exitSearchMode
                        // restores later.
                        if (!adapter.active) {
                            toolbar.setNavigationIcon(R.drawable.ic_close);
                            toolbar.setTitle("1 " + getString(R.string.selected));
                        } else {
                            searchInput.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                            toolbar.setNavigationIcon(R.drawable.ic_close);
                            toolbar.setTitle("1 " + getString(R.string.selected));
                        }
                        bottomLayout.setVisibility(View.VISIBLE);
                        showSelectMenu(menu);

                        busy = false;
                    }
                }
            }

            @Override
            public boolean isPasteMode() {
                // This screen never offers paste into an album, so the adapter is always told
                // paste mode is off.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);

        // busy is set on the UI thread before the worker starts, so a second tap is ignored. This
        // handler does not clear busy itself, and the flag stays set after the dialog appears.
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("IMAGES_ALBUM_SCREEN_DELETE_CLICK", null);
                if (busy) return;
                busy = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deleting = true;
                        busy = true;

                        boolean q = false;
                        int p;
                        // q becomes true when any selected album's path contains the
                        // removable-storage path, tested as a substring. The loop stops at the
                        // first match. Without removable storage, q stays false.
                        boolean b = StorageUtils.hasRemovableStorage(ImageAlbumActivity.this);
                        if (b) {
                            String sdCard = StorageUtils.getRemovableStoragePath(ImageAlbumActivity.this);
                            if (adapter.filtered != null) {
                                for (int i = 0; i < adapter.filtered.size(); i++) {
                                    if (adapter.filtered.get(i).selected && adapter.filtered.get(i).path.contains(sdCard)) {
                                        q = true;
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < adapter.items.size(); i++) {
                                    if (adapter.items.get(i).selected && adapter.items.get(i).path.contains(sdCard)) {
                                        q = true;
                                        break;
                                    }
                                }
                            }
                        }


                        // Counts the selected albums in whichever list is on screen; the dialog
                        // wording depends on that count.
                        if (adapter.filtered != null) {
                            int counter = 0;
                            for (int i = 0; i < adapter.filtered.size(); i++) {
                                if (adapter.filtered.get(i).selected) {
                                    counter++;
                                }
                            }
                            p = counter;
                        } else {
                            int counter = 0;
                            for (int i = 0; i < adapter.items.size(); i++) {
                                if (adapter.items.get(i).selected) {
                                    counter++;
                                }
                            }
                            p = counter;
                        }

                        boolean finalQ = q;
                        int finalP = p;
                        // Dialogs must be shown on the UI thread, so the results are handed back
                        // through runOnUiThread. deleting is cleared only once the dialog is up.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A count of exactly one selects the singular wording through b1;
                                // any other count uses the plural wording.
                                if (finalP == 1) {
                                    showDeleteDialog(finalP, finalQ, true);
                                } else {
                                    showDeleteDialog(finalP, finalQ, false);
                                }
                                deleting = false;
                            }
                        });

                    }
                }).start();

            }
        });

        // Details are available only for a single selection. busy is cleared by the dialog's
        // dismiss listener on success, or at once before the toast otherwise.
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("IMAGES_ALBUM_SCREEN_DETAILS_CLICK", null);
                if (!busy) {
                    busy = true;
                    if (adapter.hasSingleSelection()) {
                        //Show details dialog
                        int pos = adapter.findSelectedPosition();
                        AlertDialog.Builder bu = new AlertDialog.Builder(ImageAlbumActivity.this);
                        View view = getLayoutInflater().inflate(R.layout.album_details_dialog, null);
                        bu.setView(view);
                        Button ok_but = view.findViewById(R.id.ok_but);
                        TextView file_name_tv = view.findViewById(R.id.file_name_tv);
                        TextView tv_size_val = view.findViewById(R.id.tv_size_val);
                        TextView tv_path_val = view.findViewById(R.id.tv_path_val);
                        ShapeableImageView type_image = view.findViewById(R.id.type_image);
                        TextView tv_date = view.findViewById(R.id.tv_date);
                        TextView tv_modified_val = view.findViewById(R.id.tv_modified_val);

                        String folderName = adapter.items.get(pos).name;
                        double size = adapter.items.get(pos).size;
                        int total = adapter.items.get(pos).files.size();
                        // The date is passed to SimpleDateFormat.format as a Long, which treats it
                        // as milliseconds since the epoch. The same instant is shown twice: date
                        // only, and time plus date.
                        long date = Long.parseLong(adapter.items.get(pos).dateModified+"");
                        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd,yyyy");
                        String thisDate = formatter.format(date);

                        SimpleDateFormat modifiedFormatter = new SimpleDateFormat("HH:mm MMM dd,yyyy");
                        String modifiedDate = modifiedFormatter.format(date);

                        file_name_tv.setText(folderName);
                        tv_size_val.setText(FormatUtils.formatFileSize(size));
                        // This field shows the album's image count, taken from the size of its
                        // file list.
                        tv_path_val.setText(total+"");
                        tv_date.setText(thisDate);
                        tv_modified_val.setText(modifiedDate);

                        Context context = ImageAlbumActivity.this;
                        // The cover's stroke width and its inner padding use the same one-unit
                        // dimension, so the image sits just inside the grey border.
                        int padding23 = context.getResources().getDimensionPixelSize(R.dimen._1sdp);
                        type_image.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                        type_image.setStrokeWidth(padding23);
                        type_image.setPadding(padding23, padding23, padding23, padding23);
                        type_image.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Glide loads the album's cover path into the bordered image view, and a
                        // DrawableTarget is attached as its request listener.
                        Glide.with(ImageAlbumActivity.this)
                                .load(adapter.items.get(pos).coverPath)
                                .listener(new DrawableTarget())
                                .into(type_image);

                        AlertDialog dialog = bu.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        ok_but.setOnClickListener(new DismissDialogClickListener(dialog));
                        dialog.setOnDismissListener(new ActivityResetListener(ImageAlbumActivity.this));

                    } else {
                        busy = false;
                        Toast.makeText(getApplicationContext(), getString(R.string.select_a_single_file), Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the TextWatcher, which drops the filter and hides this
                // icon.
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    app.files.FileListFilter filter = new app.files.FileListFilter(adapter);
                    filter.filter(s.toString());

                    if (s.length() == 0) {
                        adapter.filtered = null;
                        crossIcon.setVisibility(View.GONE);
                    } else {
                        crossIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus requests the soft keyboard, and losing focus hides it using the
                // field's window token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (hasFocus) {
                    // If EditText gains focus, show the keyboard
                    imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // If EditText loses focus, hide the keyboard
                    imm.hideSoftInputFromWindow(v.getWindowToken(), NO_ACTION);
                }
            }
        });

        // The scan table is read on a worker thread. The banner is considered only when every
        // stored ScanItem is marked scanned; an empty table also counts as fully scanned.
        new Thread() {
            @Override
            public void run() {
                boolean p = false;
                List<ScanItem> items = database.scanDao().getAll();
                for (int i = 0; i < items.size(); i++) {
                    if (!items.get(i).scanned) {
                        p = true;
                    }
                }

                boolean finalP = p;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!finalP) {
                            // Only load the banner on Wi-Fi or mobile data
                            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            boolean connected = true;
                            // From API 23 the active network's capabilities decide: a missing
                            // network, or one with neither Wi-Fi nor cellular transport, counts as
                            // not connected. Older versions check the active network's type
                            // instead. An ethernet-only link therefore counts as not connected.
                            if (Build.VERSION.SDK_INT >= 23) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                                if (capabilities == null
                                        || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                    connected = false;
                                }
                            } else {
                                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                                if (networkInfo == null
                                        || networkInfo.getType() != ConnectivityManager.TYPE_MOBILE
                                        && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                                    connected = false;
                                }
                            }
                            if (connected) {
                                // The banner is built only once, so adView stays non-null
                                // afterwards. The shimmer is shown and the container hidden while
                                // the ad loads; BannerAdListener takes over from there.
                                if (adView == null) {
                                    adView = new AdView(ImageAlbumActivity.this);
                                    adContainer.addView(adView);
                                    adView.setAdUnitId(getString(R.string.admob_file_screen_banner));
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    Display display = ImageAlbumActivity.this.getWindowManager().getDefaultDisplay();
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    display.getMetrics(displayMetrics);
                                    float dpWidthPixels = displayMetrics.widthPixels;
                                    float density = displayMetrics.density;
                                    // The adaptive banner needs its width in dp. For example, 1080
                                    // pixels at density 2.75 gives 392.7, truncated to 392.
                                    float adWidth = dpWidthPixels / density;
                                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ImageAlbumActivity.this, (int) adWidth);
                                    adView.setAdSize(adSize);
                                    adView.loadAd(adRequest);
                                    shimmerLayout.setVisibility(View.VISIBLE);
                                    adContainer.setVisibility(View.GONE);
                                    spacerView.setVisibility(View.VISIBLE);
                                    adView.setAdListener(new BannerAdListener(ImageAlbumActivity.this));
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.crown) {
            // The crown action only shows a toast and never touches busy.
            Toast.makeText(getApplicationContext(), getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.setting) {
            if (!busy) {
                // busy stays set while the settings screen is open and is cleared by onResume on
                // return. A tap while busy is still reported as handled.
                busy = true;
                Intent intent = new Intent(ImageAlbumActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
            return true;
        } else if (id == R.id.search) {
            analytics.logEvent("IMAGES_ALBUM_SCREEN_SEARCH_CLICK", null);
            if (!deleting) {
                if (!busy) {
                    busy = true;

                    // Search opens only when there is something to search. busy is cleared right
                    // away in every case, because the search bar itself holds no exclusive state.
                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {
                            adapter.active = true;
                            searchLayout.setVisibility(View.VISIBLE);
                            searchInput.setVisibility(View.VISIBLE);
                            searchInput.setText("");
                            searchInput.setHint(getString(R.string.search));
                            searchInput.requestFocus();
                            resetMenu(menu);
                        }
                    }
                    busy = false;

                }
            }
            return true;
        } else if (id == R.id.view) {
            return true;
        } else if (id == R.id.sort) {
            analytics.logEvent("IMAGES_ALBUM_SCREEN_SORT_CLICK", null);
            if (!deleting) {
                if (!busy) {
                    busy = true;

                    if (adapter != null) {
                        if (adapter.getItemCount() > 0) {

                            View v = ImageAlbumActivity.this.findViewById(R.id.sort);
                            // The popup is anchored to the toolbar's sort view. It inflates a menu
                            // whose fourth entry is hidden, and the entry for the current key gets
                            // a red title. The indices assume that menu's order: 0 for name, 1 for
                            // size and 2 for date.
                            PopupMenu popup = new PopupMenu(this, v, Gravity.END);
                            MenuInflater inflater = popup.getMenuInflater();
                            inflater.inflate(R.menu.counters_overflow, popup.getMenu());

                            MenuItem type = popup.getMenu().getItem(3);
                            type.setVisible(false);

                            MenuItem item2;
                            SpannableString spanString;
                            String sortType = preferenceStore.getImagesSortType();
                            // "name" highlights entry 0 and "size" entry 1. "type", "date" and any
                            // unknown key all highlight entry 2 with the date title.
                            if (sortType.equals("name")) {
                                item2 = popup.getMenu().getItem(0);
                                spanString = new SpannableString(getString(R.string.name_));
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            } else if (sortType.equals("type")) {
                                item2 = popup.getMenu().getItem(2);
                                spanString = new SpannableString(getString(R.string.date));
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            } else if (sortType.equals("size")) {
                                item2 = popup.getMenu().getItem(1);
                                spanString = new SpannableString(getString(R.string.size));
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            } else if (sortType.equals("date")) {
                                item2 = popup.getMenu().getItem(2);
                                spanString = new SpannableString(getString(R.string.date));
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            } else {
                                item2 = popup.getMenu().getItem(2);
                                spanString = new SpannableString(getString(R.string.date));
                                spanString.setSpan(new ForegroundColorSpan(Color.RED), 0, spanString.length(), 0);
                            }
                            item2.setTitle(spanString);

                            // Choices go to onMenuItemClick. busy is released only when the popup
                            // is dismissed, whether or not anything was chosen.
                            popup.setOnMenuItemClickListener(ImageAlbumActivity.this);
                            popup.show();
                            popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                @Override
                                public void onDismiss(PopupMenu menu) {
                                    busy = false;
                                }
                            });

                        } else {
                            busy = false;
                        }
                    } else {
                        busy = false;
                    }
                }
            }

            return true;
        } else if (id == R.id.select_all) {
            analytics.logEvent("IMAGES_ALBUM_SCREEN_SELECT_ALL", null);
            if (!busy) {
                busy = true;
                // After selecting everything, the title uses getItemCount, which is also the count
                // of selected items, and the bottom bar is shown if it was hidden.
                adapter.selectAll();
                showUnselectMenu(menu);
                toolbar.setTitle(adapter.getItemCount() + " " + getString(R.string.selected));
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                busy = false;
            }
            return true;
        } else if (id == R.id.un_select_all) {
            analytics.logEvent("IMAGES_ALBUM_SCREEN_UNSELECT_ALL", null);
            if (!busy) {
                busy = true;
                // Clearing the selection keeps selection mode on. The title drops to "0 selected"
                // and the bottom bar hides.
                adapter.clearSelection();
                showSelectMenu(menu);
                toolbar.setTitle("0 " + getString(R.string.selected));
                bottomLayout.setVisibility(View.GONE);
                busy = false;
            }
        }

        // The un_select_all branch has no return of its own, so after handling it control falls
        // through to the superclass call.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog, then deletes every file of each selected album on a worker
     * thread. Each album is removed from the adapter lists on the UI thread, and the screen leaves
     * selection or search at the end. Nothing happens on the worker if the adapter is not in
     * selection mode, but the dialog is still shown.
     */
    public void deleteSelectedFolders() {
        deletedCount = 0;
        showDeleteProgressDialog(getString(R.string.deleting_folders));

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (adapter.selectionMode) {
                    // deleting blocks long-press, search and sort until the final UI runnable
                    // clears it.
                    deleting = true;
                    int selectedCount;
                    if (adapter.filtered != null) {
                        selectedCount = 0;
                        for (int i = 0; i < adapter.filtered.size(); i++) {
                            if (adapter.filtered.get(i).selected) {
                                selectedCount++;
                            }
                        }
                    } else {
                        selectedCount = 0;
                        for (int i = 0; i < adapter.items.size(); i++) {
                            if (adapter.items.get(i).selected) {
                                selectedCount++;
                            }
                        }
                    }

                    final int selectedCount2 = selectedCount;
                    // The progress bar's maximum is the number of selected albums, and the first
                    // update shows 0 of that number.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deleteProgressBar.setMax(selectedCount2);
                            deleteProgressBar.setProgress(deletedCount);
                            StringConcat.appendMaxAndShow(deleteProgressBar, new StringBuilder().append(deletedCount).append("/"), totalText);
                            // Example: 1 of 4 deleted gives (int)(0.25 * 100) = 25%. With a
                            // maximum of 0, the float division gives NaN, and the cast turns it
                            // into 0.
                            int progress = (int) ((deletedCount / (float) deleteProgressBar.getMax()) * 100);
                            StringConcat.setProgressText(progress, "%", percentText);
                        }
                    });


                    if (adapter.filtered != null) {
                        // Remove from the filtered list and from the full list
                        for (int i = adapter.filtered.size() - 1; i >= 0; i--) {
                            if (adapter.filtered.get(i).selected) {
                                // Files are deleted one by one through deleteFile. A failure is
                                // printed there and does not stop the loop, so the album is
                                // removed from the list even if some of its files remain.
                                for (int j = adapter.filtered.get(i).files.size() - 1; j >= 0; j--) {
                                    File file = new File(adapter.filtered.get(i).files.get(j).filePath);
                                    deleteFile(file, j);
                                }

                                final int final_j = i;
                                // The album's index in the full list is looked up here, before the
                                // posted runnable removes the filtered entry.
                                final int allIndex = adapter.findItemIndex(final_j);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both removals are bounds-checked, so a list that changed
                                        // before the runnable ran only skips the removal.
                                        if (adapter.filtered.size() > 0) {
                                            if (final_j >= 0 && final_j < adapter.filtered.size()) {
                                                adapter.filtered.remove(final_j);
                                            }
                                        }

                                        if (adapter.items.size() > 0) {
                                            if (allIndex >= 0 && allIndex < adapter.items.size()) {
                                                adapter.items.remove(allIndex);
                                            }
                                        }
                                        // The counter is advanced on the UI thread along with the
                                        // bar and the text, so every progress update reads a
                                        // consistent value.
                                        deletedCount++;
                                        deleteProgressBar.setProgress(deletedCount);
                                        StringConcat.appendMaxAndShow(deleteProgressBar, new StringBuilder().append(deletedCount).append("/"), totalText);
                                        int progress = (int) ((deletedCount / (float) deleteProgressBar.getMax()) * 100);
                                        StringConcat.setProgressText(progress, "%", percentText);
                                    }
                                });
                            }
                        }
                    } else {
                        // No filter active: remove from the full list only
                        for (int i = adapter.items.size() - 1; i >= 0; i--) {
                            if (adapter.items.get(i).selected) {
                                for (int j = adapter.items.get(i).files.size() - 1; j >= 0; j--) {
                                    File file = new File(adapter.items.get(i).files.get(j).filePath);
                                    deleteFile(file, j);
                                }

                                final int final_j = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter.items.size() > 0) {
                                            if (final_j >= 0 && final_j < adapter.items.size()) {
                                                adapter.items.remove(final_j);
                                            }
                                        }
                                        deletedCount++;
                                        deleteProgressBar.setProgress(deletedCount);
                                        StringConcat.appendMaxAndShow(deleteProgressBar, new StringBuilder().append(deletedCount).append("/"), totalText);
                                        int progress = (int) ((deletedCount / (float) deleteProgressBar.getMax()) * 100);
                                        StringConcat.setProgressText(progress, "%", percentText);
                                    }
                                });
                            }
                        }
                    }

                    // Runnables posted with runOnUiThread run in order, so this one runs after
                    // every removal posted above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter.active) {
                                exitSearchMode();
                            } else {
                                exitSelectionMode();
                            }

                            // The empty-state layout reflects the full list after the deletions,
                            // not the filtered one.
                            if (adapter.items.size() == 0) {
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {
                                noRecordLayout.setVisibility(View.GONE);
                            }

                            if (progressDialog != null) {
                                final AlertDialog shownDialog = progressDialog;
                                // The dialog is kept on screen for one more second, then
                                // dismissed, and its dismiss listener clears busy. The field and
                                // the counter are reset only if no newer progress dialog has
                                // replaced this one in the meantime.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shownDialog.dismiss();
                                        if (progressDialog != shownDialog) {
                                            return;
                                        }
                                        progressDialog = null;
                                        deletedCount = 0;
                                    }
                                }, 1000);
                            }

                            deleting = false;
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Leaves selection mode for plain browsing: back arrow, album title, hidden bottom bar,
     * cleared selection and the browse menu.
     */
    public void exitSelectionMode() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.photos_album));
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        showBrowseMenu(menu);
    }

    /**
     * Leaves selection made during a search and goes back to the search bar with the filter still
     * applied. The menu stays fully hidden and focus returns to the field, which brings the
     * keyboard back through the focus listener.
     */
    public void exitSearchMode() {
        searchInput.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(getString(R.string.photos_album));
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectionMode(false);
        adapter.clearSelection();
        resetMenu(menu);
        searchInput.requestFocus();
    }

    /**
     * First asks MediaStore to delete the row whose DATA column equals the absolute path, which on
     * most storage removes the file too. If the file still exists, it falls back to File.delete.
     * Any exception is printed and swallowed.
     */
    public void deleteFile(File file, int j) {
        boolean b = StorageUtils.hasRemovableStorage(this);
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                        MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                if (!file.exists()) {
                    return;
                }
            } else {
                String path = file.getPath();
                if (b) {
                    String sdCard = StorageUtils.getRemovableStoragePath(this);
                    // Below API 30, files on the SD card go through FileOperation when the
                    // MediaStore delete leaves them on disk. This branch never reaches the plain
                    // File.delete.
                    if (path.contains(sdCard)) {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, this).delete();
                        }
                        return;
                    } else {
                        getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                        if (!file.exists()) {
                            return;
                        }
                    }
                } else {
                    getApplicationContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    if (!file.exists()) {
                        return;
                    }
                }

            }
            file.delete();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries MediaStore images newest first by date taken and groups the rows into albums. Albums
     * are matched by BUCKET_DISPLAY_NAME alone, so two folders with the same name fall into one
     * album, whose path, size and date come from the first image seen.
     */
    public ArrayList<AlbumItem> loadAlbums(Context context) {
        ArrayList<AlbumItem> albums = new ArrayList<>();
        String sdCard = StorageUtils.getRemovableStoragePath(ImageAlbumActivity.this);
        boolean x = StorageUtils.hasRemovableStorage(this);

        String formStatement = "datetaken DESC";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // DATE_ADDED and DATE_MODIFIED are read as seconds and turned into milliseconds below.
        // SIZE gives each image's size, and MIME_TYPE is projected but not read.
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, formStatement);
        if (cursor != null) {
            int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int columnIndexFolder = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int mineType = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
            int date_added = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int date_modified = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            boolean isFolderFound = false;
            // pos holds the index of the matching album when isFolderFound is true; both are reset
            // for every row.
            int pos = 0;
            while (cursor.moveToNext()) {
                // Each row is handled inside its own try, so one bad row is printed and skipped
                // and the rest of the cursor is still read.
                try {
                    String imagePath = cursor.getString(columnIndexData);
                    // Logs each image path and bucket name at error level for every row.
                    Log.e("Column", imagePath);
                    Log.e("Folder", cursor.getString(columnIndexFolder));

                    // Check whether the folder is already listed
                    isFolderFound = false;
                    pos = 0;
                    for (int i = 0; i < albums.size(); i++) {
                        if (albums.get(i).getName().equals(cursor.getString(columnIndexFolder))) {
                            isFolderFound = true;
                            pos = i;
                            break;
                        }
                    }

                    if (!isFolderFound) {
                        // A row is kept only if the file exists, lies outside the recycle-bin
                        // directory, and passes the hidden-file and SD-card checks. A row that
                        // fails does not create an album.
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            // Files already moved into the recycle bin are left out of the albums.
                            if (!imageFile.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {
                                // Hidden files are skipped unless the setting shows them
                                if (!preferenceStore.isShowHiddenFile()) {
                                    if (!imageFile.isHidden()) {
                                        // x says removable storage is present. sdCard is its path,
                                        // tested as a substring of the image path.
                                        if (x) {
                                            if (imageFile.getAbsolutePath().contains(sdCard)) {
                                                //SD card file
                                                if (Build.VERSION.SDK_INT >= 30) {
                                                    // The first image seen for a bucket creates its
                                                    // album; the album path is that image's parent
                                                    // directory.
                                                    String herf = imageFile.getParentFile().getPath();
                                                    ArrayList<FileItem2> files = new ArrayList<>();
                                                    String name = imageFile.getName();
                                                    // Appending "000" to the seconds value multiplies it
                                                    // by 1000. For example, 12 seconds becomes "12000",
                                                    // which parses to 12000 ms.
                                                    long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                    long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                    double size = cursor.getDouble(sizeIndex);
                                                    files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                                    String folderName = cursor.getString(columnIndexFolder);
                                                    // The album size comes from calculateSize on the
                                                    // folder, so it counts the direct image children on
                                                    // disk, not only the images MediaStore returned. The
                                                    // folder's lastModified is used as the album date.
                                                    double size_folder = calculateSize(new File(herf));
                                                    long modified_folder = new File(herf).lastModified();
                                                    // The first image becomes the cover. Rows arrive
                                                    // newest first, so the cover is the most recently
                                                    // taken image, and later rows never change it.
                                                    String image_path = files.get(0).filePath;
                                                    int count_folder = files.size();
                                                    albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));

                                                } else {
                                                    // Below API 30, SD-card images are shown only after
                                                    // an SD tree path other than "default" has been
                                                    // stored. Otherwise the row is skipped and no album
                                                    // is created for it.
                                                    if (!preferenceStore.getSdCardTreePath().equals("default")) {
                                                        //Write in SD card
                                                        String herf = imageFile.getParentFile().getPath();
                                                        ArrayList<FileItem2> files = new ArrayList<>();
                                                        String name = imageFile.getName();
                                                        long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                        long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                        double size = cursor.getDouble(sizeIndex);
                                                        files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                                        String folderName = cursor.getString(columnIndexFolder);
                                                        double size_folder = calculateSize(new File(herf));
                                                        long modified_folder = new File(herf).lastModified();
                                                        String image_path = files.get(0).filePath;
                                                        int count_folder = files.size();
                                                        albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));

                                                    } else {
                                                        //Don't write in SD card without permission
                                                    }
                                                }
                                            } else {
                                                //Internal card file
                                                String herf = imageFile.getParentFile().getPath();
                                                ArrayList<FileItem2> files = new ArrayList<>();
                                                String name = imageFile.getName();
                                                long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                double size = cursor.getDouble(sizeIndex);
                                                files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                                String folderName = cursor.getString(columnIndexFolder);
                                                double size_folder = calculateSize(new File(herf));
                                                long modified_folder = new File(herf).lastModified();
                                                String image_path = files.get(0).filePath;
                                                int count_folder = files.size();
                                                albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));

                                            }
                                        } else {
                                            //No SD Card
                                            String herf = imageFile.getParentFile().getPath();
                                            ArrayList<FileItem2> files = new ArrayList<>();
                                            String name = imageFile.getName();
                                            long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                            long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                            double size = cursor.getDouble(sizeIndex);
                                            files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                            String folderName = cursor.getString(columnIndexFolder);
                                            double size_folder = calculateSize(new File(herf));
                                            long modified_folder = new File(herf).lastModified();
                                            String image_path = files.get(0).filePath;
                                            int count_folder = files.size();
                                            albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));

                                        }

                                    }
                                } else {
                                    // When hidden files are shown, the same storage and version
                                    // checks apply, just without the isHidden test.
                                    if (x) {
                                        if (imageFile.getAbsolutePath().contains(sdCard)) {
                                            //SD card file
                                            if (Build.VERSION.SDK_INT >= 30) {
                                                String herf = imageFile.getParentFile().getPath();
                                                ArrayList<FileItem2> files = new ArrayList<>();
                                                String name = imageFile.getName();
                                                long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                double size = cursor.getDouble(sizeIndex);
                                                files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                                String folderName = cursor.getString(columnIndexFolder);
                                                double size_folder = calculateSize(new File(herf));
                                                long modified_folder = new File(herf).lastModified();
                                                String image_path = files.get(0).filePath;
                                                int count_folder = files.size();
                                                albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));
                                            } else {
                                                if (!preferenceStore.getSdCardTreePath().equals("default")) {
                                                    //Write in SD card
                                                    String herf = imageFile.getParentFile().getPath();
                                                    ArrayList<FileItem2> files = new ArrayList<>();
                                                    String name = imageFile.getName();
                                                    long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                    long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                    double size = cursor.getDouble(sizeIndex);
                                                    files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                                    String folderName = cursor.getString(columnIndexFolder);
                                                    double size_folder = calculateSize(new File(herf));
                                                    long modified_folder = new File(herf).lastModified();
                                                    String image_path = files.get(0).filePath;
                                                    int count_folder = files.size();
                                                    albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));
                                                } else {

                                                }
                                            }
                                        } else {
                                            //Internal card file
                                            String herf = imageFile.getParentFile().getPath();
                                            ArrayList<FileItem2> files = new ArrayList<>();
                                            String name = imageFile.getName();
                                            long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                            long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                            double size = cursor.getDouble(sizeIndex);
                                            files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                            String folderName = cursor.getString(columnIndexFolder);
                                            double size_folder = calculateSize(new File(herf));
                                            long modified_folder = new File(herf).lastModified();
                                            String image_path = files.get(0).filePath;
                                            int count_folder = files.size();
                                            albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));
                                        }
                                    } else {
                                        //No SD Card
                                        String herf = imageFile.getParentFile().getPath();
                                        ArrayList<FileItem2> files = new ArrayList<>();
                                        String name = imageFile.getName();
                                        long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                        long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                        double size = cursor.getDouble(sizeIndex);
                                        files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));

                                        String folderName = cursor.getString(columnIndexFolder);
                                        double size_folder = calculateSize(new File(herf));
                                        long modified_folder = new File(herf).lastModified();
                                        String image_path = files.get(0).filePath;
                                        int count_folder = files.size();
                                        albums.add(new AlbumItem(folderName, herf, size_folder, modified_folder, image_path, count_folder, files));
                                    }
                                }

                            }

                        }
                    } else {
                        // Later rows for a known bucket pass the same filters and are appended to
                        // that album's file list.
                        File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            if (!imageFile.getAbsolutePath().contains(RecycleBinState.recycleBinDir)) {
                                // Hidden files are skipped unless the setting shows them
                                if (!preferenceStore.isShowHiddenFile()) {
                                    if (!imageFile.isHidden()) {
                                        if (x) {
                                            if (imageFile.getAbsolutePath().contains(sdCard)) {
                                                //SD Card Folder
                                                if (Build.VERSION.SDK_INT >= 30) {
                                                    // The list is copied, extended with the new image,
                                                    // then stored back with setFiles, and the count is
                                                    // set to the new size. For example, an album of 4
                                                    // files becomes 5.
                                                    ArrayList<FileItem2> files = new ArrayList<>();
                                                    files.addAll(albums.get(pos).getFiles());
                                                    String name = imageFile.getName();
                                                    long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                    long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                    double size = cursor.getDouble(sizeIndex);
                                                    files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                                    albums.get(pos).setFiles(files);
                                                    albums.get(pos).setCount(files.size());

                                                } else {
                                                    if (!preferenceStore.getSdCardTreePath().equals("default")) {
                                                        //Write in SD card
                                                        ArrayList<FileItem2> files = new ArrayList<>();
                                                        files.addAll(albums.get(pos).getFiles());
                                                        String name = imageFile.getName();
                                                        long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                        long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                        double size = cursor.getDouble(sizeIndex);
                                                        files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                                        albums.get(pos).setFiles(files);
                                                        albums.get(pos).setCount(files.size());
                                                    } else {

                                                    }
                                                }

                                            } else {
                                                //Internal Folder
                                                ArrayList<FileItem2> files = new ArrayList<>();
                                                files.addAll(albums.get(pos).getFiles());
                                                String name = imageFile.getName();
                                                long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                double size = cursor.getDouble(sizeIndex);
                                                files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                                albums.get(pos).setFiles(files);
                                                albums.get(pos).setCount(files.size());
                                            }
                                        } else {
                                            //No SD Card
                                            ArrayList<FileItem2> files = new ArrayList<>();
                                            files.addAll(albums.get(pos).getFiles());
                                            String name = imageFile.getName();
                                            long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                            long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                            double size = cursor.getDouble(sizeIndex);
                                            files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                            albums.get(pos).setFiles(files);
                                            albums.get(pos).setCount(files.size());
                                        }
                                    }
                                } else {
                                    if (x) {
                                        if (imageFile.getAbsolutePath().contains(sdCard)) {
                                            //SD Card Folder
                                            if (Build.VERSION.SDK_INT >= 30) {
                                                ArrayList<FileItem2> files = new ArrayList<>();
                                                files.addAll(albums.get(pos).getFiles());
                                                String name = imageFile.getName();
                                                long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                double size = cursor.getDouble(sizeIndex);
                                                files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                                albums.get(pos).setFiles(files);
                                                albums.get(pos).setCount(files.size());
                                            } else {
                                                if (!preferenceStore.getSdCardTreePath().equals("default")) {
                                                    //Write in SD card
                                                    ArrayList<FileItem2> files = new ArrayList<>();
                                                    files.addAll(albums.get(pos).getFiles());
                                                    String name = imageFile.getName();
                                                    long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                                    long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                                    double size = cursor.getDouble(sizeIndex);
                                                    files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                                    albums.get(pos).setFiles(files);
                                                    albums.get(pos).setCount(files.size());
                                                }
                                            }

                                        } else {
                                            //Internal Folder
                                            ArrayList<FileItem2> files = new ArrayList<>();
                                            files.addAll(albums.get(pos).getFiles());
                                            String name = imageFile.getName();
                                            long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                            long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                            double size = cursor.getDouble(sizeIndex);
                                            files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                            albums.get(pos).setFiles(files);
                                            albums.get(pos).setCount(files.size());
                                        }
                                    } else {
                                        //No SD Card
                                        ArrayList<FileItem2> files = new ArrayList<>();
                                        files.addAll(albums.get(pos).getFiles());
                                        String name = imageFile.getName();
                                        long last_modified = Long.parseLong(cursor.getLong(date_added) + "000");
                                        long modified = Long.parseLong(cursor.getLong(date_modified) + "000");
                                        double size = cursor.getDouble(sizeIndex);
                                        files.add(new FileItem2(name, 11, last_modified, modified, imagePath, size, 0, 0, false, false, false, 0, null, null, null));
                                        albums.get(pos).setFiles(files);
                                        albums.get(pos).setCount(files.size());
                                    }
                                }
                            }


                        }
                    }


                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The cursor is closed after all rows. Because each row catches its own exceptions,
            // the loop always reaches this point.
            cursor.close();
        }
        return albums;
    }

    /**
     * Ensures the destination directory and an empty destination file exist. It then copies the
     * whole source through file channels from position 0 and closes both channels in finally.
     * Finally it asks the media scanner to index the new file, with a listener that does nothing.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }

        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // The transfer covers inChannel.size() bytes starting at offset 0 of the destination.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
        MediaScannerConnection.scanFile(this, new String[]{dst.getAbsolutePath()}, null, new EmptyScanListener());
    }

    /**
     * Moves source to destination/destFileName. A file is copied with copyFile and then deleted. A
     * directory is recreated at the destination, each child is moved recursively under its own
     * name, and the emptied directory is removed last. Any exception is printed and stops the move
     * at that point.
     */
    public void copyPath(String source, String destination, String destFileName, CopyCallback copyCallback, int no_action_option) {
        try {
            File sourceFile = new File(source);
            File destFile = new File(destination, destFileName);

            if (sourceFile.isDirectory()) {
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!destFile.exists()) {
                        destFile.mkdir();
                    }
                    // list() returns null for an unreadable directory. The loop then throws and
                    // ends in the catch, which leaves the source directory in place.
                    String files[] = sourceFile.list();
                    for (String file : files) {
                        // Each child is moved under its own name into the newly created directory.
                        // For example, /a/b/x.jpg moved into /dest becomes /dest/b/x.jpg.
                        copyPath(new File(sourceFile, file).getPath(), destFile.getPath(), new File(sourceFile, file).getName(), null, -123);
                    }
                } else {
                    if (!destFile.exists()) {
                        destFile.mkdir();
                    }
                    String files[] = sourceFile.list();
                    for (String file : files) {
                        copyPath(new File(sourceFile, file).getPath(), destFile.getPath(), new File(sourceFile, file).getName(), null, -123);
                    }
                }
            } else {
                copyFile(sourceFile, destFile);
            }

            // The source is deleted only after the copy returns. An exception from copyFile jumps
            // to the catch and leaves the source in place. For directories this runs at every
            // level, so each child is removed after its own copy and the directory is removed
            // last, only once no child is left in it.
            if (!sourceFile.isDirectory() || sourceFile.list().length == 0) {
                deleteRecursively(sourceFile);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The field is updated before the adapter re-sorts the list.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
        adapter.sortItems();
    }

    /**
     * Stores the menu so the show and reset helpers can toggle it, then starts LoadAlbumsTask with
     * the progress bar shown. The load therefore runs each time the options menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.others_menu, menu);
        this.menu = menu;

        Context appContext = getApplicationContext();
        progressBar.setVisibility(View.VISIBLE);

        new LoadAlbumsTask(this, appContext).start();
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        String sortType;

        if (id == R.id.name) {
            sortType = "name";
        } else if (id == R.id.type) {
            sortType = "type";
        } else if (id == R.id.size) {
            sortType = "size";
        } else if (id == R.id.data) {
            sortType = "date";
        } else {
            return false;
        }

        preferenceStore.setImagesSortType(sortType);
        setSortType(sortType);

        return true;

    }

    @Override
    public void onResume() {
        super.onResume();
        busy = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_album;
    }

    @Override
    public void init() {

    }

    /**
     * Deletes children before their parent, because File.delete removes only empty directories.
     * Below API 30 with removable storage present, paths on the card are removed through
     * FileOperation instead of File.delete. A null listFiles result throws, and the exception is
     * printed and swallowed.
     */
    public void deleteRecursively(File file) {
        boolean b = StorageUtils.hasRemovableStorage(this);
        try {
            // From API 30 every path, on the card or not, ends with the plain File.delete after
            // its children are handled.
            if (Build.VERSION.SDK_INT >= 30) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        deleteRecursively(child);
                    }
                }
            } else {
                String path = file.getPath();
                if (b) {
                    String sdCard = StorageUtils.getRemovableStoragePath(this);
                    // Below API 30, SD-card paths are removed through FileOperation and return
                    // early. The plain File.delete at the end is used only for every other case.
                    if (path.contains(sdCard)) {
                        if (file.isDirectory()) {
                            for (File child : file.listFiles()) {
                                deleteRecursively(child);
                            }
                        }
                        // On the card below API 30, each child has already been handled by the
                        // recursion, and the return skips the plain File.delete at the end.
                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    } else {
                        if (file.isDirectory()) {
                            for (File child : file.listFiles()) {
                                deleteRecursively(child);
                            }
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            deleteRecursively(child);
                        }
                    }
                }

            }
            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
