/*
 * Shows a list of FileItem2 entries in a RecyclerView and runs a selection mode with a bar of
 * action buttons and an overflow popup. onCreateView builds the list, wires every button and
 * starts a ScanThread. Item taps either open the file in another app through a FileProvider uri or
 * start ImageViewerActivity, and long presses enter selection mode. The static flags
 * ImagesActivityNew.taskRunning and actionInProgress serialise all of this: handlers return while
 * a flag is set and set it before starting work. Background tasks in this package read
 * filteredItems when it is non-null, else items, do file or database work and post view changes
 * back with runOnUiThread. Results from other screens arrive in onActivityResult by request code.
 */
package app.actions;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;

import app.files.FileListAdapter3;
import ads.InterstitialHelper;
import app.callbacks.CopyCallback;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import operations.FileOperation;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.util.PathUtils;
import app.selection.SelectionHolder;
import app.storage.StorageUtils;
import app.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public class FolderFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {

    public AppPreferences prefs;
    public ImagesActivityNew activity;
    public RecyclerView recyclerView;
    /**
     * Made visible by DeleteFinisher and RemoveItemsUpdater when items is empty, hidden otherwise.
     */
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    /**
     * Bottom bar holding the action buttons; hidden at creation, shown by a long press and
     * whenever at least one item is checked, hidden again when the selection is cleared.
     */
    public LinearLayout selectionBar;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public FileListAdapter3 adapter;
    /**
     * Bottom padding used in list mode; tile mode instead pads the sides with half of itemSpacing
     * and the bottom with itemSpacing.
     */
    public int bottomPadding;
    public int itemSpacing;
    public RelativeLayout scanButton;
    public RelativeLayout moveButton;
    public RelativeLayout copyButton;
    public RelativeLayout deleteButton;
    public RelativeLayout optionsButton;
    public OptionsSheetDialog bottomSheet;
    public ManagerDataBase database;
    /**
     * Rebuilt by OptionsMenuTask each time the overflow menu opens and read by
     * ToggleSelectAllTask, which adds or removes favourites rows for exactly these entries.
     */
    public ArrayList<FileItem2> selectedItems;
    /**
     * Created by showProgressDialog together with the three views below; deleteFile and
     * DeleteProgressUpdater update those views as items are processed.
     */
    public AlertDialog progressDialog;
    public TextView percentText;
    public TextView countText;
    public ProgressBar progressDialogBar;
    /**
     * Number of items handled in the current delete; deleteSelected resets it to 0 and deleteFile
     * raises it by one on the UI thread for each deleted file.
     */
    public int processedCount;

    /** Moves the file into a randomly named folder inside the recycle bin directory. */
    public static void stashFile(FolderFragment fragment, FileItem2 fileItem, File file, int i) {
        Random random = new Random();
        // Each part falls in a fixed range: 3921 to 6920, 2134 to 3133 and 2821 to 4820. The three
        // are joined into str, which names the bin subfolder and is stored on the item as
        // deleteId.
        int nextInt = random.nextInt(3000) + 3921;
        int nextInt2 = random.nextInt(1000) + 2134;
        int nextInt3 = random.nextInt(2000) + 2821;
        String str = PathUtils.builder("", nextInt, "", nextInt2, "").append(nextInt3).toString();
        String str2 = app.util.StringConcat.concat(new StringBuilder(), RecycleBinState.recycleBinDir, str);
        File file2 = new File(str2);
        // If a folder of that name already exists, nothing is moved and no database row is
        // written.
        if (!file2.exists()) {
            file2.mkdirs();
            // The source's parent path is joined to the bin subfolder, so the copy lands in a
            // directory built from the file's original location.
            String str3 = file.getPath().substring(0, file.getPath().lastIndexOf("/"));
            File file3 = new File(PathUtils.concat(str2, str3));
            if (!file3.exists()) {
                // Any favourites row for the entry at index i is dropped first, looked up in
                // filteredItems when that list is non-null. The item is then inserted again as a
                // bin entry carrying deleteId, a cleared favourite flag and the current time in
                // milliseconds.
                if (fragment.adapter.filteredItems != null) {
                    if (fragment.database.favFileDao().getByPath(fragment.adapter.filteredItems.get(i).filePath) != null) {
                        fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.adapter.filteredItems.get(i).filePath));
                    }
                } else if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(i).filePath) != null) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.adapter.items.get(i).filePath));
                }
                fileItem.deleteId = str;
                fileItem.isFileFav = false;
                fileItem.deleteTime = System.currentTimeMillis();
                fragment.database.favFileDao().insertAll(fileItem);
                // copyRecursively copies the file into file3 and deletes the source only when the
                // copy of a file succeeded.
                fragment.copyRecursively(fileItem.filePath, file3.getAbsolutePath(), fileItem.fileName, null, 0);
                // A source file still in place, or a folder that could not be read, was not
                // moved, so its row is removed again.
                File source = new File(fileItem.filePath);
                if (source.isFile() || (source.isDirectory() && source.list() == null)) {
                    fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fileItem.filePath));
                }
                // i2 stays -1 without a filter; otherwise mapToSourceIndex gives the same entry's
                // index in items, so ProgressUpdate receives both the visible index and the index
                // in the full list.
                int i2 = -1;
                if (fragment.adapter.filteredItems != null) {
                    i2 = fragment.adapter.mapToSourceIndex(i);
                }
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new ProgressUpdate(fragment, i, i2, 0));
                }
            }
        }
    }

    public static void openFile(FolderFragment fragment, Uri uri, FragmentActivity fragmentActivity, int i, boolean z) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, i == 1 ? "application/pdf" : i == 2 ? "application/msword" : i == 3 ? "application/vnd.ms-excel" : i == 4 ? "application/vnd.ms-powerpoint" : i == 5 ? "text/plain" : i == 6 ? "application/vnd.android.package-archive" : i == 7 ? "application/x-rar-compressed" : i == 8 ? "application/zip" : i == 9 ? "audio/x-wav" : i == 11 ? z ? "image/gif" : "image/jpeg" : i == 12 ? "video/*" : "*/*");
            // The read grant lets the receiving app open the FileProvider content uri, which it
            // could not read without the permission.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            InterstitialHelper.prepare();
            fragmentActivity.startActivity(intent);

        } catch (ActivityNotFoundException unused) {
            // When no installed app handles the type, the busy flag set by onItemClick is cleared
            // and a toast is shown.
            ImagesActivityNew.actionInProgress = false;
            Toast.makeText(fragment.getActivity() != null ? fragment.getActivity() : fragment.activity, fragment.getString(2131952072), 0).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(2131558526, viewGroup, false);
        this.database = ManagerDataBase.getInstance(getActivity());
        // Both dimensions feed the padding chosen below by view mode.
        this.bottomPadding = getResources().getDimensionPixelSize(2131165194);
        this.itemSpacing = getResources().getDimensionPixelSize(2131165772);
        this.prefs = AppPreferences.getInstance(getActivity());
        this.recyclerView = inflate.findViewById(R.id.image_folder_recycler_view2);
        this.emptyView = inflate.findViewById(R.id.emptyView);
        this.loadingBar = inflate.findViewById(R.id.loading_bar2);
        LinearLayout linearLayout = inflate.findViewById(R.id.selection_mode_bar2);
        this.selectionBar = linearLayout;
        linearLayout.setVisibility(View.GONE);
        this.scanButton = inflate.findViewById(R.id.scan_select_mode2);
        this.moveButton = inflate.findViewById(R.id.move_select_mode2);
        this.copyButton = inflate.findViewById(R.id.copy_select_mode2);
        this.deleteButton = inflate.findViewById(R.id.delete_select_mode2);
        this.optionsButton = inflate.findViewById(R.id.more_select_mode2);
        this.selectedItems = new ArrayList<>();
        // Adds a fast-scroll track and thumb to the list; the thumb drawable follows the dark-mode
        // setting and the scrollbar is kept visible.
        FastScrollerBuilder dividerDecoration = new FastScrollerBuilder(this.recyclerView);
        dividerDecoration.setTrackDrawable(getResources().getDrawable(2131231309));
        dividerDecoration.setThumbDrawable(getResources().getDrawable(this.prefs.isDarkMode() ? 2131231271 : 2131231272));
        dividerDecoration.disableScrollbarAutoHide();
        dividerDecoration.build();

        this.linearLayoutManager = new LinearLayoutManager(getActivity());

        // Both layout managers are created up front; tile mode uses the grid with three columns,
        // list mode the linear manager.
        this.gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        if (this.prefs.isTileMode()) {
            this.recyclerView.setPadding(this.itemSpacing / 2, 0, this.itemSpacing / 2, this.itemSpacing);
            this.recyclerView.setLayoutManager(this.gridLayoutManager);
        } else {
            this.recyclerView.setPadding(0, 0, 0, this.bottomPadding);
            this.recyclerView.setLayoutManager(this.linearLayoutManager);
        }
        // The adapter starts with an empty list; the anonymous SelectionListener routes taps, long
        // presses and selection changes back into this fragment.
        this.adapter = new FileListAdapter3(new ArrayList(), getActivity(), false, this.prefs.isTileMode(), new SelectionListener() {
            @Override
            public final boolean isPasteMode() {
                return false;
            }

            @Override
            public final void onItemMenuClick(int i) {
            }

            @Override
            public final void onItemClick(int i) {
                // Taps are ignored while either flag is set, before the adapter exists, and on
                // section headers; otherwise actionInProgress is set before anything is opened.
                if (ImagesActivityNew.taskRunning || FolderFragment.this.adapter == null || ImagesActivityNew.actionInProgress || FolderFragment.this.adapter.isSectionHeader(i)) {
                    return;
                }
                ImagesActivityNew.actionInProgress = true;
                FileItem2 fileItem = FolderFragment.this.adapter.filteredItems != null ? FolderFragment.this.adapter.filteredItems.get(i) : FolderFragment.this.adapter.items.get(i);
                // With the in-app viewer turned off, the file goes to another app through a
                // content uri from the app's FileProvider authority.
                if (!FolderFragment.this.prefs.isImgViewerOn()) {
                    String str = fileItem.filePath;
                    Uri uriQ = FileProvider.getUriForFile(FolderFragment.this.getActivity() != null ? FolderFragment.this.getActivity() : FolderFragment.this.activity, "fileexplorer.files.filemanager.tool.myfileprovider", new File(str));
                    int i2 = fileItem.fileType;
                    if (i2 == 11) {
                        // For type 11, a path containing .gif is opened as image/gif and any other
                        // path as image/jpeg; all other types take openFile's mapping.
                        if (str.toString().contains(".gif")) {
                            FolderFragment.openFile(FolderFragment.this, uriQ, FolderFragment.this.getActivity() != null ? FolderFragment.this.getActivity() : FolderFragment.this.activity, i2, true);
                            return;
                        } else {
                            FolderFragment.openFile(FolderFragment.this, uriQ, FolderFragment.this.getActivity() != null ? FolderFragment.this.getActivity() : FolderFragment.this.activity, i2, false);
                            return;
                        }
                    }
                    FolderFragment.openFile(FolderFragment.this, uriQ, FolderFragment.this.getActivity() != null ? FolderFragment.this.getActivity() : FolderFragment.this.activity, i2, false);
                    return;
                }
                // SelectionHolder is given the same list that is on screen, the filtered one when
                // a filter list exists.
                int i3 = -1;
                if (FolderFragment.this.adapter.filteredItems != null) {
                    SelectionHolder.getInstance().items = FolderFragment.this.adapter.filteredItems;
                } else {
                    SelectionHolder.getInstance().items = FolderFragment.this.adapter.items;
                }
                int i4 = i;
                // adapter_position carries the index in items and filter_position the index in
                // filteredItems, or -1 when unfiltered. E.g. a tap on filtered index 2 whose entry
                // sits at index 7 of items sends 7 and 2.
                if (FolderFragment.this.adapter.filteredItems != null) {
                    int iIndexOf = FolderFragment.this.adapter.items.indexOf(FolderFragment.this.adapter.filteredItems.get(i));
                    i3 = i;
                    i4 = iIndexOf;
                }
                Intent intent = new Intent(FolderFragment.this.getActivity() != null ? FolderFragment.this.getActivity() : FolderFragment.this.activity, (Class<?>) ImageViewerActivity.class);
                intent.putExtra("Serializable_Extra", fileItem);
                intent.putExtra("adapter_position", i4);
                intent.putExtra("filter_position", i3);
                // Request code 4986 brings the viewer's result back to onActivityResult, where a
                // deletedList of paths is removed from the lists.
                FolderFragment.this.startActivityForResult(intent, 4986, null);
            }

            @Override
            public final void onSelectionChanged() {
                // Runs only when no other action is in progress. It counts checked entries over
                // getItemCount() positions of the active list and passes the count to the
                // activity. It shows the bar only when the count is above zero and reports a full
                // or partial selection. E.g. 5 of 5 checked calls onAllSelected, 2 of 5 calls
                // onSelectionPartial.
                if (!ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;
                    int selectedCount = 0;
                    if (FolderFragment.this.adapter.filteredItems != null) {
                        for (int i = 0; i < FolderFragment.this.adapter.getItemCount(); i++) {
                            if (FolderFragment.this.adapter.filteredItems.get(i).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < FolderFragment.this.adapter.getItemCount(); i2++) {
                            if (FolderFragment.this.adapter.items.get(i2).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    }
                    ((ImagesActivityNew) FolderFragment.this.getActivity()).setSelectedCount(selectedCount);
                    if (selectedCount == 0) {
                        FolderFragment.this.selectionBar.setVisibility(View.GONE);
                    } else {
                        FolderFragment.this.selectionBar.setVisibility(View.VISIBLE);
                    }
                    int itemCount = FolderFragment.this.adapter.getItemCount();
                    if (selectedCount == itemCount) {
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).onAllSelected();
                    } else {
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).onSelectionPartial();
                    }
                    ImagesActivityNew.actionInProgress = false;
                }
            }

            @Override
            public final void onItemLongClick(int i) {
                // A long press checks the entry at i, turns on selection mode and sets the count
                // to 1. When flagUnused is set, the search input and its close button are hidden
                // as well.
                if (!ImagesActivityNew.taskRunning && !ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;
                    if (FolderFragment.this.adapter.filteredItems != null) {
                        FolderFragment.this.adapter.filteredItems.get(i).isFileChecked = true;
                    } else {
                        FolderFragment.this.adapter.items.get(i).isFileChecked = true;
                    }
                    FolderFragment.this.adapter.setSelectionMode(true);
                    if (!FolderFragment.this.adapter.flagUnused) {
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).hideMainMenu();
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).toolbar.setNavigationIcon(2131231191);
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).setSelectedCount(1);
                    } else {
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).searchInput.setVisibility(8);
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).searchCloseButton.setVisibility(8);
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).hideMainMenu();
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).toolbar.setNavigationIcon(2131231191);
                        ((ImagesActivityNew) FolderFragment.this.getActivity()).setSelectedCount(1);
                    }
                    FolderFragment.this.selectionBar.setVisibility(View.VISIBLE);
                    ((ImagesActivityNew) FolderFragment.this.getActivity()).onSelectionPartial();
                    ImagesActivityNew.actionInProgress = false;
                }
            }
        }, 2);
        this.recyclerView.setAdapter(this.adapter);
        // Each button returns at once while actionInProgress is set and sets the flag itself
        // before starting its work.
        this.scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImagesActivityNew.actionInProgress) {
                    return;
                }
                ImagesActivityNew.actionInProgress = true;
                new Thread(new ShareImagesTask(FolderFragment.this)).start();
            }
        });
        this.moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImagesActivityNew.actionInProgress) {
                    return;
                }
                ImagesActivityNew.actionInProgress = true;
                // true means copy: the chooser then runs a size check before opening the
                // destination picker.
                FolderFragment.this.showStorageChooser(true);
            }
        });
        this.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ImagesActivityNew.actionInProgress) {
                    return;
                }
                ImagesActivityNew.actionInProgress = true;
                // false makes the chooser start SelectedPathsRunnable instead of SizeCheckRunnable
                // once a storage row is tapped.
                FolderFragment.this.showStorageChooser(false);
            }
        });
        // Delete first runs DeleteCheckTask and then the confirmation dialog. The overflow button
        // prepares its popup on a background thread before showing it.
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.optionsButton.setOnClickListener(new OptionsClickListener(this));
        // Initial scan; ScanThread gets this fragment and a context, getActivity() when available,
        // else the activity stored in onAttach.
        new ScanThread(this, getActivity() != null ? getActivity() : this.activity, true).start();
        return inflate;
    }

    /**
     * Deletes a file or a folder tree depth first. It removes each path's MediaStore row through
     * its _data column before deleting the path on disk. Each call catches and prints its own
     * exceptions, so a failing entry does not stop its parent's loop over the remaining children.
     */
    public final void deleteRecursively(File file) {
        ContentResolver contentResolver;
        boolean zHasRemovableStorage = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : this.activity);

        if (getActivity() != null) {
            contentResolver = getActivity().getContentResolver();
        } else {
            contentResolver = this.activity.getContentResolver();
        }

        try {
            // From API 30 every path is deleted with File.delete, whatever storage it is on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Children go first because File.delete fails on a folder that still has entries;
                // a folder whose listFiles returns null throws here and is left in place.
                if (file.isDirectory()) {
                    for (File file2 : file.listFiles()) {
                        deleteRecursively(file2);
                    }
                }
                contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
            String path = file.getPath();

            // Below API 30 with removable storage present, paths on it are deleted through
            // FileOperation and all other paths with File.delete.
            if (zHasRemovableStorage) {
                Context contextH = getActivity() != null ? getActivity() : this.activity;

                // The match uses contains, so any path whose text includes the removable storage
                // path counts as removable.
                if (path.contains(StorageUtils.getRemovableStoragePath(contextH))) {
                    if (file.isDirectory()) {
                        for (File file3 : file.listFiles()) {
                            deleteRecursively(file3);
                        }
                    }
                    contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    if (file.exists()) {
                        FileOperation.fromFile(file, false, (getActivity() != null ? getActivity() : this.activity)).delete();
                    }
                    return;
                }
                if (file.isDirectory()) {
                    for (File file4 : file.listFiles()) {
                        deleteRecursively(file4);
                    }
                }
                contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    file.delete();
                }
                return;
            }
            if (file.isDirectory()) {
                for (File file5 : file.listFiles()) {
                    deleteRecursively(file5);
                }
            }
            contentResolver.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the delete confirmation. i is the number of checked items, z whether any lies on
     * removable storage, and z2 whether exactly one is checked.
     */
    public final void showDeleteDialog(int i, boolean z, boolean z2) {
        Context context;
        String strO;
        if (getActivity() != null) {
            context = getActivity();
        } else {
            context = this.activity;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = getLayoutInflater().inflate(2131558499, (ViewGroup) null);
        builder.setView(inflate);
        RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(R.id.sd_card_layout);
        RelativeLayout relativeLayout2 = (RelativeLayout) inflate.findViewById(R.id.perm_layout);
        AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.check_img);
        Button button = (Button) inflate.findViewById(R.id.delete_but);
        Button button2 = (Button) inflate.findViewById(R.id.cancel_but);
        TextView textView = (TextView) inflate.findViewById(R.id.sub_delete_tv);
        // Only kept-files mode for internal storage gets its own wording, with the count placed
        // between two texts joined by spaces when several items are checked. Removable storage, or
        // the setting turned off, share one singular and one plural text.
        if (this.prefs.isKeepDeletedFiles()) {
            if (!z) {
                if (z2) {
                    strO = getString(2131951997);
                } else {
                    strO = getString(2131951996) + " " + i + " " + getString(2131951910);
                }
            } else if (z2) {
                strO = getString(2131951819);
            } else {
                strO = getString(2131951817);
            }
        } else if (z2) {
            strO = getString(2131951819);
        } else {
            strO = getString(2131951817);
        }
        textView.setText(strO);
        // With deleted files kept, z shows the sd_card layout and otherwise the perm layout; with
        // the setting off both are hidden.
        if (this.prefs.isKeepDeletedFiles()) {
            if (z) {
                relativeLayout2.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout2.setVisibility(View.VISIBLE);
                relativeLayout.setVisibility(View.GONE);
            }
        } else {
            relativeLayout2.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
        }
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // One-element array so that the checkbox listener can flip a value the confirm listener
        // reads later; it starts unchecked.
        boolean[] zArr = {false};

        appCompatImageView.setImageResource(2131231179);

        dialog.show();
        appCompatImageView.setOnClickListener(new ImagesDeleteCheckClickListener(zArr, appCompatImageView));
        // Confirm receives z and the checkbox state. Cancel closes the dialog, and dismissal by
        // any route goes through ImagesDismissListener.
        button.setOnClickListener(new ImagesDeleteConfirmClickListener(this, z, zArr, dialog));
        button2.setOnClickListener(new DialogCloseClickListener(dialog));
        dialog.setOnDismissListener(new ImagesDismissListener());
    }

    /**
     * Resets the counter, opens the progress dialog and runs DeleteSelectedImagesTask on a new
     * thread with a new empty list. The reset must happen first so that progress shown by
     * deleteFile starts from 0.
     */
    public final void deleteSelected() {
        this.processedCount = 0;
        showProgressDialog(getString(2131951813));
        ArrayList arrayList = new ArrayList();
        new Thread(new DeleteSelectedImagesTask(this, arrayList)).start();
    }

    /**
     * Leaves selection mode: it restores the navigation icon and title and hides the bar, clears
     * the adapter's and the activity's selection state and shows the main menu again.
     */
    public final void exitSelectMode(Toolbar toolbar, ImagesActivityNew imagesActivityNew) {
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131951933));
        this.selectionBar.setVisibility(View.GONE);
        this.adapter.setSelectionMode(false);
        this.adapter.clearSelection();
        imagesActivityNew.clearSelectionState();
        ((ImagesActivityNew) getActivity()).showMainMenu();
    }

    /**
     * Counterpart of exitSelectMode used when adapter.flagUnused is set. The activity's search
     * selection state is cleared, the main menu stays hidden, and the search input and close
     * button come back with focus on the input.
     */
    public final void restoreToolbar(Toolbar toolbar, ImagesActivityNew imagesActivityNew) {
        toolbar.setNavigationIcon(2131231172);
        toolbar.setTitle(getString(2131951933));
        this.selectionBar.setVisibility(View.GONE);
        this.adapter.setSelectionMode(false);
        this.adapter.clearSelection();
        imagesActivityNew.clearSearchSelectionState();
        ((ImagesActivityNew) getActivity()).hideMainMenu();
        ((ImagesActivityNew) getActivity()).searchInput.setVisibility(View.VISIBLE);
        ((ImagesActivityNew) getActivity()).searchCloseButton.setVisibility(View.VISIBLE);
        ((ImagesActivityNew) getActivity()).searchInput.requestFocus();
    }

    /**
     * Deletes one file, drops its favourites row and posts one progress step to the UI thread. i
     * is an index into filteredItems when that list is non-null, else into items. The disk
     * deletion uses the same platform and storage branches as deleteRecursively, without
     * recursion.
     */
    public final void deleteFile(File file, final int i) {
        boolean zHasRemovableStorage = StorageUtils.hasRemovableStorage(getActivity() != null ? getActivity() : this.activity);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (getActivity() != null) {
                    getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                } else {
                    this.activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                }
                if (file.exists()) {
                    file.delete();
                }
            } else {
                String path = file.getPath();
                if (zHasRemovableStorage) {
                    if (path.contains(StorageUtils.getRemovableStoragePath(getActivity() != null ? getActivity() : this.activity))) {
                        if (getActivity() != null) {
                            getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        } else {
                            this.activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        }
                        if (file.exists()) {
                            FileOperation.fromFile(file, false, getActivity() != null ? getActivity() : this.activity).delete();
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        } else {
                            this.activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    } else {
                        this.activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // The favourites lookup runs after the disk delete and uses the path still held in the
            // list at i.
            int i2 = -1;
            if (this.adapter.filteredItems != null) {
                if (this.database.favFileDao().getByPath(this.adapter.filteredItems.get(i).filePath) != null) {
                    this.database.favFileDao().delete(this.database.favFileDao().getByPath(this.adapter.filteredItems.get(i).filePath));
                }
            } else if (this.database.favFileDao().getByPath(this.adapter.items.get(i).filePath) != null) {
                this.database.favFileDao().delete(this.database.favFileDao().getByPath(this.adapter.items.get(i).filePath));
            }
            final int iIntValue = i;
            if (this.adapter.filteredItems != null) {
                // mapToSourceIndex gives the same entry's index in items, so that the removal
                // below takes it out of both lists.
                i2 = this.adapter.mapToSourceIndex(i);
            }
            final int sourceIndex = i2;

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (FolderFragment.this.adapter.filteredItems != null) {
                            // Each removal is skipped, rather than throwing, when its index is out
                            // of range for the list at the time it runs.
                            if (!(FolderFragment.this.adapter.filteredItems.size() <= 0 || iIntValue < 0 || iIntValue >= FolderFragment.this.adapter.filteredItems.size())) {
                                FolderFragment.this.adapter.filteredItems.remove(iIntValue);
                            }
                            if (!(FolderFragment.this.adapter.items.size() <= 0 || sourceIndex < 0 || sourceIndex >= FolderFragment.this.adapter.items.size())) {
                                FolderFragment.this.adapter.items.remove(sourceIndex);
                            }
                        } else if (FolderFragment.this.adapter.items.size() > 0 && iIntValue >= 0 && iIntValue < FolderFragment.this.adapter.items.size()) {
                            FolderFragment.this.adapter.items.remove(iIntValue);
                        }
                        // processedCount changes only here on the UI thread, one step per file.
                        // The count text is processedCount, a slash and the bar's maximum added by
                        // StringConcat. The percentage truncates; e.g. 3 of a maximum of 8 gives
                        // 37.5, shown as 37.
                        FolderFragment.this.processedCount++;
                        FolderFragment.this.progressDialogBar.setProgress(FolderFragment.this.processedCount);
                        TextView textView = FolderFragment.this.countText;
                        StringBuilder sb = new StringBuilder();
                        sb.append(FolderFragment.this.processedCount);
                        sb.append("/");

                        app.util.StringConcat.appendMaxAndShow(FolderFragment.this.progressDialogBar, sb, textView);

                        app.util.StringConcat.setProgressText((int) (((float) FolderFragment.this.processedCount / FolderFragment.this.progressDialogBar.getMax()) * 100.0f), "%", FolderFragment.this.percentText);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once onCreateView has created the adapter.
     */
    public final boolean isAdapterReady() {
        return this.adapter != null;
    }

    /**
     * Copies file to file2 with FileChannel.transferFrom, creating the missing parent folders and
     * the target first. It returns true only when the transfer finished without an exception; an
     * Exception is printed and gives false.
     */
    public final boolean copyFile(File file, File file2) throws IOException {
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        if (!file2.exists()) {
            file2.createNewFile();
        }
        FileChannel iChannel = null;

        FileChannel oChannel = null;

        boolean copied = false;
        try {
            iChannel = new FileInputStream(file).getChannel();
            oChannel = new FileOutputStream(file2).getChannel();
            // transferFrom is asked for iChannel.size() bytes written from position 0 of the
            // target.
            oChannel.transferFrom(iChannel, 0L, iChannel.size());
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (iChannel != null) {
                iChannel.close();
            }
            if (oChannel != null) {
                oChannel.close();
            }
            throw th;
        }
        // The channels are closed here after success or a caught Exception; any other Throwable
        // closes them in its catch block and is rethrown.
        if (iChannel != null) {
            iChannel.close();
        }
        if (oChannel != null) {
            oChannel.close();
        }
        // The media scanner is asked to index the target even when copied is false, with no MIME
        // types and an EmptyScanListener as callback.
        MediaScannerConnection.scanFile(getActivity() != null ? getActivity() : this.activity, new String[]{file2.getAbsolutePath()}, null, new EmptyScanListener());
        return copied;
    }

    /**
     * Copies the entry at str into folder str2 under the name str3. A file is deleted with
     * deleteRecursively only when copyFile returned true. A folder is recreated and each child
     * copied and handled the same way, while the source folder itself is kept. Recursive calls
     * pass null and -123 as the last two arguments, and exceptions are printed.
     */
    public final void copyRecursively(String str, String str2, String str3, CopyCallback copyCallback, int i) {
        boolean z;
        try {
            File file = new File(str);

            File file2 = new File(str2, str3);
            if (file.isDirectory()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!file2.exists()) {
                        file2.mkdir();
                    }

                    String[] list = file.list();
                    for (int i2 = 0; i2 < list.length; i2++) {
                        copyRecursively(new File(file, list[i2]).getPath(), file2.getPath(), new File(file, list[i2]).getName(), null, -123);
                    }
                } else {
                    if (!file2.exists()) {
                        file2.mkdir();
                    }

                    String[] list2 = file.list();
                    for (int i3 = 0; i3 < list2.length; i3++) {
                        copyRecursively(new File(file, list2[i3]).getPath(), file2.getPath(), new File(file, list2[i3]).getName(), null, -123);
                    }
                }
                // z stays false for folders, so only files whose copy succeeded are removed from
                // the source tree.
                z = false;
            } else {
                z = copyFile(file, file2);
            }
            if (z) {
                deleteRecursively(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a ScanThread with false as its flag and posts notifyDataSetChanged right away; the
     * two are not ordered, so the refresh can run before the thread has finished.
     */
    public final void reloadImages() {
        FragmentActivity fragmentActivity = getActivity() != null ? getActivity() : this.activity;
        new ScanThread(this, fragmentActivity, false).start();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    FolderFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Storage picker for copy (checkSize true, with a free-space check) or move. Nothing is shown if the sheet is already
     * up or the host is missing.
     */
    public final void showStorageChooser(final boolean checkSize) {
        if (this.bottomSheet != null && this.bottomSheet.isShowing()) {
            return;
        }
        if (getActivity() != null) {
            this.bottomSheet = new OptionsSheetDialog(getActivity(), 2132017467);
            this.bottomSheet.setContentView(2131558478);
            RelativeLayout relativeLayout = (RelativeLayout) this.bottomSheet.findViewById(R.id.card_layout);
            TextView textView = (TextView) this.bottomSheet.findViewById(R.id.card_det);
            RelativeLayout relativeLayout2 = (RelativeLayout) this.bottomSheet.findViewById(R.id.store_layout);
            TextView textView2 = (TextView) this.bottomSheet.findViewById(R.id.store_det);
            this.bottomSheet.findViewById(R.id.v2);
            // The card row is shown only when removable storage exists and either the API is 30 or
            // higher or a tree path other than default is saved; otherwise it keeps its layout
            // default or is hidden when no removable storage exists.
            if (StorageUtils.hasRemovableStorage(getActivity())) {
                textView2.setText(StorageUtils.formatExternalStorageSummary());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !this.prefs.getSdCardTreePath().equals("default")) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    textView.setText(StorageUtils.formatRemovableStorageSummary(getActivity()));
                }
            } else {
                relativeLayout.setVisibility(View.GONE);
                textView2.setText(StorageUtils.formatExternalStorageSummary());
            }
            // Internal storage row: with checkSize a SizeCheckRunnable with false runs, else
            // SelectedPathsRunnable. Both receive an intent for StorageActivity and run on a new
            // thread, and the sheet is closed right after.
            relativeLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FolderFragment.this.getActivity(), (Class<?>) StorageActivity.class);
                    if (checkSize) {
                        new Thread(new SizeCheckRunnable(FolderFragment.this, false, intent)).start();
                    } else {
                        new Thread(new SelectedPathsRunnable(FolderFragment.this, intent)).start();
                    }
                    if (FolderFragment.this.bottomSheet != null) {
                        FolderFragment.this.bottomSheet.dismiss();
                    }
                }
            });
            // Card row: same as the storage row, but SizeCheckRunnable gets true and the intent
            // targets SdCardActivity.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FolderFragment.this.getActivity(), (Class<?>) SdCardActivity.class);
                    if (checkSize) {
                        new Thread(new SizeCheckRunnable(FolderFragment.this, true, intent)).start();
                    } else {
                        new Thread(new SelectedPathsRunnable(FolderFragment.this, intent)).start();
                    }
                    if (FolderFragment.this.bottomSheet != null) {
                        FolderFragment.this.bottomSheet.dismiss();
                    }
                }
            });
            // Dismissal by any route clears actionInProgress, which the move or copy button set
            // before opening the sheet.
            this.bottomSheet.setOnDismissListener(new BusyResetDismissListener());
            this.bottomSheet.setOnKeyListener(new NoOpKeyListener());
            this.bottomSheet.show();
        }
    }

    /**
     * Creates the progress dialog with title str and keeps its percent, count and bar views in
     * fields, so that deleteFile and DeleteProgressUpdater can update them later.
     */
    public final void showProgressDialog(String str) {
        Context context;
        if (getActivity() != null) {
            context = getActivity();
        } else {
            context = this.activity;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = getLayoutInflater().inflate(2131558483, (ViewGroup) null);
        builder.setView(inflate);
        this.percentText = (TextView) inflate.findViewById(R.id.per_tv);
        this.countText = (TextView) inflate.findViewById(R.id.total_tv);
        this.progressDialogBar = (ProgressBar) inflate.findViewById(R.id.sp_progressbar);
        ((TextView) inflate.findViewById(R.id.delete_tv)).setText(str);
        this.progressDialog = builder.create();
        this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so Back or an outside touch cannot close it while work is still running;
        // dismissal clears actionInProgress.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.progressDialog.setOnDismissListener(new BusyResetListener());
    }

    /**
     * Every branch returns while actionInProgress is set, sets the flag, and clears it again when
     * it cannot act: not in selection mode, or for details, locate and rename not exactly one
     * selected item. Handled ids return true and others false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.ad_to_fav:
                if (ImagesActivityNew.actionInProgress) {
                    break;
                } else {
                    ImagesActivityNew.actionInProgress = true;
                    if (this.adapter.selectionMode) {
                        // ToggleSelectAllTask decides from this item's title whether to add or
                        // remove favourites for selectedItems.
                        new Thread(new ToggleSelectAllTask(this, menuItem)).start();
                    } else {
                        ImagesActivityNew.actionInProgress = false;
                    }
                    break;
                }
            case R.id.details:
                if (ImagesActivityNew.actionInProgress) {
                    break;
                } else {
                    ImagesActivityNew.actionInProgress = true;
                    if (this.adapter.selectionMode && this.adapter.isSingleSelected()) {
                        int selectedIndex = this.adapter.getSelectedPosition();
                        FragmentActivity context = getActivity() != null ? getActivity() : this.activity;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View inflate = getLayoutInflater().inflate(2131558501, (ViewGroup) null);
                        builder.setView(inflate);

                        ShapeableImageView shapeableImageView = inflate.findViewById(R.id.type_image);
                        AppCompatImageView appCompatImageView = inflate.findViewById(R.id.photo_image);
                        AppCompatImageView appCompatImageView2 = inflate.findViewById(R.id.play_icon_img);
                        Button button = (Button) inflate.findViewById(R.id.ok_but);
                        TextView textView = (TextView) inflate.findViewById(R.id.file_name_tv);
                        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_size_val);
                        TextView textView3 = (TextView) inflate.findViewById(R.id.tv_path_val);
                        TextView textView4 = (TextView) inflate.findViewById(R.id.tv_date);
                        TextView textView5 = (TextView) inflate.findViewById(R.id.tv_modified_val);
                        String str = this.adapter.items.get(selectedIndex).fileName;
                        double d = (double) this.adapter.items.get(selectedIndex).fileSize;
                        String str2 = this.adapter.items.get(selectedIndex).filePath;
                        int i = this.adapter.items.get(selectedIndex).fileType;
                        // modifiedTime is turned into a long through a string; SimpleDateFormat
                        // formats it as epoch milliseconds, once as a date and once as time plus
                        // date.
                        long jParseLong = Long.parseLong("" + this.adapter.items.get(selectedIndex).modifiedTime);
                        String strFormat = new SimpleDateFormat("MMM dd,yyyy").format(Long.valueOf(jParseLong));
                        String strFormat2 = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(Long.valueOf(jParseLong));
                        textView.setText(str);
                        textView2.setText(FormatUtils.formatFileSize(d));
                        textView3.setText(str2);
                        textView4.setText(strFormat);
                        textView5.setText(strFormat2);
                        // Type codes 1 to 10 pick a fixed icon. 11 and 12 load a Glide preview
                        // into the photo view instead, and for 12 the play icon is hidden and
                        // handed to ImageViewDrawableCallback. Any other code gets a default icon.
                        if (i == 1) {
                            shapeableImageView.setImageResource(2131231247);
                        } else if (i == 2) {
                            shapeableImageView.setImageResource(2131231202);
                        } else if (i == 3) {
                            shapeableImageView.setImageResource(2131231297);
                        } else if (i == 4) {
                            shapeableImageView.setImageResource(2131231259);
                        } else if (i == 5) {
                            shapeableImageView.setImageResource(2131231285);
                        } else if (i == 6) {
                            shapeableImageView.setImageResource(2131231171);
                        } else if (i == 7) {
                            shapeableImageView.setImageResource(2131231263);
                        } else if (i == 8) {
                            shapeableImageView.setImageResource(2131231300);
                        } else if (i == 9) {
                            shapeableImageView.setImageResource(2131231232);
                        } else if (i == 10) {
                            shapeableImageView.setImageResource(2131231212);
                        } else if (i == 11) {
                            appCompatImageView.setVisibility(View.VISIBLE);
                            shapeableImageView.setVisibility(View.INVISIBLE);
                            appCompatImageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(this.adapter.items.get(selectedIndex).filePath);
                            requestBuilder.listener(new DrawableCallback()).into(appCompatImageView);
                        } else if (i == 12) {
                            appCompatImageView.setVisibility(View.VISIBLE);
                            shapeableImageView.setVisibility(View.INVISIBLE);
                            appCompatImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            appCompatImageView2.setVisibility(View.GONE);

                            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(context).load(this.adapter.items.get(selectedIndex).filePath);
                            requestBuilder.listener(new ImageViewDrawableCallback(appCompatImageView2)).into(appCompatImageView);
                        } else {
                            shapeableImageView.setImageResource(2131231287);
                        }
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        button.setOnClickListener(new ImagesDetailsCloseClickListener(dialog));
                        dialog.setOnDismissListener(new ImagesSheetDismissListener());
                        break;
                    } else {
                        ImagesActivityNew.actionInProgress = false;
                        break;
                    }
                }
            case R.id.locate:
                if (ImagesActivityNew.actionInProgress) {
                    break;
                } else {
                    ImagesActivityNew.actionInProgress = true;
                    if (this.adapter.selectionMode && this.adapter.isSingleSelected()) {
                        // Stores the current activity in RecycleBinState.secondFragment, then
                        // opens StorageActivity at the file's parent folder; request 2342
                        // refreshes the fragments on return.
                        RecycleBinState.secondFragment = null;
                        RecycleBinState.secondFragment = getActivity() != null ? getActivity() : this.activity;
                        FileItem2 fileItem = this.adapter.items.get(this.adapter.getSelectedPosition());
                        File file = new File(fileItem.filePath);
                        Intent intent = new Intent(getActivity() != null ? getActivity() : this.activity, (Class<?>) StorageActivity.class);
                        intent.putExtra("locate_address", file.getParent());
                        startActivityForResult(intent, 2342, null);
                        break;
                    } else {
                        ImagesActivityNew.actionInProgress = false;
                        break;
                    }
                }
            // Rename dialog for the single selected item; the confirm listener receives its index
            // in items, the edit box and the dialog.
            case 2131362670:
                if (ImagesActivityNew.actionInProgress) {
                    break;
                } else {
                    ImagesActivityNew.actionInProgress = true;
                    if (this.adapter.selectionMode && this.adapter.isSingleSelected()) {
                        int selectedIndex = this.adapter.getSelectedPosition();
                        FragmentActivity context = getActivity() != null ? getActivity() : this.activity;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View inflate = getLayoutInflater().inflate(2131558505, (ViewGroup) null);
                        builder.setView(inflate);
                        EditText editText = (EditText) inflate.findViewById(2131362188);
                        Button confirmButton = (Button) inflate.findViewById(R.id.ok_but);
                        Button cancelButton = (Button) inflate.findViewById(R.id.cancel_but);
                        AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        String name = this.adapter.items.get(selectedIndex).fileName;
                        // Pre-fill the name without its extension
                        editText.setText(name.indexOf(".") > 0 ? name.substring(0, name.lastIndexOf(".")) : name);
                        // E.g. a.b.jpg is shown as a.b, while .hidden keeps its full name because
                        // its dot is at index 0; the cursor is placed at the end.
                        editText.setSelection(editText.getText().length());
                        editText.setOnFocusChangeListener(new DocumentImagesRenameSoftInputFocusListener(dialog));
                        editText.requestFocus();
                        dialog.show();
                        confirmButton.setOnClickListener(new ImagesRenameClickListener(this, selectedIndex, editText, dialog));
                        cancelButton.setOnClickListener(new CloseDialogClickListener(dialog));
                        dialog.setOnDismissListener(new ImagesRenameDismissListener());
                        break;
                    } else {
                        ImagesActivityNew.actionInProgress = false;
                        break;
                    }
                }
            default:
                return false;
        }
        return true;
    }

    /**
     * 2342 refreshes the activity's fragments, and 4986 with RESULT_OK (-1) removes the viewer's
     * deletedList. For 1823 and 1824 every outcome leaves selection mode. A RESULT_OK result also
     * rescans this list and reloads pager page 1 when it is an ImageGalleryFragment with an
     * adapter.
     */
    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 2342) {
            if (getActivity() != null) {
                ((ImagesActivityNew) getActivity()).refreshFragments();
            }

        }
        // The list is handed to RemoveItemsTask on a new thread; its entries are matched against
        // filePath as strings.
        if (i == 4986 && i2 == -1 && intent != null && intent.getSerializableExtra("deletedList") != null) {
            ArrayList arrayList = (ArrayList) intent.getSerializableExtra("deletedList");
            new Thread(new RemoveItemsTask(this, arrayList)).start();
        }
        if (i == 1823) {
            if (i2 != -1) {
                if (getActivity() != null) {
                    if (this.adapter.flagUnused) {
                        restoreToolbar(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    } else {
                        exitSelectMode(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    }

                }
            } else {
                if (getActivity() != null) {
                    if (this.adapter.flagUnused) {
                        restoreToolbar(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    } else {
                        exitSelectMode(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    }
                    new ScanThread(this, getActivity(), true).start();
                    ImagesActivityNew imagesActivityNew = (ImagesActivityNew) getActivity();
                    Fragment fragment = imagesActivityNew.pagerAdapter.getFragment(1);
                    if (fragment instanceof ImageGalleryFragment) {
                        ImageGalleryFragment imageGalleryFragment = (ImageGalleryFragment) fragment;
                        if (imageGalleryFragment.hasAdapter()) {
                            new LoadImagesThread(imageGalleryFragment, imagesActivityNew, true).start();
                        }
                    }
                }
            }
        }
        // Same handling as request 1823, with the activity read once into fragmentActivityH for
        // the null checks.
        if (i == 1824) {
            FragmentActivity fragmentActivityH = getActivity();
            if (i2 != -1) {
                if (fragmentActivityH != null) {
                    if (this.adapter.flagUnused) {
                        restoreToolbar(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    } else {
                        exitSelectMode(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    }

                }
            } else {
                if (fragmentActivityH != null) {
                    if (this.adapter.flagUnused) {
                        restoreToolbar(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    } else {
                        exitSelectMode(((ImagesActivityNew) getActivity()).toolbar, (ImagesActivityNew) getActivity());
                    }
                    new ScanThread(this, getActivity(), true).start();
                    ImagesActivityNew imagesActivity = (ImagesActivityNew) getActivity();
                    Fragment fragment = imagesActivity.pagerAdapter.getFragment(1);
                    if (fragment instanceof ImageGalleryFragment) {
                        ImageGalleryFragment imageGalleryFragment2 = (ImageGalleryFragment) fragment;
                        if (imageGalleryFragment2.hasAdapter()) {
                            new LoadImagesThread(imageGalleryFragment2, imagesActivity, true).start();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so the context fallbacks above no longer point to the detached activity.
        this.activity = null;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only an ImagesActivityNew host is kept; any other host leaves activity unset.
        if (context instanceof ImagesActivityNew) {
            this.activity = (ImagesActivityNew) context;
        }
    }
}
