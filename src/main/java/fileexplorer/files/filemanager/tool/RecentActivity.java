/*
 * Shows the media-store files added in the last 30 days as a list or a three-column grid, with a
 * header row placed before each new date group and file rows after it. fetchRecentFiles builds
 * that list on a FetchRecentThread started from onCreateOptionsMenu; the adapter shows `items`, or
 * `filteredItems` while a search filter is active. Any position an adapter callback passes in
 * indexes whichever of those two lists is non-null. Search, long-press selection, properties,
 * rename, locate, delete, hide and copy or move work on that selection. The boolean
 * `isActionInProgress` keeps a second action from starting while one is open, and a mini player
 * follows a bound MainService through the PlaybackListener callbacks.
 */
package fileexplorer.files.filemanager.tool;

import app.views.LockClickListener;


import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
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

import app.handlers.FocusKeyboardListener;
import app.handlers.PlayPauseClickListener;
import app.handlers.ScanThread;
import app.handlers.FetchRecentThread;
import app.handlers.DrawableCallback;
import app.handlers.ImageVisibilityCallback;
import app.handlers.RecentRemoveRunnable;
import app.handlers.SortClickListener;
import app.handlers.RenameClickListener;
import handlers.ScanCompletedListener;
import app.handlers.ListUpdateRunnable;
import app.handlers.CategoryClickListener;
import app.handlers.OpenDocumentRunnable;
import app.handlers.ToggleCheckListener;
import app.handlers.ConfirmDeleteClickListener;
import app.handlers.DeleteCancelClickListener;
import app.handlers.DeleteDismissListener;
import app.handlers.ProgressDismissListener;
import app.handlers.DetailsDismissListener;
import app.handlers.ProgressDialogDismissListener;
import app.handlers.CancelClickListener;
import app.handlers.RenameDismissListener;
import app.handlers.ShareClickListener;
import app.handlers.DeleteClickListener;
import app.actions.FavoriteClickListener;
import app.controls.PlayerBarClickListener;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import app.callbacks.CopyCallback;
import app.menus.MenuUtils;
import app.util.PathUtils;
import app.storage.StorageUtils;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import ads.InterstitialHelper;
import operations.FileOperation;
import callbacks.PlaybackListener;
import app.listeners.SelectionListener;
import app.selection.SelectionHolder;
import app.models.FileItem;
import app.model.FileItem2;
import app.files.ChoiceAdapter;
import app.files.RecentAdapter;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
 * Serves as the PopupMenu item-click handler for the per-file actions and as the PlaybackListener
 * that MainService calls back. Most state is public so that the helper listeners and runnables
 * built with `this` can read and change it directly.
 */
public class RecentActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, PlaybackListener {
    /**
     * `isLoading` blocks search, view toggle, long press and item clicks while it is true.
     * `isActionInProgress` is set when an action starts and cleared by that action, by its dialog
     * listeners or by onResume. `isBound` mirrors the result of bindService and is cleared on each
     * unbind path.
     */
    public boolean isLoading, isActionInProgress, isBound;
    public ArrayList<FileItem> secondaryItems;
    public RelativeLayout emptyView;
    /**
     * The search field and its container are shown and hidden together by action_search,
     * exitSearchMode, onBackPressed and onItemLongClick.
     */
    public EditText searchEditText;
    public RelativeLayout searchLayout;
    public String initialSettingValue;
    public AppCompatImageView clearSearchButton;
    /**
     * onCreate hands this same ArrayList object to the adapter as `items`, so reads of
     * filteredFiles and of adapter.items reach one list for as long as neither field is
     * reassigned.
     */
    public ArrayList<FileItem> filteredFiles;
    /**
     * Built by showProgressDialog and kept in a field so that code outside that method can dismiss
     * it when the operation ends.
     */
    public AlertDialog progressDialog;
    public RecyclerView recyclerView;
    public RecyclerView secondaryRecyclerView;
    /**
     * Two layout managers are created once and swapped on the RecyclerView whenever tile mode
     * changes. The grid uses 3 spans, and header rows take all 3 of them.
     */
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public ProgressBar loadingProgressBar;
    public LinearLayout selectionBar;
    /**
     * The four bottom-bar buttons of the selection bar. Each gets its own click listener, built
     * with a distinct index, near the end of onCreate.
     */
    public RelativeLayout categoryLayoutOne;
    public RelativeLayout categoryLayoutTwo;
    public RelativeLayout categoryLayoutThree;
    public RelativeLayout categoryLayoutFour;
    public ChoiceAdapter selectionHelper;
    public BottomSheetDialog bottomSheetDialog;
    public Toolbar toolbar;
    public RecentAdapter adapter;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why every menu-state method first checks
     * for null.
     */
    public Menu optionsMenu;
    public static final int DEFAULT_STATE = 0;
    /**
     * Assigned in init(). onCreate reads it right after super.onCreate, so init must run before
     * that point.
     */
    public AppPreferences appSettings;

    /**
     * Hides all six toolbar actions. Used while the search field is open, so only the field and
     * the list remain interactive.
     */
    public final void setDefaultMenuState(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.action_new, false, R.id.action_settings, false);
            MenuUtils.setItemsVisible(menu, R.id.action_search, false, R.id.action_view_toggle, false);
            MenuUtils.setItemsVisible(menu, R.id.action_select_all, false, R.id.action_clear_selection, false);
        }
    }

    /**
     * Normal browsing state: search and the view toggle are visible. The toggle icon shows the
     * grid drawable while tile mode is on and the list drawable otherwise.
     */
    public final void updateSelectionMenu(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.action_new, false, R.id.action_settings, false);
            MenuUtils.setItemsVisible(menu, R.id.action_search, true, R.id.action_view_toggle, true);
            if (appSettings.isTileMode()) {
                menu.findItem(R.id.action_view_toggle).setIcon(R.drawable.menu_grid_toggle);
            } else {
                menu.findItem(R.id.action_view_toggle).setIcon(R.drawable.menu_list_toggle);
            }
            MenuUtils.setItemsVisible(menu, R.id.action_select_all, false, R.id.action_clear_selection, false);
        }
    }

    /**
     * Leaves only Settings visible. onBackPressed uses it when the list is empty after leaving
     * search, because there is nothing to search or re-layout.
     */
    public final void setEmptyMenuState(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.action_new, false, R.id.action_settings, true);
            MenuUtils.setItemsVisible(menu, R.id.action_search, false, R.id.action_view_toggle, false);
            MenuUtils.setItemsVisible(menu, R.id.action_select_all, false, R.id.action_clear_selection, false);
        }
    }

    /**
     * Partial-selection state: only Select all is offered. Used after a long press and whenever
     * fewer than all file rows are checked.
     */
    public final void setActionMenuState(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.action_new, false, R.id.action_settings, false);
            MenuUtils.setItemsVisible(menu, R.id.action_search, false, R.id.action_view_toggle, false);
            MenuUtils.setItemsVisible(menu, R.id.action_select_all, true, R.id.action_clear_selection, false);
        }
    }

    /**
     * Opens the file with an explicit activity that was stored earlier for this document type.
     * fileType follows the codes used across this class: 1 pdf, 2 word, 3 excel, 4 powerpoint, 5
     * plain text.
     */
    public final void launchDocumentViewer(String packageName, String className, Uri fileUri, String mimeType, int fileType) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            intent.setAction("android.intent.action.VIEW");
            // The read grant lets the target app open the content URI from the FileProvider.
            // NEW_TASK is set together with it in a single setFlags call, which replaces any flags
            // set before.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, mimeType);
            // An interstitial is requested before each launch. If startActivity then throws, the
            // catch block below still runs.
            InterstitialHelper.showAd();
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
            // Tries again through the normal path. When the cleared getter now returns null,
            // openDocumentWithApp takes its openDocumentInBackground branch instead of calling
            // this method with the same component again.
            openDocumentWithApp(fileUri, fileType);
            e.printStackTrace();
        }
    }

    /**
     * Playlist changes do not affect this screen; the mini player is refreshed through
     * onTrackChanged and onPlaybackStateChanged instead.
     */
    @Override
    public final void onPlaylistChanged(int position, SimpleExoPlayer player, ConcatenatingMediaSource mediaSource, int count) {
    }

    /**
     * Copies one file's bytes with NIO channels. It returns false when opening or transferring
     * fails, and throws IOException only if closing a channel fails.
     */
    public final boolean copyFile(File sourceFile, File destFile) throws IOException {
        // Creates any missing parent folders first, because FileOutputStream cannot create
        // directories itself.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        if (!destFile.exists()) {
            // Makes sure the destination exists. The FileOutputStream below then truncates it, so
            // an existing file is overwritten from offset 0.
            destFile.createNewFile();
        }

        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        boolean copied;

        try {
            srcChannel = new FileInputStream(sourceFile).getChannel();
            dstChannel = new FileOutputStream(destFile).getChannel();
            // One transferFrom call asks for the whole source length, taken from
            // srcChannel.size(), to be written starting at position 0 of the destination.
            dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
            copied = false;
        } finally {
            // Both channels are closed in finally, so they are released on success and on failure
            // alike.
            if (srcChannel != null) {
                srcChannel.close();
            }
            if (dstChannel != null) {
                dstChannel.close();
            }
        }
        // The destination is always handed to the media scanner, even after a failed copy, so the
        // media store picks up the file at its new path.
        MediaScannerConnection.scanFile(this, new String[]{destFile.getAbsolutePath()}, null, new ScanCompletedListener(1));
        return copied;
    }

    /**
     * Moves a file or a folder tree: each file is copied to destinationParentDir/newFolderName and
     * deleted afterwards. Every exception is caught and printed, so a caller cannot tell whether
     * the move succeeded except by checking the file system.
     */
    public final void copyRecursively(String sourcePath, String destinationParentDir, String newFolderName,
                    CopyCallback progressCallback, int callbackData) {
        try {
            File src = new File(sourcePath);
            // For a single file this is the full target file path. For a folder it is the folder
            // created to hold the children.
            File destinationDir = new File(destinationParentDir, newFolderName);

            boolean fileCopied = false;
            if (src.isDirectory()) {
                // Both SDK branches run the same steps: create the target folder if it is missing,
                // then recurse into each child under its own name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!destinationDir.exists()) {
                        destinationDir.mkdir();
                    }
                    // File.list() returns null when the folder cannot be read. The loop then
                    // throws a NullPointerException, which the outer catch prints, and no child is
                    // moved.
                    for (String childName : src.list()) {
                        // Each child recurses with the new folder as its parent directory and the
                        // child's own name, so the tree keeps its shape. A child call's failure
                        // stays inside that call.
                        copyRecursively(new File(src, childName).getPath(), destinationDir.getPath(),
                                new File(src, childName).getName(), null, -123);
                    }
                } else {
                    if (!destinationDir.exists()) {
                        destinationDir.mkdir();
                    }
                    for (String childName : src.list()) {
                        copyRecursively(new File(src, childName).getPath(), destinationDir.getPath(),
                                new File(src, childName).getName(), null, -123);
                    }
                }
            } else {
                // Only the single-file branch sets fileCopied. For a folder the flag stays false,
                // so the files inside are deleted by their own recursive calls while the source
                // folder itself stays on disk.
                fileCopied = copyFile(src, destinationDir);
            }
            // The source is removed only after a successful copy, so a failed copy keeps the
            // original.
            if (fileCopied) {
                deleteFileRecursively(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RelativeLayout miniPlayerLayout;
    public ShapeableImageView albumArt;
    public TextView trackTitle;
    public ImageButton playPauseButton;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. Every use checks for
     * null, because playback callbacks and lifecycle methods can run while the service is not
     * bound.
     */
    public MainService boundService;
    public AppCompatImageView albumArtPlaceholder;
    public ImageButton skipButton;

    /**
     * All-selected state: only Clear selection is offered. Set after Select all, or when the
     * checked count equals the number of file rows.
     */
    public final void setSelectedMenuState(Menu menu) {
        if (menu != null) {
            MenuUtils.setItemsVisible(menu, R.id.action_new, false, R.id.action_settings, false);
            MenuUtils.setItemsVisible(menu, R.id.action_search, false, R.id.action_view_toggle, false);
            MenuUtils.setItemsVisible(menu, R.id.action_select_all, false, R.id.action_clear_selection, true);
        }
    }

    /**
     * Shows a modal progress dialog with the given message. startScanDialog calls it before the
     * RecentScanRunnable thread begins.
     */
    public final void showProgressDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.viewer_progress_dialog, null);
        builder.setView(dialogView);

        // The status text, the percent text and the bar are stored in fields so that code outside
        // this method can update them while the work runs.
        progressStatusText = dialogView.findViewById(R.id.txt_progress_status);
        progressPercentText = dialogView.findViewById(R.id.txt_progress_percent);
        progressBar = dialogView.findViewById(R.id.pb_progress);
        TextView messageView = dialogView.findViewById(R.id.txt_operation_msg);
        messageView.setText(message);

        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled with back or an outside tap; only code can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The dismiss listener is attached after show() and is given the activity, so it runs its
        // clean-up whenever the dialog is closed.
        progressDialog.setOnDismissListener(new ProgressDialogDismissListener(this));
    }

    public TextView progressStatusText;
    public TextView progressPercentText;
    public ProgressBar progressBar;
    /**
     * Reset to 0 by startScanDialog before each scan dialog opens.
     */
    public int progressCount;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_recent;
    }

    @Override
    public final void init() {
        appSettings = AppPreferences.getInstance(this);
    }

    // Moves the file into a randomly named folder under the recycle bin directory
    public static void hideFileInPrivateFolder(RecentActivity activity, FileItem item, File file, int position) {
        // Three random values are concatenated into one folder name. The ranges are 3921 to 6920,
        // 2134 to 3133 and 2821 to 4820, so the draws 4000, 2500 and 3000 give "400025003000".
        Random rand = new Random();
        int randomMillis = rand.nextInt(3000) + 2921 + 1000;
        int randomDelay = rand.nextInt(1000) + 1134 + 1000;
        int randomThread = rand.nextInt(2000) + 1821 + 1000;
        String folderName = "" + randomMillis + randomDelay + randomThread;
        // The folder name is appended directly to RecycleBinState.recycleBinDir, without inserting
        // a separator here.
        String recycleDirPath = RecycleBinState.recycleBinDir + folderName;
        File recycleDir = new File(recycleDirPath);

        // If a folder with this name already exists, nothing is moved, recorded or removed from
        // the list, and the method returns silently.
        if (!recycleDir.exists()) {
            recycleDir.mkdirs();
            String sourcePath = file.getPath();
            // Mirrors the file's original folder under the new recycle folder. For
            // "/storage/emulated/0/Download/a.pdf" the part up to the last slash,
            // "/storage/emulated/0/Download", is joined under recycleDirPath.
            String destPath = PathUtils.concat(recycleDirPath, sourcePath.substring(0, sourcePath.lastIndexOf("/")));
            File destDir = new File(destPath);

            if (!destDir.exists()) {

                // Any favourite row for this path is removed first, and the row is read from
                // whichever list the adapter is showing. The record inserted next reuses the same
                // path, so this keeps the table from holding two rows for it.
                if (activity.adapter.filteredItems != null) {
                    if (activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(position).filePath) != null) {
                        activity.database.favFileDao().delete(
                                activity.database.favFileDao().getByPath(activity.adapter.filteredItems.get(position).filePath)
                        );
                    }
                } else {
                    if (activity.database.favFileDao().getByPath(activity.adapter.items.get(position).filePath) != null) {
                        activity.database.favFileDao().delete(
                                activity.database.favFileDao().getByPath(activity.adapter.items.get(position).filePath)
                        );
                    }
                }

                // Copies every field of the list item into the database entity, so the stored
                // record describes the file exactly as it was listed.
                FileItem2 fileItem = new FileItem2(
                        item.fileName, item.fileType, item.addedTime, item.modifiedTime,
                        item.filePath, item.fileSize, item.subFoldersCount, item.subFilesCount,
                        item.isFileFav, item.isFileChecked, item.isFileDeleted,
                        item.deleteTime, item.bitmapPath, item.deleteId,
                        item.videoDuration
                );

                // The record is tagged with the recycle folder name and the deletion time in
                // milliseconds, and it is not marked as a favourite.
                fileItem.deleteId = folderName;
                fileItem.isFileFav = false;
                fileItem.deleteTime = System.currentTimeMillis();
                activity.database.favFileDao().insertAll(fileItem);

                String sourcePathToCopy = fileItem.filePath;
                String destPathToCopy = destDir.getAbsolutePath();
                String fileName = fileItem.fileName;

                // Moves the file to destDir/fileName. copyFile creates destDir itself, so that
                // folder does not need to exist yet.
                activity.copyRecursively(sourcePathToCopy, destPathToCopy, fileName, null, 0);

                // A source file still in place was not moved, so its record is dropped and the
                // list row stays.
                if (new File(sourcePathToCopy).isFile()) {
                    activity.database.favFileDao().delete(activity.database.favFileDao().getByPath(sourcePathToCopy));
                    return;
                }

                // -1 means no search filter is active. Otherwise the adapter maps the filtered
                // position for RecentRemoveRunnable.
                int filteredIndex = -1;
                if (activity.adapter.filteredItems != null) {
                    filteredIndex = activity.adapter.getItemIndex(position);
                }

                // The list change is posted to the UI thread, so this method can be called from a
                // worker thread.
                activity.runOnUiThread(new RecentRemoveRunnable(activity, position, filteredIndex));
            }
        }
    }

    /**
     * Set in onCreate from ManagerDataBase.getInstance. Its favFileDao is read synchronously here
     * and in fetchRecentFiles.
     */
    public ManagerDataBase database;

    /**
     * Pixel sizes read from dimension resources in onCreate. List mode pads only the bottom, with
     * listBottomPadding. Grid mode pads half of gridSpacing on each side and gridSpacing at the
     * bottom.
     */
    public int listBottomPadding;
    public int gridSpacing;
    /**
     * Binds the mini player to MainService. Binding starts in onStart and ends in onStop,
     * onBackPressed or unbindFromService.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            // isBound is set again here even though onStart already stored the result of
            // bindService.
            isBound = true;
            MainService.LocalBinder binder = (MainService.LocalBinder) service;
            // The binder is cast to MainService.LocalBinder, which only holds when the service
            // runs in this process and returns that binder type.
            boundService = binder.getService();
            // Set the listener to update the mini player when state changes
            boundService.listener = RecentActivity.this;
            // Refreshes the button, title and art right away, so the bar is correct before the
            // next playback callback arrives.
            updateMiniPlayer();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Called when the service process goes away unexpectedly. Clearing boundService makes
            // every null-guarded use skip the service.
            isBound = false;
            boundService = null;
        }
    };


    /**
     * Hands the file to any app that handles ACTION_VIEW for a MIME type chosen from the type
     * code. The activity parameter is used only on failure; context starts the chooser.
     */
    public static void openFileWithViewer(RecentActivity activity, Uri uri, Context context, int fileType, boolean isGif) {
        // The fallback for codes without a case, such as 10 for folders or -1, so some viewer can
        // still be offered.
        String mimeType = "*/*";
        try {
            if (fileType == 1) mimeType = "application/pdf";
            else if (fileType == 2) mimeType = "application/msword";
            else if (fileType == 3) mimeType = "application/vnd.ms-excel";
            else if (fileType == 4) mimeType = "application/vnd.ms-powerpoint";
            else if (fileType == 5) mimeType = "text/plain";
            else if (fileType == 6) mimeType = "application/vnd.android.package-archive";
            else if (fileType == 7) mimeType = "application/x-rar-compressed";
            else if (fileType == 8) mimeType = "application/zip";
            else if (fileType == 9) mimeType = "audio/x-wav";
            else if (fileType == 11) mimeType = isGif ? "image/gif" : "image/jpeg";
            else if (fileType == 12) mimeType = "video/*";

            // Built without a component, so the system picks or asks for the handling app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            InterstitialHelper.showAd();
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Only a missing handler is caught. It releases the action guard and shows a toast;
            // after a successful launch, onResume releases the guard instead.
            activity.isActionInProgress = false;
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.key_unable_to_open_file), Toast.LENGTH_SHORT).show();
        }
    }
    // Method to open the different types of media
    public static void openMediaViewer(RecentActivity activity, int result, FileItem fileItem){
        // Video files pause the service's playback before the video viewer starts, so the mini
        // player and the viewer do not play at the same time.
        if (fileItem.fileType == 12){
            if (activity.boundService != null){
                activity.boundService.pausePlayback();
            }
        }
        int mainPosition;
        int filterPosition;
        // The viewer receives positions in both lists. With a filter active, a click on filtered
        // row 2 whose object sits at index 7 of items sends adapter_position 7 and filter_position
        // 2; without a filter it sends the result and -1.
        if (activity.adapter.filteredItems != null){
            mainPosition = activity.adapter.items.indexOf(activity.adapter.filteredItems.get(result));
            filterPosition = result;
        }
        else{
            mainPosition = result;
            filterPosition = -1;
        }
        // Type 11 opens the image viewer and type 12 the video viewer. Every other type, in
        // practice audio (9), opens the music player.
        Class<?> intentClass;
        Intent mediaPlayerIntent;
        if (fileItem.fileType == 11){
            intentClass = ImageViewerActivity.class;
        }
        else if (fileItem.fileType == 12){
            intentClass = VideoViewerActivity.class;
        }
        else{
            intentClass = MusicPlayerActivity.class;
        }

        mediaPlayerIntent = new Intent(activity.getApplicationContext(), intentClass);
        mediaPlayerIntent.putExtra("Serializable_Extra", fileItem);
        mediaPlayerIntent.putExtra("adapter_position", mainPosition);
        mediaPlayerIntent.putExtra("filter_position", filterPosition);  // Pass filtered position
        // isMultiObject tells the viewer that the list in SelectionHolder, filled just before this
        // call, holds the neighbouring items.
        mediaPlayerIntent.putExtra("isMultiObject", true);

        if (fileItem.fileType == 11){
            // Only the image viewer is started for a result. Request code 4986 brings back the
            // deletedList handled in onActivityResult.
            activity.startActivityForResult(mediaPlayerIntent, 4986);
        }
        else{
            activity.startActivity(mediaPlayerIntent);
        }

    }

    // Queries the media store for files added in the last 30 days, with a header row per day
    public final ArrayList<FileItem> fetchRecentFiles(Context applicationContext) {
        // Prints start and end markers to standard output around the query.
        System.out.println("klq: data fetching started");

        ArrayList<FileItem> recentFiles = new ArrayList<>();

        // Both removable-storage values are used only on devices below Android 11, to exclude the
        // SD card path from the query.
        String sdCardPath = StorageUtils.getRemovableStoragePath(this);
        boolean removableStorageAvailable = StorageUtils.hasRemovableStorage(this);

        Uri contentUri = MediaStore.Files.getContentUri("external");
        String selection;
        String[] selectionArgs;

        // The projection includes DURATION so that video rows can show their length. Other rows
        // ignore that column.
        String[] projection = {
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Video.Media.DURATION
        };

        // Builds the WHERE clause. Every variant excludes paths containing the recycle bin
        // directory. "%/.%" also drops any path with a folder or file starting with a dot when
        // hidden files are off.
        if (appSettings.isShowHiddenFile()) {
            if (removableStorageAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%"
                    };
                } else {
                    String removablePath = appSettings.getSdCardTreePath();
                    // Below Android 11, with an SD card present and the stored tree path still
                    // "default", rows whose path contains the SD card path are excluded as well.
                    if (removablePath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", sdCardPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                }
            } else {
                // Hidden files on and no SD card: only recycle bin paths are left out.
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%"
                };
            }
        } else {
            if (removableStorageAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                    selectionArgs = new String[]{
                            "%" + RecycleBinState.recycleBinDir + "%", "%/.%"
                    };
                } else {
                    String removablePath = appSettings.getSdCardTreePath();
                    if (removablePath.equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                        selectionArgs = new String[]{
                                PathUtils.concat("%", sdCardPath, "%"),
                                "%" + RecycleBinState.recycleBinDir + "%", "%/.%"
                        };
                    } else {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                        selectionArgs = new String[]{
                                "%" + RecycleBinState.recycleBinDir + "%", "%/.%"
                        };
                    }
                }
            } else {
                selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                        MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ";
                selectionArgs = new String[]{
                        "%" + RecycleBinState.recycleBinDir + "%", "%/.%"
                };
            }
        }

        // The newest rows come first. That ordering is what lets the 30-day check below stop the
        // whole loop at the first old row.
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " DESC";
        Cursor cursor = applicationContext.getContentResolver()
                .query(contentUri, projection, selection, selectionArgs, sortOrder);

        // A null cursor, for example when the provider is unavailable, leaves the result empty.
        if (cursor != null) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing. These
            // lookups are outside the per-row try block, so such an error reaches the caller.
            int mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            // Each row has its own try block, so one bad row is printed and skipped while the rest
            // are still read.
            while (cursor.moveToNext()) {
                try {
                    String filePath = cursor.getString(dataColumn);
                    double fileSize = cursor.getDouble(sizeColumn);
                    String mimeType = cursor.getString(mimeColumn);
                    long dateAddedInSecs = cursor.getLong(dateColumn);
                    long dateModifiedInSecs = cursor.getLong(dateModifiedColumn);

                    // The cutoff is now in seconds minus 30 × 24 × 60 × 60 = 2,592,000. A row
                    // added 31 days ago is below it.
                    if (dateAddedInSecs < (System.currentTimeMillis() / 1000 - 30 * 24 * 60 * 60)) {
                        // Because rows arrive newest first, every later row is older still, so the
                        // loop ends here rather than skipping one row.
                        break; // too old, stop reading
                    }

                    // Type codes: 1 pdf, 2 word, 3 excel, 4 powerpoint, 5 text, 6 apk, 7 rar, 8
                    // zip, 9 audio, 11 image, 12 video. A null MIME type or any unlisted type
                    // keeps -1.
                    int type = -1;
                    if (mimeType != null) {
                        if (mimeType.equals("application/pdf")) type = 1;
                        else if (mimeType.equals("application/msword") ||
                                mimeType.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) type = 2;
                        else if (mimeType.equals("application/vnd.ms-excel") ||
                                mimeType.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) type = 3;
                        else if (mimeType.equals("application/vnd.ms-powerpoint") ||
                                mimeType.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) type = 4;
                        else if (mimeType.equals("text/plain")) type = 5;
                        else if (mimeType.equals("application/vnd.android.package-archive")) type = 6;
                        else if (mimeType.equals("application/vnd.rar") ||
                                mimeType.equals("application/x-rar-compressed") ||
                                mimeType.equals("application/rar")) type = 7;
                        else if (mimeType.equals("application/zip") ||
                                mimeType.equals("application/x-zip-compressed") ||
                                mimeType.equals("multipart/x-zip")) type = 8;
                        else if (mimeType.equals("audio/mpeg") || mimeType.equals("audio/mp4") ||
                                mimeType.equals("audio/x-wav") || mimeType.equals("audio/amr") ||
                                mimeType.equals("audio/amr-wb") || mimeType.equals("audio/ogg") ||
                                mimeType.equals("application/ogg") || mimeType.equals("audio/aac") ||
                                mimeType.equals("audio/aac-adts") || mimeType.equals("audio/x-matroska") ||
                                mimeType.equals("audio/midi") || mimeType.equals("audio/sp-midi") ||
                                mimeType.equals("audio/imelody")) type = 9;
                        else if (mimeType.equals("image/jpeg") || mimeType.equals("image/gif") ||
                                mimeType.equals("image/png") || mimeType.equals("image/x-ms-bmp") ||
                                mimeType.equals("image/vnd.wap.wbmp") || mimeType.equals("image/webp")) type = 11;
                        else if (mimeType.equals("video/mpeg") || mimeType.equals("video/mp4") ||
                                mimeType.equals("video/3gpp") || mimeType.equals("video/3gpp2") ||
                                mimeType.equals("video/x-matroska") || mimeType.equals("video/webm") ||
                                mimeType.equals("video/mp2ts") || mimeType.equals("video/avi") ||
                                mimeType.equals("video/quicktime")) type = 12;
                    }

                    // Rows with type -1 are not listed at all.
                    if (type != -1) {
                        boolean dateExist = false;
                        int index = 0;

                        // Look for an item already added on the same day
                        while (index < recentFiles.size()) {
                            // Each existing row is compared with this file's added time in
                            // milliseconds. Header rows carry their first entry's time, so they
                            // take part in the comparison too.
                            long dateInside = recentFiles.get(index).addedTime;
                            long secs = dateAddedInSecs;
                            long millis = secs * 1000L;

                            // A row within 24 hours of any listed row joins the existing group.
                            // Rows at T, T−20h and T−30h make one group, because T−30h is only 10h
                            // from T−20h; T−50h would start a new one.
                            if (java.lang.Math.abs(dateInside - millis) < 86_400_000L) {
                                dateExist = true;
                                break;
                            }
                            index++;
                        }

                        File file = new File(filePath);

                        String duration = null;
                        // Only videos get a duration string, formatted by
                        // FormatUtils.formatDuration from the DURATION column. Other types pass
                        // null.
                        if (type == 12){ // Video
                            duration = FormatUtils.formatDuration(cursor.getLong(durationColumn));
                        }
                        // A joining file gets only a file row (view type 1). Its favourite flag
                        // comes from a database lookup made for each row.
                        if (dateExist) {
                            recentFiles.add(new FileItem(
                                    1,
                                    file.getName(),
                                    type,
                                    dateAddedInSecs * 1000L,
                                    dateModifiedInSecs * 1000L,
                                    filePath,
                                    fileSize,
                                    database.favFileDao().getByPath(filePath) != null,
                                    duration
                            ));
                        } else {
                            // A new group adds a header row (view type 0) built from the same file
                            // data with the favourite flag false, then the file row after it.
                            FileItem header = new FileItem(0,
                                    file.getName(),
                                    type,
                                    dateAddedInSecs * 1000L,
                                    dateModifiedInSecs * 1000L,
                                    filePath,
                                    fileSize,
                                    false,
                                    duration
                            );
                            FileItem entry = new FileItem(1,
                                    file.getName(),
                                    type,
                                    dateAddedInSecs * 1000L,
                                    dateModifiedInSecs * 1000L,
                                    filePath,
                                    fileSize,
                                    database.favFileDao().getByPath(filePath) != null,
                                    duration
                            );

                            recentFiles.add(header);
                            recentFiles.add(entry);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cursor is closed after the last row, or after the break at the first old row.
            cursor.close();
        }

        System.out.println("klq: data fetched");
        return recentFiles;
    }

    // Method to update the views
    public final void updateMiniPlayer() {
        // Nothing changes while the service is unbound, so the bar keeps whatever visibility it
        // already had.
        if (boundService != null) {
            // Update play/pause button icon
            if (boundService.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.ic_play_bar_pause);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play_bar_play);
            }

            // Show the mini-player
            miniPlayerLayout.setVisibility(View.VISIBLE);

            // Update the current track info
            String currentPath = boundService.getCurrentMediaPath();
            if (currentPath != null) {
                // The title is the text after the last slash, so
                // "/storage/emulated/0/Music/song.mp3" shows "song.mp3". A path without a slash
                // leaves the previous title.
                int lastIndexOf = currentPath.lastIndexOf("/");
                if (lastIndexOf != -1) {
                    String fileName = currentPath.substring(lastIndexOf + 1);
                    trackTitle.setText(fileName);
                }
                // Update album art based on the current file
                Uri currentTrackUri = Uri.parse(currentPath);
                // The path is parsed as a Uri and passed on, so a plain file path reaches
                // MediaMetadataRetriever unchanged.
                loadAlbumArt(currentTrackUri);
            }
        }
    }

    // Grab the album art from the path
    public final void loadAlbumArt(Uri trackUri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // Any failure here, such as a source that cannot be read, is printed by the outer
                // catch and leaves the art views as they were.
                retriever.setDataSource(getApplicationContext(), trackUri);
                byte[] art = retriever.getEmbeddedPicture();
                // Embedded art hides the placeholder icon and shows the decoded bitmap. Without
                // art, the placeholder is shown over a background drawable.
                if (art != null && art.length > 0) {
                    albumArtPlaceholder.setVisibility(View.GONE);
                    albumArt.setImageBitmap(BitmapFactory.decodeByteArray(art, 0, art.length));
                } else {
                    albumArtPlaceholder.setVisibility(View.VISIBLE);
                    albumArt.setImageResource(R.drawable.key_music_icon_background);  // Set a placeholder
                }
            } finally {
                // release() runs in finally, so the retriever is freed on success and on failure
                // alike.
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceStopped() {
        // The service is going away, so the listener reference is dropped and the bar is hidden.
        // onStart attaches the listener again if the service is running.
        if (boundService != null) {
            boundService.listener = null;
        }
        miniPlayerLayout.setVisibility(View.GONE);
    }

    // Implementing the playback listener methods
    @Override
    public final void unbindFromService() {
        // Called through the PlaybackListener interface. The isBound check keeps unbindService
        // from running on a connection that is already unbound.
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Only STATE_PLAYING shows the pause icon. Paused, buffering and stopped all show the play
        // icon.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING)  {
            playPauseButton.setImageResource(R.drawable.ic_play_bar_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play_bar_play);
        }
    }

    @Override
    public final int onTrackChanged(Uri uriPath) {
        String uriString = uriPath.toString();
        int lastIndexOf = uriString.lastIndexOf("/");
        if (lastIndexOf != -1) {
            String fileName = uriString.substring(lastIndexOf + 1);
            trackTitle.setText(fileName);
        }
        // Update album art based on the current file
        loadAlbumArt(uriPath);
        // This listener always returns the constant -1.
        return -1;
    }

    // Handle the results of the activities started from this screen
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the results of the screens started from here. Request codes: 2342 locate, 4986
        // image viewer, 1829 and 1830 handled alike, 7951 settings.
        super.onActivityResult(requestCode, resultCode, data);
        // After locate returns, search or selection mode ends. The layout is then rebuilt if the
        // tile setting changed while that screen was open.
        if (requestCode == 2342) {
            if (adapter.isSearchMode){
                exitSearchMode();
            }
            else{
                exitSelectionMode();
            }

            // Compares the stored preference with the adapter's own flag, so only a real change
            // swaps the layout manager and padding.
            if (appSettings.isTileMode() != adapter.isTileMode) {
                if (appSettings.isTileMode()) {
                    if (optionsMenu != null){
                        optionsMenu.findItem(R.id.action_view_toggle).setIcon(R.drawable.menu_grid_toggle);
                    }
                    adapter.isTileMode = true;
                    adapter.appPreferences.setTileMode(true);
                    adapter.notifyDataSetChanged();
                    // The adapter is set again before its layout manager is swapped, so the
                    // RecyclerView rebinds every row for the new row layout.
                    recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(gridLayoutManager);
                } else {
                    if (optionsMenu != null){
                        optionsMenu.findItem(R.id.action_view_toggle).setIcon(R.drawable.menu_list_toggle);
                    }
                    adapter.isTileMode = false;
                    adapter.appPreferences.setTileMode(false);
                    adapter.notifyDataSetChanged();
                    recyclerView.setPadding(0, 0, 0, listBottomPadding);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(linearLayoutManager);
                }
            }
        }
        // Handle deleted files in selection mode when returning from the image viewer
        if (requestCode == 4986 && resultCode == RESULT_OK && data != null) {
            // The image viewer returns the paths of files it deleted. Matching file rows are
            // removed from the list the adapter is showing.
            if (data.getSerializableExtra("deletedList") != null) {
                // The extra is cast without a check, so it must be an ArrayList of String paths.
                ArrayList<String> deletedList = (ArrayList<String>) data.getSerializableExtra("deletedList");

                if (adapter.filteredItems != null) {
                    // For each deleted path, the rows are scanned from the end so that remove(j)
                    // does not shift rows that are still to be checked. Only file rows (view type
                    // 1) match; header rows stay even if their group becomes empty.
                    for (int i = 0; i < deletedList.size(); i++) {

                        for (int j = adapter.filteredItems.size() - 1; j >= 0; j--) {
                            FileItem file = adapter.filteredItems.get(j);
                            if (file.viewType == 1) {
                                if (deletedList.get(i).equals(file.filePath)) {
                                    adapter.filteredItems.remove(j);
                                }
                            }
                        }
                    }
                    // The main list is cleaned too, so clearing the search afterwards does not
                    // bring the deleted rows back.
                    for (int i = 0; i < deletedList.size(); i++) {

                        for (int j = adapter.items.size() - 1; j >= 0; j--) {
                            FileItem file = adapter.items.get(j);
                            if (file.viewType == 1){
                                if (deletedList.get(i).equals(adapter.items.get(j).filePath)) {
                                    adapter.items.remove(j);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < deletedList.size(); i++) {

                        for (int j = adapter.items.size() - 1; j >= 0; j--) {
                            FileItem file = adapter.items.get(j);
                            if (file.viewType == 1) {
                                if (deletedList.get(i).equals(adapter.items.get(j).filePath)) {
                                    adapter.items.remove(j);
                                }
                            }
                        }
                    }
                }

                // Notifies the whole data set after all removals, because positions shifted in
                // more than one place.
                adapter.notifyDataSetChanged();

                if (adapter.isSearchMode){
                    exitSearchMode();
                }
                else {
                    exitSelectionMode();
                }
                // The empty view follows the size of the main list, even while a filter is active.
                if (adapter.items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
        // A successful result reloads through refreshFiles. Otherwise only the current mode is
        // reset.
        if (requestCode == 1829) {
            if (resultCode == Activity.RESULT_OK) {
                refreshFiles();
            } else {
                if (adapter.isSearchMode){
                    exitSearchMode();
                }
                else {
                    exitSelectionMode();
                }
            }
        }
        if (requestCode == 1830) {
            if (resultCode == Activity.RESULT_OK) {
                refreshFiles();
            } else {
                if (adapter.isSearchMode){
                    exitSearchMode();
                }
                else {
                    exitSelectionMode();
                }
            }
        }
        if (requestCode == 7951) {
            // The language captured in onCreate is compared with the current setting. If it
            // changed, the screen closes.
            if (!appSettings.getLanguage().equals(initialSettingValue)) {
                finish();
            }
        }
    }

    /**
     * Shows the spinner and starts a ScanThread with this activity. Clearing the spinner is left
     * to that thread.
     */
    public final void refreshFiles() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        new ScanThread(RecentActivity.this).start();
    }

    // Exit the selection mode
    public final void exitSelectionMode() {
        // Restores the back arrow and default title, hides the selection bar and leaves the menu
        // in its browsing state.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_button);
        toolbar.setTitle(getString(R.string.select_item));
        selectionBar.setVisibility(View.GONE);
        adapter.isSelectionMode = false;
        // The adapter is redrawn before clearSelection runs.
        adapter.notifyDataSetChanged();
        adapter.clearSelection();
        updateSelectionMenu(optionsMenu);
    }

    // Exit the search mode
    public final void exitSearchMode() {
        // Used when selection started from search: the search field comes back and gets focus. The
        // menu stays in its search state with every action hidden.
        searchEditText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_button);
        toolbar.setTitle(getString(R.string.select_item));
        selectionBar.setVisibility(View.GONE);
        adapter.isSelectionMode = false;
        adapter.notifyDataSetChanged();
        adapter.clearSelection();
        setDefaultMenuState(optionsMenu);
        searchEditText.requestFocus();
    }

    // Handle back press
    @Override
    public final void onBackPressed() {
        // Back unwinds one level at a time. Search without selection closes the search first;
        // selection ends selection mode; only then is the service unbound and the screen closed.
        if (adapter.isSearchMode && !adapter.isSelectionMode) {
            adapter.isSearchMode = false;
            searchEditText.setText("");
            searchEditText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);

            // The menu choice follows filteredFiles, the same list as adapter.items.
            if (filteredFiles.size() == 0) {
                setEmptyMenuState(optionsMenu);
            } else {
                updateSelectionMenu(optionsMenu);
            }
        } else {
            if (adapter.isSelectionMode) {
                if (adapter.isSearchMode) {
                    exitSearchMode();
                } else {
                    exitSelectionMode();
                }
            } else {
                // Unbinds here because finish() follows right away.
                if (isBound) {
                    unbindService(serviceConnection);
                    isBound = false;
                }
                // showExitAd is called with the activity just before finish().
                InterstitialHelper.showExitAd(this);
                finish();
            }
        }
    }

    // Create the options menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu and update the options menu reference
        getMenuInflater().inflate(R.menu.menu_recent, menu);
        // Kept so that the mode changes elsewhere can change which actions are visible.
        optionsMenu = menu;

        // start the task to fetch all more recent files
        Context applicationContext = getApplicationContext();
        // The recent-files load starts here, each time the menu is created, so the menu reference
        // already exists when the load finishes.
        loadingProgressBar.setVisibility(View.VISIBLE);
        new FetchRecentThread(this, applicationContext).start();

        return true;
    }

    // Handle popup menu item clicks
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Handles the per-file popup actions. Each one checks and sets isActionInProgress, and
        // clears it right away when no item is selected.
        switch (item.getItemId()) {
            case R.id.action_info: {
                if (!isActionInProgress) {
                    isActionInProgress = true;
                    if (adapter.isSelectionMode) {
                        // The info action runs on a worker thread as ListUpdateRunnable kind 2,
                        // which receives the menu item.
                        new Thread(new ListUpdateRunnable(this, 2, item)).start();
                    } else {
                        isActionInProgress = false;
                    }
                }
                return true;
            }
            case R.id.action_properties: {
                if (!isActionInProgress) {
                    isActionInProgress = true;
                    if (adapter.isSelectionMode && adapter.hasSelection()) {
                        // The position from getSelectedPosition is used to index adapter.items in
                        // this dialog, whether or not a filter is active.
                        int selectedIndex = adapter.getSelectedPosition();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View layout = getLayoutInflater().inflate(R.layout.dialog_properties, null);
                        builder.setView(layout);

                        ShapeableImageView appImage = layout.findViewById(R.id.appImage);
                        AppCompatImageView appImage2 = layout.findViewById(R.id.appImage2);
                        Button exit = layout.findViewById(R.id.btn_ok);
                        TextView fileName = layout.findViewById(R.id.fileName);
                        TextView fileSize = layout.findViewById(R.id.fileSize);
                        TextView filePath = layout.findViewById(R.id.filePath);
                        TextView fileDate = layout.findViewById(R.id.fileDate);
                        TextView fileExactDateTime = layout.findViewById(R.id.fileExactDateTime);

                        String actualFileName = adapter.items.get(selectedIndex).fileName;
                        double actualFileSize = adapter.items.get(selectedIndex).fileSize;
                        String actualFilePath = adapter.items.get(selectedIndex).filePath;
                        int actualFileType = adapter.items.get(selectedIndex).fileType;
                        // modifiedTime is converted to a long through a string. With milliseconds
                        // for a March 5 file at 14:07, the texts would read "Mar 05,2024" and
                        // "14:07 Mar 05,2024".
                        long actualDateModifiedLong = Long.parseLong("" + adapter.items.get(selectedIndex).modifiedTime);
                        String actualDateModified = new SimpleDateFormat("MMM dd,yyyy").format(actualDateModifiedLong);
                        String actualExactDateTime = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(actualDateModifiedLong);

                        // -1 means the image view is filled inside its case: audio art, image or
                        // video thumbnail. The other cases only pick an icon, which is applied
                        // after the switch.
                        int mainIcon = -1;
                        Bitmap bitmap = null;
                        fileName.setText(actualFileName);
                        fileSize.setText(FormatUtils.formatFileSize(actualFileSize));
                        filePath.setText(actualFilePath);
                        fileDate.setText(actualDateModified);
                        fileExactDateTime.setText(actualExactDateTime);

                        switch (actualFileType) {
                            case 1:
                                mainIcon = R.drawable.ic_file_icon_pdf;
                                break;
                            case 2:
                                mainIcon = R.drawable.ic_file_icon_doc;
                                break;
                            case 3:
                                mainIcon = R.drawable.ic_file_icon_ms;
                                break;
                            case 4:
                                mainIcon = R.drawable.ic_file_icon_ppt;
                                break;
                            case 5:
                                mainIcon = R.drawable.ic_file_icon_txt;
                                break;
                            case 6:
                                mainIcon = R.drawable.ic_file_icon_apk;
                                break;
                            case 7:
                                mainIcon = R.drawable.ic_file_icon_rar;
                                break;
                            case 8:
                                mainIcon = R.drawable.ic_file_icon_zip;
                                break;
                            case 9: {
                                try {
                                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                                    try {
                                        // Embedded art is read through filteredFiles, which is
                                        // adapter.items, at the selected position. Any read error
                                        // falls back to the default music art.
                                        metaRetriever.setDataSource(this, Uri.parse(filteredFiles.get(selectedIndex).filePath));
                                        byte[] artBytes = metaRetriever.getEmbeddedPicture();
                                        if (artBytes != null) {
                                            bitmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
                                        }
                                    } finally {
                                        metaRetriever.release();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    bitmap = null;
                                }

                                if (bitmap != null) {
                                    int strokeWidth = getResources().getDimensionPixelSize(R.dimen.size_2);
                                    appImage.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                                    appImage.setStrokeWidth(strokeWidth);
                                    appImage.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                                    appImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    appImage.setImageBitmap(bitmap);
                                } else {
                                    appImage.setImageResource(R.drawable.ic_mp3_default_art);
                                }
                                break;
                            }
                            case 10:
                                mainIcon = R.drawable.ic_file_icon_folder;
                                break;
                            case 11: {
                                int strokeWidth = getResources().getDimensionPixelSize(R.dimen.size_2);
                                appImage.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                                appImage.setStrokeWidth(strokeWidth);
                                appImage.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                                appImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Glide loads the file itself as a centre-cropped thumbnail, with
                                // a DrawableCallback listener attached.
                                com.bumptech.glide.Glide.with(this).load(adapter.items.get(selectedIndex).filePath).listener(new DrawableCallback(0)).centerCrop().into(appImage);
                                break;
                            }
                            case 12: {
                                int strokeWidth = getResources().getDimensionPixelSize(R.dimen.size_2);
                                appImage.setStrokeColor(ColorStateList.valueOf(Color.parseColor("#cbcbcb")));
                                appImage.setStrokeWidth(strokeWidth);
                                appImage.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
                                appImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                appImage2.setVisibility(View.GONE);
                                // The second image view is hidden first and handed to the Glide
                                // listener as an ImageVisibilityCallback.
                                com.bumptech.glide.Glide.with(this).load(adapter.items.get(selectedIndex).filePath).listener(new ImageVisibilityCallback(appImage2, 0)).centerCrop().into(appImage);
                                break;
                            }
                            default:
                                mainIcon = R.drawable.ic_file_icon_unknown;
                                break;
                        }
                        if (mainIcon != -1) {
                            appImage.setImageResource(mainIcon);
                        }

                        AlertDialog alert = builder.create();
                        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        alert.show();
                        // Listeners are attached after show(). The dismiss listener receives the
                        // activity so it can reset state when the dialog closes.
                        exit.setOnClickListener(new ProgressDismissListener(alert, 5));
                        alert.setOnDismissListener(new DetailsDismissListener(this, 1));
                    } else {
                        isActionInProgress = false;
                    }
                }
                return true;
            }
            case R.id.action_locate: {
                if (!isActionInProgress) {
                    isActionInProgress = true;
                    if (adapter.isSelectionMode && adapter.hasSelection()) {
                        // A static reference to this activity is stored in RecycleBinState before
                        // StorageActivity opens.
                        RecycleBinState.secondFragment = this;
                        FileItem file = adapter.items.get(adapter.getSelectedPosition());
                        File selectedFile = new File(file.filePath);
                        Intent secondIntent = new Intent(getApplicationContext(), StorageActivity.class);
                        // Passes the parent folder, so StorageActivity opens at the directory that
                        // holds the file.
                        secondIntent.putExtra("locate_address", selectedFile.getParent());
                        // Code 2342 makes onActivityResult end the current mode and apply any
                        // tile-mode change when the user returns.
                        startActivityForResult(secondIntent, 2342);
                    } else {
                        isActionInProgress = false;
                    }
                }
                return true;
            }
            case R.id.action_rename: {
                if (!isActionInProgress) {
                    isActionInProgress = true;
                    if (adapter.isSelectionMode && adapter.hasSelection()) {
                        int selectedIndex = adapter.getSelectedPosition();

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View layout = getLayoutInflater().inflate(R.layout.dialog_rename, null);
                        builder.setView(layout);

                        EditText fileNameEdit = layout.findViewById(R.id.edit_text);
                        Button saveBtn = layout.findViewById(R.id.ok_but);
                        Button cancelButton = layout.findViewById(R.id.cancel_but);

                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        String actualFileName = adapter.items.get(selectedIndex).fileName;
                        String newFileName = actualFileName;
                        // Only the last extension is removed: "report.final.pdf" becomes
                        // "report.final". A name whose only dot is at index 0, such as ".nomedia",
                        // is kept whole.
                        if (actualFileName.indexOf(".") > 0) {
                            newFileName = actualFileName.substring(0, actualFileName.lastIndexOf("."));
                        }
                        fileNameEdit.setText(newFileName);
                        // The cursor moves to the end of the prefilled name.
                        fileNameEdit.setSelection(fileNameEdit.getText().length());

                        fileNameEdit.setOnFocusChangeListener(new FocusKeyboardListener(dialog, 1));
                        fileNameEdit.requestFocus();

                        dialog.show();

                        // RenameClickListener receives the position, the edit field and the
                        // dialog.
                        saveBtn.setOnClickListener(new RenameClickListener(this, selectedIndex, fileNameEdit, dialog));
                        cancelButton.setOnClickListener(new CancelClickListener(dialog, 1));

                        dialog.setOnDismissListener(new RenameDismissListener(this, 1));
                    } else {
                        isActionInProgress = false;
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * OpenDocumentRunnable gets this activity, the type code, the file URI and the activity passed
     * in, and runs on a new thread.
     */
    public final void openDocumentInBackground(Uri selectedFile, Activity activity, int fileType) {
        new Thread(new OpenDocumentRunnable(this, fileType, selectedFile, activity)).start();
    }

    /**
     * Uses the stored app for document types 1 to 5, or the background path when none is stored.
     * Any other type code returns without opening anything.
     */
    public final void openDocumentWithApp(Uri selectedFile, int fileType) {
        String packageName = null;
        String className = null;
        String mimeType = null;

        switch (fileType) {
            case 1:
                if (appSettings.getPreferredPdfApp() == null) {
                    openDocumentInBackground(selectedFile, this, fileType);
                    return;
                }
                packageName = appSettings.getPreferredPdfApp();
                // The activity class is read from the raw preferences under its own key. It can be
                // null while the package is set, and launchDocumentViewer's catch then handles the
                // failure.
                className = appSettings.prefs.getString("PDF_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/pdf";
                break;
            case 2:
                if (appSettings.getPreferredDocApp() == null) {
                    openDocumentInBackground(selectedFile, this, fileType);
                    return;
                }
                packageName = appSettings.getPreferredDocApp();
                className = appSettings.prefs.getString("DOC_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/msword";
                break;
            case 3:
                if (appSettings.getPreferredExcelApp() == null) {
                    openDocumentInBackground(selectedFile, this, fileType);
                    return;
                }
                packageName = appSettings.getPreferredExcelApp();
                className = appSettings.prefs.getString("EXCEL_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/vnd.ms-excel";
                break;
            case 4:
                if (appSettings.getPreferredPptApp() == null) {
                    openDocumentInBackground(selectedFile, this, fileType);
                    return;
                }
                packageName = appSettings.getPreferredPptApp();
                className = appSettings.prefs.getString("PPT_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "application/vnd.ms-powerpoint";
                break;
            case 5:
                if (appSettings.getPreferredTxtApp() == null) {
                    openDocumentInBackground(selectedFile, this, fileType);
                    return;
                }
                packageName = appSettings.getPreferredTxtApp();
                className = appSettings.prefs.getString("TXT_ACTIVITY_INFO_FOR_DOCS", null);
                mimeType = "text/plain";
                break;
            default:
                return;
        }

        launchDocumentViewer(packageName, className, selectedFile, mimeType, fileType);
    }

    // Handle menu item selection
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar actions. Search and view toggle require that no load and no other action is
        // running, and both clear the guard before returning.
        int id = item.getItemId();
        if (id == R.id.action_new) {
            Toast.makeText(getApplicationContext(), getString(R.string.key_coming_soon), Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.action_settings) {
            if (!isActionInProgress) {
                isActionInProgress = true;
                Intent settingsActivity = new Intent(this, SettingsActivity.class);
                // Code 7951 makes onActivityResult compare languages and close this screen after a
                // language change.
                startActivityForResult(settingsActivity, 7951);
            }
            return true;
        } else if (id == R.id.action_search) {
            if (!isLoading && !isActionInProgress) {
                isActionInProgress = true;
                // With no rows, search and toggle do nothing and only the guard is released.
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.isSearchMode = true;
                    searchLayout.setVisibility(View.VISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.setText("");
                    searchEditText.setHint(getString(R.string.search_files));
                    searchEditText.requestFocus();
                    setDefaultMenuState(optionsMenu);
                }
                isActionInProgress = false;
            }
            return true;
        } else if (id == R.id.action_view_toggle) {
            if (!isLoading && !isActionInProgress) {
                isActionInProgress = true;
                if (adapter != null && adapter.getItemCount() > 0) {
                    // The branch follows the stored preference. The adapter flag and the
                    // preference are then set to the same value, and the adapter is attached again
                    // before the layout manager is swapped.
                    if (appSettings.isTileMode()) {
                        item.setIcon(R.drawable.menu_list_toggle);
                        adapter.isTileMode = false;
                        adapter.appPreferences.setTileMode(false);
                        adapter.notifyDataSetChanged();
                        recyclerView.setPadding(0, 0, 0, listBottomPadding);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                    } else {
                        item.setIcon(R.drawable.menu_grid_toggle);
                        adapter.isTileMode = true;
                        adapter.appPreferences.setTileMode(true);
                        adapter.notifyDataSetChanged();
                        recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(gridLayoutManager);
                    }

                }
                isActionInProgress = false;
            }
            return true;
        } else if (id == R.id.action_sort_by) {
            // Sort-by is accepted and ignored.
            return true;
        } else if (id == R.id.action_select_all) {
            // Select all checks only file rows (view type 1) in the list the adapter is showing;
            // header rows never become checked.
            if (!isActionInProgress) {
                isActionInProgress = true;
                RecentAdapter _adapter = adapter;
                if (adapter.filteredItems != null) {
                    for (int i = 0; i < _adapter.filteredItems.size(); i++) {
                        if (adapter.filteredItems.get(i).viewType == 1) {
                            adapter.filteredItems.get(i).isFileChecked = true;
                        }
                    }
                } else {
                    for (int i = 0; i < _adapter.items.size(); i++) {
                        if (adapter.items.get(i).viewType == 1) {
                            adapter.items.get(i).isFileChecked = true;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                setSelectedMenuState(optionsMenu);
                int selectedCount = 0;
                // Counts file rows over getItemCount in the list being shown. With 2 headers and 5
                // files, the title reads "5 selected".
                for (int i= 0; i < adapter.getItemCount(); i++) {
                    if ((adapter.filteredItems != null ? adapter.filteredItems : adapter.items).get(i).viewType == 1) {
                        selectedCount++;
                    }
                }
                toolbar.setTitle(selectedCount + " " + getString(R.string.selected));
                if (selectionBar.getVisibility() == View.GONE) {
                    selectionBar.setVisibility(View.VISIBLE);
                }

                isActionInProgress = false;
            }
            return true;
        } else if (id == R.id.action_clear_selection) {
            if (!isActionInProgress) {
                isActionInProgress = true;
                // Clears the checks and offers Select all again, with a zero count in the title.
                adapter.clearSelection();
                setActionMenuState(optionsMenu);
                toolbar.setTitle("0"+ " " + getString(R.string.selected));
                selectionBar.setVisibility(View.GONE);

                isActionInProgress = false;
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

        @Override
        public final void onStart() {
            // Runs on each return to the foreground.
            super.onStart();
            // If the service is not running, the mini player is hidden and no binding is
            // attempted. When already bound, the listener is set again because onServiceStopped
            // clears it.
            boolean serviceRunning = FormatUtils.isServiceRunning(getApplicationContext());
            if (serviceRunning) {
                if (isBound) {
                    if (boundService != null){
                        boundService.listener = this;
                    }
                    // Immediate UI update
                    updateMiniPlayer();
                } else {
                    // Bind the service
                    Intent serviceIntent = new Intent(this, MainService.class);
                    // bindService returns false if the service cannot be bound, leaving isBound
                    // false. The listener and the bar are then set up in onServiceConnected.
                    isBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                // With no service running, the bar stays hidden even if the activity is still
                // bound.
                miniPlayerLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onStop() {
            // Detaches the listener only if it still points at this activity, so a listener set by
            // another screen stays in place. Then unbinds, because onStart binds again.
            super.onStop();
            if (boundService != null && boundService.listener == this) {
                boundService.listener = null;
            }
            if (isBound) {
                unbindService(serviceConnection);
                isBound = false;
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            // Order matters: dimensions and the database first, then the views, then the adapter,
            // which needs the layout managers, the preferences and the listeners.
            super.onCreate(savedInstanceState);

            // Initialize variables
            listBottomPadding = getResources().getDimensionPixelSize(R.dimen.bottom_padding_tile);
            // Grid spacing in pixels: the grid pads half of it on each side and all of it at the
            // bottom.
            gridSpacing = getResources().getDimensionPixelSize(R.dimen.size_12);
            database = ManagerDataBase.getInstance(this);
            isActionInProgress = false;
            isLoading = false;
            isBound = false;

            // Find views
            searchEditText = findViewById(R.id.searchEditText);
            searchLayout = findViewById(R.id.searchLayout);
            clearSearchButton = findViewById(R.id.btn_clear_search);
            emptyView = findViewById(R.id.view_empty);
            selectionBar = findViewById(R.id.selectionBar);
            categoryLayoutOne = findViewById(R.id.layout_1);
            categoryLayoutTwo = findViewById(R.id.layout_2);
            categoryLayoutThree = findViewById(R.id.layout_3);
            categoryLayoutFour = findViewById(R.id.layout_4);

            // The selection bar starts hidden and appears after the first long press.
            selectionBar.setVisibility(View.GONE);
            loadingProgressBar = findViewById(R.id.loadingProgressBar);

            miniPlayerLayout = findViewById(R.id.mini_player_layout);
            albumArt = findViewById(R.id.album_art);
            trackTitle = findViewById(R.id.track_title);
            playPauseButton = findViewById(R.id.play_pause);
            skipButton = findViewById(R.id.skip_to_next);
            albumArtPlaceholder = findViewById(R.id.album_art_single);

            // Setup toolbar
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // LockClickListener kind 6 handles the toolbar navigation button, which shows an arrow
            // or a close icon depending on the mode.
            toolbar.setNavigationOnClickListener(new LockClickListener(this, 6));

            filteredFiles = new ArrayList<>();
            secondaryItems = new ArrayList<>();
            // Setup RecyclerView for files
            recyclerView = findViewById(R.id.primaryRecyclerView);
            // Adds a fast-scroll thumb to the list. Its drawable depends on dark mode, and
            // auto-hide is turned off so the thumb stays visible.
            FastScrollerBuilder individualDivider = new FastScrollerBuilder(recyclerView);
            individualDivider.setTrackDrawable(getResources().getDrawable(R.drawable.divider_horizontal));
            // appSettings is read here, so init must already have run by this point.
            individualDivider.setThumbDrawable(getResources().getDrawable(appSettings.isDarkMode() ? R.drawable.toolbar_drop_shadow_black : R.drawable.toolbar_drop_shadow));
            individualDivider.disableScrollbarAutoHide();
            individualDivider.build();

            linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            // Three columns. The span lookup below makes every non-file row take the full width.
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public final int getSpanSize(int position) {
                    // View type 1 (a file) takes one of three cells. Headers, type 0, take all
                    // three and so start a new line in the grid.
                    return (adapter.getItemViewType(position) == 1) ? 1 : 3; // Headers span the full width
                }
            });

            // Set the layout manager & Padding based on the preferred viewing mode
            if (appSettings.isTileMode()) {
                recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                recyclerView.setPadding(0, 0, 0, listBottomPadding);
                recyclerView.setLayoutManager(linearLayoutManager);
            }
            // The item animator is removed, so full-list notifyDataSetChanged calls redraw rows
            // without animation.
            recyclerView.setItemAnimator(null);

            // The language at creation time, compared in onActivityResult after Settings returns.
            initialSettingValue = appSettings.getLanguage();

            ArrayList<FileItem> files = filteredFiles;
            Context context = getApplicationContext();
            boolean isTileMode = appSettings.isTileMode();
            // Adapter callbacks. Every position indexes filteredItems when it is non-null, and
            // items otherwise.
            SelectionListener selectionListener = new SelectionListener() {
                        @Override
                        public final void onSelectionChanged() {
                            // Recounts file rows and checked file rows on each change, then sets
                            // the title, the selection bar and the menu state from those counts.
                            if (!isActionInProgress) {
                                isActionInProgress = true;
                                int totalSelectableItems;
                                int selectedCount = 0;
                                if (adapter.filteredItems != null) {
                                    totalSelectableItems = 0;
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        if (adapter.filteredItems.get(i).viewType == 1) {
                                            totalSelectableItems++;
                                        }
                                    }
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        if (adapter.filteredItems.get(i).viewType == 1) {
                                            if (adapter.filteredItems.get(i).isFileChecked) {
                                                selectedCount++;
                                            }
                                        }
                                    }
                                } else {
                                    totalSelectableItems = 0;
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        if (adapter.items.get(i).viewType == 1) {
                                            totalSelectableItems++;
                                        }
                                    }
                                    for (int i = 0; i < adapter.getItemCount(); i++) {
                                        if (adapter.items.get(i).viewType == 1) {
                                            if (adapter.items.get(i).isFileChecked) {
                                                selectedCount++;
                                            }
                                        }
                                    }
                                }

                                toolbar.setTitle(selectedCount + " " + getString(R.string.selected));
                                if (selectedCount == 0) {
                                    selectionBar.setVisibility(View.GONE);
                                } else {
                                    selectionBar.setVisibility(View.VISIBLE);
                                }

                                Menu menu = optionsMenu;
                                // All rows checked offers Clear selection: 5 of 5 does. Anything
                                // less offers Select all: 3 of 5 does. With 0 file rows, 0 equals
                                // 0 and also counts as all selected.
                                if (selectedCount == totalSelectableItems) {
                                    setSelectedMenuState(menu);
                                } else {
                                    setActionMenuState(menu);
                                }
                                isActionInProgress = false;
                            }
                        }

                        @Override
                        public final void onItemMenuClick(int position) {
                        }

                        @Override
                        public final void onItemLongClick(int position) {
                            // A long press checks that row and enters selection mode. It does not
                            // check whether the row is a header.
                            if (!isLoading && !isActionInProgress) {
                                isActionInProgress = true;
                                if (adapter.filteredItems != null) {
                                    adapter.filteredItems.get(position).isFileChecked = true;
                                } else {
                                    adapter.items.get(position).isFileChecked = true;
                                }
                                adapter.isSelectionMode = true;
                                adapter.notifyDataSetChanged();
                                // In search mode the search field is also hidden, so the selection
                                // toolbar takes its place. Either way the count starts at 1.
                                if (!adapter.isSearchMode) {
                                    toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
                                    toolbar.setTitle("1 " + getString(R.string.selected));
                                    selectionBar.setVisibility(View.VISIBLE);
                                } else {
                                    searchEditText.setVisibility(View.GONE);
                                    searchLayout.setVisibility(View.GONE);
                                    toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
                                    toolbar.setTitle("1 " + getString(R.string.selected));
                                    selectionBar.setVisibility(View.VISIBLE);
                                }

                                setActionMenuState(optionsMenu);
                                isActionInProgress = false;
                            }
                        }

                        @Override
                        public final boolean isPasteMode() {
                            return false;
                        }

                        @Override
                        public final void onItemClick(int position) {
                            // Opens the tapped file. The guard is set before opening and cleared
                            // by onResume after the opened screen returns, or by
                            // openFileWithViewer when no app handles the file.
                            if (!isLoading) {
                                if (adapter != null && !isActionInProgress) {
                                    // Type 10 rows do nothing on tap. This check reads
                                    // adapter.items at the position, even while a filter is
                                    // active.
                                    if (adapter.items.get(position).fileType != 10) {
                                        isActionInProgress = true;
                                        FileItem item;
                                        if (adapter.filteredItems != null) {
                                            item = adapter.filteredItems.get(position);
                                        } else {
                                            item = adapter.items.get(position);
                                        }

                                        String filePath = item.filePath;
                                        // Wraps the path in a content URI under this app's
                                        // FileProvider authority, which the read-grant flags then
                                        // share with the receiving app.
                                        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", new File(filePath));
                                        int type = item.fileType;
                                        // Android 8 and above hand APKs to the package installer.
                                        // Below that, APKs fall through to the generic viewer.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            if (type == 6) {
                                                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                                                // EXTRA_NOT_UNKNOWN_SOURCE and the read grant go
                                                // with the install request.
                                                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                InterstitialHelper.showAd();
                                                startActivity(intent);
                                            } else if (type == 11) {
                                                if (!appSettings.isImgViewerOn()) {
                                                    // Picks the GIF MIME type when ".gif" appears
                                                    // anywhere in the path; everything else is sent as
                                                    // JPEG.
                                                    if (filePath.toString().contains(".gif")) {
                                                        openFileWithViewer(RecentActivity.this, fileUri, getApplicationContext(), type, true);
                                                        return;
                                                    }
                                                    openFileWithViewer(RecentActivity.this, fileUri, getApplicationContext(), type, false);
                                                    return;
                                                }
                                                // The shown list is published through
                                                // SelectionHolder before the built-in viewer opens,
                                                // so the viewer can page through the same rows the
                                                // positions refer to.
                                                if (adapter.filteredItems != null) {
                                                    SelectionHolder.getInstance().items = adapter.filteredItems;
                                                } else {
                                                    SelectionHolder.getInstance().items = adapter.items;
                                                }
                                                openMediaViewer(RecentActivity.this, position, item);
                                                return;
                                            } else if ((type == 12 && appSettings.isVidPlayerOn()) || (type == 9 && appSettings.isMusPlayerOn())) {
                                                if (adapter.filteredItems != null) {
                                                    SelectionHolder.getInstance().items = adapter.filteredItems;
                                                } else {
                                                    SelectionHolder.getInstance().items = adapter.items;
                                                }
                                                openMediaViewer(RecentActivity.this, position, item);
                                                return;
                                            } else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                                                openDocumentWithApp(fileUri, type);
                                                return;
                                            } else {
                                                // Any other type, and audio or video while the
                                                // built-in player is off, goes to the system
                                                // chooser.
                                                openFileWithViewer(RecentActivity.this, fileUri, RecentActivity.this, type, false);
                                                return;
                                            }
                                        } else {
                                            // Below Android 8, the routing is the same except that
                                            // APKs have no installer branch.
                                            if (type == 11) {
                                                if (!appSettings.isImgViewerOn()) {
                                                    if (filePath.toString().contains(".gif")) {
                                                        openFileWithViewer(RecentActivity.this, fileUri, getApplicationContext(), type, true);
                                                        return;
                                                    }
                                                    openFileWithViewer(RecentActivity.this, fileUri, getApplicationContext(), type, false);
                                                    return;
                                                }
                                                if (adapter.filteredItems != null) {
                                                    SelectionHolder.getInstance().items = adapter.filteredItems;
                                                } else {
                                                    SelectionHolder.getInstance().items = adapter.items;
                                                }
                                                openMediaViewer(RecentActivity.this, position, item);
                                                return;
                                            } else if ((type == 12 && appSettings.isVidPlayerOn()) || (type == 9 && appSettings.isMusPlayerOn())) {
                                                if (adapter.filteredItems != null) {
                                                    SelectionHolder.getInstance().items = adapter.filteredItems;
                                                } else {
                                                    SelectionHolder.getInstance().items = adapter.items;
                                                }
                                                openMediaViewer(RecentActivity.this, position, item);
                                                return;
                                            } else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                                                openDocumentWithApp(fileUri, type);
                                                return;
                                            } else {
                                                openFileWithViewer(RecentActivity.this, fileUri, RecentActivity.this, type, false);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
            // Adapter initialization
            RecentAdapter recentAdapter = new RecentAdapter();
            // The adapter's main list is the filteredFiles object itself. It starts empty and
            // fills once the recent-files load completes.
            recentAdapter.items = files;
            recentAdapter.context = context;
            recentAdapter.isSelectionMode = false;
            recentAdapter.isTileMode = isTileMode;
            recentAdapter.isSearchMode = false;
            recentAdapter.selectionListener = selectionListener;
            recentAdapter.appPreferences = AppPreferences.getInstance(context);
            recentAdapter.headerClickListener = null;
            // Stable IDs let the RecyclerView match rows across full data-set refreshes, provided
            // the adapter returns a consistent getItemId for each row.
            recentAdapter.setHasStableIds(true);
            adapter = recentAdapter;
            recyclerView.setAdapter(recentAdapter);

            // Each selection-bar button has its own listener class, built with an index.
            categoryLayoutOne.setOnClickListener(new CategoryClickListener(this, 0));
            categoryLayoutTwo.setOnClickListener(new PlayPauseClickListener(this, 3));
            categoryLayoutThree.setOnClickListener(new ShareClickListener(this, 3));
            categoryLayoutFour.setOnClickListener(new SortClickListener(this, 3));

            clearSearchButton.setOnClickListener(new PlayerBarClickListener(this, 8));

            // Each keystroke runs the adapter's SearchFilter.
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    RecentAdapter currentAdapter = adapter;
                    if (currentAdapter != null) {
                        currentAdapter.new SearchFilter().filter(charSequence.toString()); // Apply filter based on input
                        // To reset the searchable list after backing out of the search
                        if (charSequence.length() == 0) {
                            // An empty query sets filteredItems to null, which switches every
                            // position lookup back to the main list and hides the clear button.
                            adapter.filteredItems = null;
                            clearSearchButton.setVisibility(View.GONE);
                        } else {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public final void afterTextChanged(Editable editable) {}
                @Override
                public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            });

            searchEditText.setOnFocusChangeListener(new FocusKeyboardListener(this, 0));

            // Mini-player controls: skip, play/pause and a tap on the bar each get their own
            // listener, built with this activity and an index.
            skipButton.setOnClickListener(new FavoriteClickListener(this, 3));
            playPauseButton.setOnClickListener(new CategoryClickListener(this, 1));
            miniPlayerLayout.setOnClickListener(new DeleteClickListener(this, 2));

        }

        /**
         * Deletes depth-first: children first, then the media store row for this path, then the
         * file or folder. Every failure, including a listFiles null on an unreadable folder, is
         * caught and printed.
         */
        public final void deleteFileRecursively(File fileToDelete) {
            boolean removableStorageAvailable = StorageUtils.hasRemovableStorage(this);
            ContentResolver resolver = getApplicationContext().getContentResolver();
            try {
                // Android 11 and above use plain File deletion on every volume.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (fileToDelete.isDirectory()) {
                        for (File child : fileToDelete.listFiles()) {
                            deleteFileRecursively(child);
                        }
                    }
                    // Removes the media store row by exact absolute path, so the entry disappears
                    // from queries even if the file delete below fails.
                    resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});

                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                } else {
                    String path = fileToDelete.getPath();
                    if (removableStorageAvailable) {

                        // Below Android 11, paths on the SD card are deleted through FileOperation
                        // instead of File.delete.
                        if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                            if (fileToDelete.isDirectory()) {
                                for (File child : fileToDelete.listFiles()) {
                                    deleteFileRecursively(child);
                                }
                            }
                            resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});

                            if (fileToDelete.exists()) {
                                FileOperation.fromFile(fileToDelete, false, this).delete();
                            }
                        } else {
                            if (fileToDelete.isDirectory()) {
                                for (File child : fileToDelete.listFiles()) {
                                    deleteFileRecursively(child);
                                }
                            }
                            resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});

                            if (fileToDelete.exists()) {
                                fileToDelete.delete();
                            }

                        }
                    } else {
                        if (fileToDelete.isDirectory()) {
                            for (File child : fileToDelete.listFiles()) {
                                deleteFileRecursively(child);
                            }
                        }
                        resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?", new String[]{fileToDelete.getAbsolutePath()});

                        if (fileToDelete.exists()) {
                            fileToDelete.delete();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Deletes a single file, removes its database entry and drops it from the list
        public final void deleteFile(File file, int position) {
            // Same storage branches as deleteFileRecursively, without the recursion, plus the
            // favourite-row removal and the list update.
            boolean removableStorageAvailable = StorageUtils.hasRemovableStorage(this);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getApplicationContext().getContentResolver()
                            .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getAbsolutePath()});
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    String path = file.getPath();
                    if (removableStorageAvailable) {
                        if (path.contains(StorageUtils.getRemovableStoragePath(this))) {
                            getApplicationContext().getContentResolver()
                                    .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                            new String[]{file.getAbsolutePath()});
                            if (file.exists()) {
                                FileOperation.fromFile(file, false, this).delete();
                            }
                        } else {
                            getApplicationContext().getContentResolver()
                                    .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                            new String[]{file.getAbsolutePath()});
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } else {
                        getApplicationContext().getContentResolver()
                                .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                        new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // The favourite row is looked up from the row at the position in the shown list.
                // The file was already deleted above, so this runs even when its delete failed
                // silently.
                if (adapter.filteredItems != null) {
                    if (database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath) != null) {
                        database.favFileDao().delete(
                                database.favFileDao().getByPath(adapter.filteredItems.get(position).filePath)
                        );
                    }
                } else if (database.favFileDao().getByPath(adapter.items.get(position).filePath) != null) {
                    database.favFileDao().delete(
                            database.favFileDao().getByPath(adapter.items.get(position).filePath)
                    );
                }
                // -1 means no filter. Otherwise getItemIndex maps the position so that
                // RecentRemoveRunnable can update both lists.
                int filteredIndex = adapter.filteredItems != null ? adapter.getItemIndex(position) : -1;
                runOnUiThread(new RecentRemoveRunnable(this, position, filteredIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the delete confirmation. confirmDeleteSelected passes the checked-file count as
         * selectedIndex, and that number appears in the message text.
         */
        public final void showDeleteConfirmDialog(int selectedIndex, boolean directory, boolean remove) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View layout = getLayoutInflater().inflate(R.layout.dialog_delete, null);
            builder.setView(layout);

            RelativeLayout trashAction = layout.findViewById(R.id.sd_card_layout);
            RelativeLayout deleteAction = layout.findViewById(R.id.perm_layout);
            AppCompatImageView checkView = layout.findViewById(R.id.check_img);
            Button removeButton = layout.findViewById(R.id.delete_but);
            Button cancelButton = layout.findViewById(R.id.cancel_but);
            TextView textView = layout.findViewById(R.id.sub_delete_tv);

            String filesDeleteMsg;
            // The message depends on the keep-deleted-files setting, on whether the target is a
            // folder, and on the remove flag. The count goes only into the single-file, non-remove
            // text, for example "… 3 …" for three files.
            if (appSettings.isKeepDeletedFiles()) {
                if (!directory) {
                    if (remove) {
                        filesDeleteMsg = getString(R.string.message_delete_recent);
                    } else {
                        filesDeleteMsg = getString(R.string.delete_single_file) + " " + selectedIndex + " " + getString(R.string.from_recent);
                    }
                } else {
                    if (!remove) {
                        filesDeleteMsg = getString(R.string.message_delete);
                    } else {
                        filesDeleteMsg = getString(R.string.message_recent_delete);
                    }
                }
            } else {
                if (!remove) {
                    filesDeleteMsg = getString(R.string.message_delete);
                } else {
                    filesDeleteMsg = getString(R.string.message_recent_delete);
                }
            }

            textView.setText(filesDeleteMsg);

            // With deleted files kept, a file shows the permanent-delete option and a folder shows
            // the recycle option. Without keeping, both option rows are hidden.
            if (appSettings.isKeepDeletedFiles()) {
                if (!directory) {
                    trashAction.setVisibility(View.GONE);
                    deleteAction.setVisibility(View.VISIBLE);
                } else {
                    trashAction.setVisibility(View.VISIBLE);
                    deleteAction.setVisibility(View.GONE);
                }
            } else {
                trashAction.setVisibility(View.GONE);
                deleteAction.setVisibility(View.GONE);
            }

            AlertDialog alert = builder.create();
            alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // A one-element array lets ToggleCheckListener change the flag that
            // ConfirmDeleteClickListener later reads, since the two listeners share the same
            // object.
            final boolean[] allowHide = {false};

            checkView.setImageResource(R.drawable.ic_check_box_outline_blank);

            // Listeners are attached after show(). The dismiss listener gets the activity so it
            // can end the action when the dialog closes.
            alert.show();

            checkView.setOnClickListener(new ToggleCheckListener(allowHide, checkView));

            removeButton.setOnClickListener(new ConfirmDeleteClickListener(this, directory, allowHide, alert));

            cancelButton.setOnClickListener(new DeleteCancelClickListener(alert, 0));

            alert.setOnDismissListener(new DeleteDismissListener(this, 0));

        }

        /**
         * Delete button of the selection bar: counts the selected files and asks first; the dialog's
         * delete button moves them to the recycle bin or deletes them (ConfirmDeleteClickListener).
         */
        public final void confirmDeleteSelected() {
            // Does nothing while another action or a load is running, or outside selection mode.
            if (isActionInProgress || isLoading || !adapter.isSelectionMode) {
                return;
            }
            int count = 0;
            // Counts only checked file rows in the shown list. A zero count shows no dialog and
            // leaves the guard untouched.
            for (FileItem item : adapter.filteredItems != null ? adapter.filteredItems : adapter.items) {
                if (item.viewType == 1 && item.isFileChecked) {
                    count++;
                }
            }
            if (count > 0) {
                // Released by the dialog's dismiss listener.
                isActionInProgress = true;
                showDeleteConfirmDialog(count, false, false);
            }
        }

        /**
         * Copy (true) or move (false) of the selection: a bottom sheet offers internal storage and,
         * when present, the SD card, then RecentCopyRunnable or MultiTaskRunnable2 kind 1 opens the
         * chosen screen as the destination. Written in the style of ApkActivity's storage sheet.
         */
        public final void showStorageSheet(final boolean isCopy) {
            // The same precondition as confirmDeleteSelected. The guard is set before the sheet
            // opens.
            if (isActionInProgress || isLoading || !adapter.isSelectionMode) {
                return;
            }
            isActionInProgress = true;
            final BottomSheetDialog storageSheet = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            storageSheet.setContentView(R.layout.bottom_sheet_storage);
            RelativeLayout sdCardLayout = storageSheet.findViewById(R.id.card_layout);
            TextView sdCardDetails = storageSheet.findViewById(R.id.card_det);
            RelativeLayout internalLayout = storageSheet.findViewById(R.id.store_layout);
            TextView internalDetails = storageSheet.findViewById(R.id.store_det);
            // Internal storage is always offered. The SD card row shows only when removable
            // storage is present.
            internalDetails.setText(StorageUtils.formatExternalStorageSummary());
            if (StorageUtils.hasRemovableStorage(this)) {
                sdCardLayout.setVisibility(View.VISIBLE);
                sdCardDetails.setText(StorageUtils.formatRemovableStorageSummary(this));
            } else {
                sdCardLayout.setVisibility(View.GONE);
            }
            // One listener serves both rows. It closes the sheet first, so its dismiss listener
            // releases the guard before the worker thread starts.
            View.OnClickListener open = v -> {
                storageSheet.dismiss();
                // A tap on the internal row targets StorageActivity; any other view, here the SD
                // card row, targets SdCardActivity.
                Intent intent = new Intent(getApplicationContext(), v == internalLayout ? StorageActivity.class : SdCardActivity.class);
                // The runnable runs on a new thread. Copy uses RecentCopyRunnable; move uses
                // MultiTaskRunnable2 kind 1.
                new Thread(isCopy ? new app.handlers.RecentCopyRunnable(this, intent)
                        : new app.handlers.MultiTaskRunnable2(this, 1, intent)).start();
            };
            internalLayout.setOnClickListener(open);
            sdCardLayout.setOnClickListener(open);
            // Released when the sheet closes; onResume releases it again after the picker.
            storageSheet.setOnDismissListener(d -> isActionInProgress = false);
            storageSheet.show();
        }

        /**
         * Resets the progress counter before the dialog appears, then runs RecentScanRunnable on a
         * new thread.
         */
        public final void startScanDialog() {
            progressCount = 0;
            showProgressDialog(getString(R.string.scanning_msg));
            new Thread(new RecentScanRunnable(this)).start();
        }

        @Override
        public final void onResume() {
            // Each return to this screen clears the action guard. That releases the actions that
            // opened another activity without clearing it themselves.
            super.onResume();
            isActionInProgress = false;
        }

}
