/*
 * Shows the image albums and runs their delete flow across threads. onCreateView builds the list,
 * wires the selection callbacks and the two action buttons, and starts LoadImagesThread once the
 * adapter exists. A delete tap starts SelectionCountRunnable on a worker thread, which calls
 * showDeleteDialog on the UI thread; the OK button goes to ClearListClickListener.
 * deleteSelectedFiles opens the progress dialog and runs DeleteSelectedAlbumsTask on a new thread,
 * whose runnables write into progressBar, the two progress texts and processedCount. hideFile,
 * copyFileOrFolder, copyFile and deleteFile together move files into the recycle bin, and
 * onActivityResult applies what the viewer started from onItemClick reports back.
 */
package app.actions;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CopyCallback;
import app.files.FileListAdapter;
import operations.FileOperation;
import app.listeners.SelectionListener;
import app.model.AlbumItem;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Album list of the images screen, shown as a list or as a 3-column grid. It handles selection,
 * the details dialog, deleting selected albums with a progress dialog, and updating the list from
 * the viewer's result. Touch handlers share the static ImagesActivityNew.actionInProgress and
 * isDeleting flags, and each one does nothing while they are set.
 */
public class ImageGalleryFragment extends Fragment {

    public RecyclerView recyclerView;

    /**
     * The host is set in onAttach only when it is an ImagesActivityNew, and it is cleared in
     * onDetach. Throughout this class, the code uses getActivity() when it is non-null and falls
     * back to this field otherwise.
     */
    public ImagesActivityNew activity ;
    public FileListAdapter imageAdapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public AppPreferences settings;
    public ManagerDataBase dataBase;
    public RelativeLayout emptyView;
    public ProgressBar loadingBar;
    public LinearLayout selectionBar;
    /**
     * Read from settings when the view is created. onActivityResult re-reads it from settings when
     * the viewer returns a different sort type.
     */
    public String sortType ;
    /**
     * Pixel sizes from dimension resources. List mode pads only the bottom, while grid mode uses
     * half of gridPadding on the left and right and the full value at the bottom.
     */
    public int listBottomPadding, gridPadding;
    /**
     * Created by showProgressDialog and set back to null by DismissProgressDialogRunnable, so it
     * is non-null only while a delete progress dialog is open.
     */
    public AlertDialog progressDialog;
    /**
     * The dialog's percentage and done/max texts. They are found by id in showProgressDialog and
     * rewritten by each progress runnable.
     */
    public TextView progressPercentText, progressCountText;
    public ProgressBar progressBar;
    /**
     * Albums handled so far in the current delete. It is zeroed before the dialog opens and again
     * when the dialog closes, and each removal runnable raises it by one, even when its index was
     * out of range.
     */
    public int processedCount;
    public RelativeLayout detailsLayout ,optionsLayout;

    /**
     * Inflates the layout, applies the tile or list mode, and creates the adapter on an empty
     * list. It then attaches the delete and details handlers and finally starts LoadImagesThread
     * with the host, or the stored fallback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.images_gallery, container, false);
        listBottomPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.file_list_padding_bottom);
        gridPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.margin_3);
        settings = AppPreferences.getInstance(getActivity());
        dataBase = ManagerDataBase.getInstance(getActivity());

        sortType = settings.getImagesSortType();

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_images);
        emptyView = (RelativeLayout) v.findViewById(R.id.empty_view);
        loadingBar = (ProgressBar) v.findViewById(R.id.loadingBar);
        selectionBar = (LinearLayout) v.findViewById(R.id.seletion_bar);
        selectionBar.setVisibility(View.GONE);
        detailsLayout = v.findViewById(R.id.detailsLayout);
        optionsLayout = v.findViewById(R.id.optionsLayout);
        // The fast scroller takes its thumb drawable from the dark-mode setting, and disabling
        // auto-hide keeps the scrollbar visible at all times.
        FastScrollerBuilder dividerDecoration = new FastScrollerBuilder(recyclerView);
        dividerDecoration.setTrackDrawable(getResources().getDrawable(R.drawable.line_divider));
        dividerDecoration.setThumbDrawable(getResources().getDrawable((settings.isDarkMode())?R.drawable.divider_full_dark:R.drawable.divider_full_light));
        dividerDecoration.disableScrollbarAutoHide();
        dividerDecoration.build();
        // Both managers are created, and the tile-mode setting picks which one is attached along
        // with its padding. For example, a gridPadding of 12 px gives 6 px left and right and 12
        // px at the bottom in the 3-column grid.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        if(settings.isTileMode()){
            recyclerView.setPadding(gridPadding/2 , 0, gridPadding/2 , gridPadding);
            recyclerView.setLayoutManager(gridLayoutManager);
        }else {
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        ArrayList<AlbumItem> items = new ArrayList<AlbumItem>();
        // Each callback that changes state first checks and sets
        // ImagesActivityNew.actionInProgress, so a second touch arriving during the work is
        // ignored.
        SelectionListener selectionListener = new SelectionListener() {
            @Override
            public void onItemMenuClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {

                // Selection mode starts only when neither the counting task nor another action is
                // running. The flag is set for the duration and cleared at the end of this
                // handler.
                if (!ImagesActivityNew.taskRunning && !ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;

                    // While a search filter is active, adapter positions index filtered rather
                    // than items, so the item is marked in whichever list is shown.
                    if (null != imageAdapter.filtered) {

                        imageAdapter.filtered.get(position).selected = true;

                    } else {

                        imageAdapter.items.get(position).selected = true;

                    }
                    imageAdapter.setSelectionMode(true);

                    // Both branches hide the main menu, show the close icon and set the count to
                    // 1. When the adapter is active, the search input and its close button are
                    // hidden as well.
                    if (!imageAdapter.active) {
                        ((ImagesActivityNew) getActivity()).hideMainMenu();
                        ((ImagesActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.baseline_close_24);
                        ((ImagesActivityNew) getActivity()).setSelectedCount(1);
                    } else {
                        ((ImagesActivityNew) getActivity()).searchInput.setVisibility(View.GONE);
                        ((ImagesActivityNew) getActivity()).searchCloseButton.setVisibility(View.GONE);
                        ((ImagesActivityNew) getActivity()).hideMainMenu();
                        ((ImagesActivityNew) getActivity()).toolbar.setNavigationIcon(R.drawable.baseline_close_24);
                        ((ImagesActivityNew) getActivity()).setSelectedCount(1);
                    }
                    selectionBar.setVisibility(View.VISIBLE);

                    ((ImagesActivityNew) getActivity()).onSelectionPartial();
                    ImagesActivityNew.actionInProgress =false;
                }
            }

            @Override
            public void onSelectionChanged() {

                if (!ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;

                    // Counts the selected entries of the list on screen, filtered or full, and
                    // takes the loop bound from getItemCount().
                    int countSelected = 0;
                    if (null != imageAdapter.filtered) {
                        for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                            if (imageAdapter.filtered.get(i).selected) {
                                countSelected++;
                            }
                        }
                    } else {
                        for (int i = 0; i < imageAdapter.getItemCount(); i++) {
                            if (imageAdapter.items.get(i).selected) {
                                countSelected++;
                            }
                        }
                    }
                    ((ImagesActivityNew) getActivity()).setSelectedCount(countSelected);

                    // With nothing selected the action bar hides, and it reappears as soon as one
                    // entry is selected.
                    if (countSelected == 0) {
                        selectionBar.setVisibility(View.GONE);
                    } else {
                        selectionBar.setVisibility(View.VISIBLE);
                    }
                    // Equal counts report everything selected, for example 4 of 4. An empty list
                    // gives 0 of 0 and also takes the all-selected branch.
                    int allItemsCount = imageAdapter.getItemCount();
                    if (countSelected == allItemsCount) {

                        ((ImagesActivityNew) getActivity()).onAllSelected();

                    }else {
                        ((ImagesActivityNew) getActivity()).onSelectionPartial();
                    }

                    ImagesActivityNew.actionInProgress = false;
                }

            }

            @Override
            public void onItemClick(int position) {


                if (!ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;

                    String name;
                    String data;
                    // With a filter, the tapped filtered position is mapped back to its index in
                    // items with indexOf, and filterPosition keeps the filtered index. Without a
                    // filter, filterPosition stays -1.
                    int imagePosition = position;
                    int filterPosition = -1;

                    if (null != imageAdapter.filtered) {
                        imagePosition = imageAdapter.items.indexOf(imageAdapter.filtered.get(position));
                        name = imageAdapter.items.get(imagePosition).name;
                        data = imageAdapter.items.get(imagePosition).path;
                        filterPosition = position;
                    } else {
                        name = imageAdapter.items.get(position).name;
                        data = imageAdapter.items.get(position).path;
                    }
                    RecycleBinState.firstFragment = null;
                    // RecycleBinState.firstFragment is pointed at the host activity before the
                    // viewer starts.
                    RecycleBinState.firstFragment = (getActivity() != null) ? getActivity() : activity;
                    Intent intent = new Intent((getActivity() != null) ? getActivity() : activity, ImageActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("folder_path", data);
                    // adapter_position always carries the index in items, even when the tap came
                    // from the filtered list.
                    intent.putExtra("adapter_position", imagePosition);
                    intent.putExtra("filter_position", filterPosition);
                    // Request code 1324 is the one onActivityResult matches to handle the viewer's
                    // reply.
                    startActivityForResult(intent,1324,null);

                }
            }

            @Override
            public boolean isPasteMode() {
                // This list never enters paste mode.
                return false;
            }

        };
        imageAdapter = new FileListAdapter(items, getActivity(), 1, settings.isTileMode(), selectionListener);
        recyclerView.setAdapter(imageAdapter);

        // Delete: the selection is counted off the UI thread, then the confirm dialog opens.
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while any action or the counting task is running. The
                // counting itself runs on a new thread so the selection scan stays off the UI
                // thread.
                if (!ImagesActivityNew.actionInProgress && !ImagesActivityNew.taskRunning) {
                    new Thread(new SelectionCountRunnable(ImageGalleryFragment.this)).start();
                }
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The details dialog opens only for exactly one selected album. Any other
                // selection count clears the flag at once and shows a short toast instead.
                if (!ImagesActivityNew.actionInProgress) {
                    ImagesActivityNew.actionInProgress = true;

                    if (imageAdapter.hasSingleSelection()) {

                        // The selected position is used to read name, size, count, date and cover
                        // from items.
                        int position = imageAdapter.findSelectedPosition();
                        Context context = (getActivity() != null) ? getActivity() : activity;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.folder_details, null);
                        builder.setView(view);
                        Button ok = (Button) view.findViewById(R.id.okgrant);
                        TextView albumName = (TextView) view.findViewById(R.id.album_name);
                        TextView albumSize = (TextView) view.findViewById(R.id.album_size);
                        TextView albumContains = (TextView) view.findViewById(R.id.album_contain);
                        ShapeableImageView folderImage = (ShapeableImageView) view.findViewById(R.id.folder_image);
                        TextView date = (TextView) view.findViewById(R.id.date);
                        TextView time = (TextView) view.findViewById(R.id.time);
                        String name = imageAdapter.items.get(position).name;
                        double size = imageAdapter.items.get(position).size;
                        int contains = imageAdapter.items.get(position).count;
                        // dateModified is turned into text and parsed back to a long of
                        // milliseconds. It is then formatted twice, as a date alone and as time
                        // plus date.
                        long lastModified = Long.parseLong(imageAdapter.items.get(position).dateModified + "");
                        String formatDate = new SimpleDateFormat("MMM dd,yyyy").format(new Date(lastModified)) + "";
                        String formatTime = new SimpleDateFormat("HH:mm MMM dd,yyyy").format(new Date(lastModified)) + "";
                        albumName.setText(name);
                        albumSize.setText(FormatUtils.formatFileSize(size));
                        albumContains.setText("" + contains);
                        date.setText(formatDate);
                        time.setText(formatTime);

                        // The same margin_2 size serves as both the stroke width and the inner
                        // padding of the cover image, with a light grey stroke.
                        int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_2);
                        int strokeColor =  Color.parseColor("#cbcbcb");
                        folderImage.setStrokeColor(ColorStateList.valueOf(strokeColor));
                        int strokeWidthInPixels = padding;
                        folderImage.setStrokeWidth(strokeWidthInPixels);
                        folderImage.setPadding(padding, padding, padding, padding);
                        folderImage.setScaleType(ImageView.ScaleType.FIT_XY);

                        Glide.with(context).load(imageAdapter.items.get(position).coverPath)
                                .listener(new DrawableTarget())
                                .into(folderImage);
                        AlertDialog dialog = builder.create();
                        // A transparent window lets only the inflated layout's own background
                        // show.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.show();
                        // The OK button and the dismiss listener are attached after show(), and
                        // actionInProgress stays set while the dialog is open.
                        ok.setOnClickListener(new ImageAlbumDetailsCloseClickListener(dialog));
                        dialog.setOnDismissListener(new ImagesAlbumDetailsDismissListener());

                    } else {
                        // The flag is cleared here because no dialog will open to clear it later.
                        ImagesActivityNew.actionInProgress = false;
                        Context context = ((getActivity() != null) ? getActivity() : activity).getApplicationContext();
                        Toast.makeText(context, getString(R.string.non_selected), Toast.LENGTH_SHORT).show();

                    }

                }

            }

        });

        // Loading starts only after the adapter is set on the RecyclerView.
        FragmentActivity context = (getActivity() != null)?getActivity():activity ;
        LoadImagesThread loadImagesThread = new LoadImagesThread(this ,context,true );
        loadImagesThread.start();
        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the stored host means the fallback used elsewhere becomes null after detaching.
        activity = null ;
    }

    // Moves the file into a randomly named folder inside the recycle bin and records it in the database.
    public static void hideFile(ImageGalleryFragment fragment, FileItem2 fileItem, File file) {
        // The folder name joins three random four-digit numbers in the ranges 3921 to 6920, 2134
        // to 3133 and 2821 to 4820, so it always has 12 digits. For example, 4000, 2500 and 3000
        // give 400025003000.
        Random random = new Random();
        int randomNumber1 = 3921 + random.nextInt(3000);
        int randomNumber2 = 2134 + random.nextInt(1000);
        int randomNumber3 = 2821 + random.nextInt(2000);
        String dirName = "" + randomNumber1 + "" + randomNumber2 + randomNumber3 + "";
        String dirPath = RecycleBinState.recycleBinDir + dirName;
        File recycleDir = new File(dirPath);
        // Nothing is moved or recorded when a folder with that random name already exists.
        if (!recycleDir.exists()) {
            recycleDir.mkdirs();
            String s =file.getPath();
            // The file's parent path is appended to the random folder, which mirrors the original
            // folders inside it. For example, /storage/x/a.jpg is copied into recycleBinDir + name
            // + /storage/x.
            String path = s.substring(0 , s.lastIndexOf("/"));
            String s1 = dirPath + path;
            File subRecycleDir = new File(s1);
            if (!subRecycleDir.exists()) {
                // Any existing row for this path is deleted first, so only the new recycle-bin row
                // remains for it.
                if (null != fragment.dataBase.favFileDao().getByPath(fileItem.filePath)) {

                    fragment.dataBase.favFileDao().delete(fragment.dataBase.favFileDao().getByPath(fileItem.filePath));

                }
                // deleteId stores the random folder name, which is how the copy can be found
                // again.
                fileItem.deleteId = (dirName);
                fileItem.isFileFav = (false);
                // deleteTime is in milliseconds, from System.currentTimeMillis().
                fileItem.deleteTime = (System.currentTimeMillis());
                fragment.dataBase.favFileDao().insertAll(fileItem);

                // Copies into the mirrored folder, deleting each source file after its copy
                // succeeds.
                fragment.copyFileOrFolder(fileItem.filePath, subRecycleDir.getAbsolutePath(), fileItem.fileName, null,0);
                // A source file still in place, or a folder that could not be read, was not
                // moved, so its row is removed again.
                File source = new File(fileItem.filePath);
                if (source.isFile() || (source.isDirectory() && source.list() == null)) {
                    fragment.dataBase.favFileDao().delete(fragment.dataBase.favFileDao().getByPath(fileItem.filePath));
                }

            }
        }
    }

    /**
     * Deletes a file or a whole folder tree: children first by recursion, then the MediaStore row
     * whose DATA equals the absolute path, then the file itself if it is still there. On API 30
     * and above, and below it for paths off the removable storage, File.delete() does the last
     * step; below 30, paths on the removable storage go through FileOperation instead. Any
     * exception is caught and printed and ends only that call, so a failing child does not stop
     * its siblings.
     */
    public void deleteFile(File file){
        boolean isSdPresent = StorageUtils.hasRemovableStorage((getActivity() != null)?getActivity():activity);
        ContentResolver contentResolver = ((getActivity() != null)?getActivity():activity).getApplicationContext().getContentResolver();

        try{

            if(Build.VERSION.SDK_INT >= 30){

                if(file.isDirectory()){

                    File[] files = file.listFiles();

                    // Children are deleted before the folder so the folder is empty when its own
                    // delete runs.
                    for(File f : files){

                        deleteFile(f);
                    }

                }
                Uri uri = MediaStore.Files.getContentUri("external");
                String selection = MediaStore.Files.FileColumns.DATA + "=?";
                String[] selectionArgs = {file.getAbsolutePath()};
                contentResolver.delete(uri, selection, selectionArgs);

                if(file.exists()){

                    file.delete();

                }

            }else {

                String path = file.getPath();

                if(isSdPresent){


                    // The removable-storage root is matched as a substring, so any path containing
                    // it is treated as being on the card.
                    if(path.contains(StorageUtils.getRemovableStoragePath((getActivity() != null)?getActivity():activity))){

                        if(file.isDirectory()){

                            File[] files = file.listFiles();

                            for(File f : files){

                                deleteFile(f);
                            }

                        }
                        Uri uri = MediaStore.Files.getContentUri("external");
                        String selection = MediaStore.Files.FileColumns.DATA + "=?";
                        String[] selectionArgs = {file.getAbsolutePath()};
                        contentResolver.delete(uri, selection, selectionArgs);

                        if(file.exists()){

                            FileOperation.fromFile(file, false, ((getActivity() != null)?getActivity():activity)).delete();
                        }

                    }else {

                        if(file.isDirectory()){

                            File[] files = file.listFiles();

                            for(File f : files){

                                deleteFile(f);
                            }

                        }
                        Uri uri = MediaStore.Files.getContentUri("external");
                        String selection = MediaStore.Files.FileColumns.DATA + "=?";
                        String[] selectionArgs = {file.getAbsolutePath()};
                        contentResolver.delete(uri, selection, selectionArgs);

                        if(file.exists()){

                            file.delete();
                        }

                    }



                }else {

                    if(file.isDirectory()){

                        File[] files = file.listFiles();

                        for(File f : files){

                            deleteFile(f);
                        }

                    }

                    Uri uri = MediaStore.Files.getContentUri("external");
                    String selection = MediaStore.Files.FileColumns.DATA + "=?";
                    String[] selectionArgs = {file.getAbsolutePath()};
                    contentResolver.delete(uri, selection, selectionArgs);

                    if(file.exists()){

                        file.delete();
                    }
                }

            }

        }catch (Exception e){

            e.printStackTrace();
        }

    }

    /**
     * Builds the delete confirmation. sdTexContains says whether a selected album is on removable
     * storage, and singleSelect picks the one-item wording.
     */
    public void showDeleteDialog(int selectedCount , boolean sdTexContains , boolean singleSelect) {
        AlertDialog.Builder alert = new AlertDialog.Builder((getActivity() != null)?getActivity():activity);
        final View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        alert.setView(view);
        RelativeLayout checkBoxesLay = view.findViewById(R.id.checkboxesLay);
        RelativeLayout checkBoxesLayKept = view.findViewById(R.id.checkboxesLayKept);
        AppCompatImageView passImage = view.findViewById(R.id.passIcon);
        Button ok = view.findViewById(R.id.ok);
        Button cancel = view.findViewById(R.id.cancel);
        TextView message =  view.findViewById(R.id.message);
        String dialogMessage ;
        // The keep-deleted-files wording applies only when keep mode is on and no selected album
        // is on removable storage. For example, 3 selected gives part1 + " 3 " + part2. In every
        // other case the plain single or multiple message is used.
        if(settings.isKeepDeletedFiles()){
            if(!sdTexContains) {

                if (singleSelect) {
                    dialogMessage = getString(R.string.delete_sd_keep_single_message);
                } else {
                    dialogMessage = getString(R.string.delete_sd_keep_message_part1) + " " + selectedCount + " " + getString(R.string.delete_sd_keep_message_part2);
                }

            } else {
                if (singleSelect) {
                    dialogMessage = getString(R.string.delete_sd_single_message);
                } else {
                    dialogMessage = getString(R.string.delete_sd_message);
                }
            }
        }else{
            if (singleSelect){
                dialogMessage = getString(R.string.delete_sd_single_message);
            }else {
                dialogMessage = getString(R.string.delete_sd_message);
            }
        }
        message.setText(dialogMessage);
        // The checkbox rows follow the same split: the kept row for keep mode without SD items,
        // the other row with SD items, and neither when keep mode is off.
        if(settings.isKeepDeletedFiles()){
            if(!sdTexContains) {
                checkBoxesLay.setVisibility(View.GONE);
                checkBoxesLayKept.setVisibility(View.VISIBLE);
            }else {
                checkBoxesLay.setVisibility(View.VISIBLE);
                checkBoxesLayKept.setVisibility(View.GONE);
            }
        }else {
            checkBoxesLay.setVisibility(View.GONE);
            checkBoxesLayKept.setVisibility(View.GONE);
        }


        AlertDialog dialog5 = alert.create();
        dialog5.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array gives the check icon's listener and the OK listener one shared,
        // mutable checked state. It starts unchecked with the blank icon.
        final boolean[] isChecked = {false};
        passImage.setImageResource(R.drawable.ic_check_box_blank_transparent_png);
        dialog5.show();
        passImage.setOnClickListener(new CheckableIconClickListenerB(isChecked, passImage));
        // OK hands the SD flag, the shared checked state and this dialog to
        // ClearListClickListener.
        ok.setOnClickListener(new ClearListClickListener(this, sdTexContains, isChecked, dialog5));
        cancel.setOnClickListener(new DismissDialogClickListenerD(dialog5));
        dialog5.setOnDismissListener(new ImagesAlbumDeleteDismissListener());

    }

    /**
     * The counter is reset and the non-cancelable progress dialog is opened before the task thread
     * starts. This order matters because the task's runnables write into the bar and texts that
     * showProgressDialog stores.
     */
    public void deleteSelectedFiles(){
        processedCount = 0;
        showProgressDialog(getString(R.string.deleting_msg));
        // Filled by DeleteSelectedAlbumsTask with the path of each selected album.
        ArrayList<String> sdCardPaths = new ArrayList<>();
        Thread thread = new Thread(new DeleteSelectedAlbumsTask(this,sdCardPaths));
        thread.start();
    }

    /**
     * Same reset of toolbar, action bar and adapter selection as restoreSearchToolbar, but it
     * clears the plain selection state and brings back the main menu.
     */
    public void exitSelectionMode(Toolbar toolbar ,ImagesActivityNew imagesActivity){
        toolbar.setNavigationIcon(R.drawable.baseline_chevron_left_24);
        toolbar.setTitle(getString(R.string.images));
        selectionBar.setVisibility(View.GONE);
        imageAdapter.setSelectionMode(false);
        imageAdapter.clearSelection();

        imagesActivity.clearSelectionState();
        ((ImagesActivityNew) getActivity()).showMainMenu();
    }
    /**
     * Resets selection the same way, then keeps the main menu hidden and makes the search input
     * and its close button visible again, with focus on the input.
     */
    public void restoreSearchToolbar(Toolbar toolbar ,ImagesActivityNew imagesActivity){

        toolbar .setNavigationIcon(R.drawable.baseline_chevron_left_24);
        toolbar.setTitle(getString(R.string.images));
        selectionBar.setVisibility(View.GONE);
        imageAdapter.setSelectionMode(false);
        imageAdapter.clearSelection();

        imagesActivity.clearSearchSelectionState();
        ((ImagesActivityNew) getActivity()).hideMainMenu();
        ((ImagesActivityNew) getActivity()).searchInput.setVisibility(View.VISIBLE);
        ((ImagesActivityNew) getActivity()).searchCloseButton.setVisibility(View.VISIBLE);
        ((ImagesActivityNew) getActivity()).searchInput.requestFocus();
    }

    /**
     * Uses the same storage split as deleteFile but acts on a single entry and does not recurse
     * into folders. It removes the MediaStore row by absolute path, then deletes the file if it
     * remains; exceptions are caught and printed.
     */
    public void deleteFileFromMediaStore(File file , int count) {
        boolean isSdPresent = StorageUtils.hasRemovableStorage((getActivity() != null)?getActivity():activity);
        try{

            if(Build.VERSION.SDK_INT >= 30){

                Uri uri = MediaStore.Files.getContentUri("external");
                String selection = MediaStore.Files.FileColumns.DATA + "=?";
                String[] selectionArgs = {file.getAbsolutePath()};
                ((getActivity() != null)?getActivity():activity).getContentResolver().delete(uri, selection, selectionArgs);

                if(file.exists()){

                    file.delete();

                }

            }else {


                String path = file.getPath();

                if(isSdPresent){

                    if(path.contains(StorageUtils.getRemovableStoragePath((getActivity() != null)?getActivity():activity))){

                        Uri uri = MediaStore.Files.getContentUri("external");
                        String selection = MediaStore.Files.FileColumns.DATA + "=?";
                        String[] selectionArgs = {file.getAbsolutePath()};
                        ((getActivity() != null)?getActivity():activity).getContentResolver().delete(uri, selection, selectionArgs);

                        if(file.exists()){

                            FileOperation.fromFile(file, false, ((getActivity() != null)?getActivity():activity)).delete();
                        }

                    }else {

                        Uri uri = MediaStore.Files.getContentUri("external");
                        String selection = MediaStore.Files.FileColumns.DATA + "=?";
                        String[] selectionArgs = {file.getAbsolutePath()};
                        ((getActivity() != null)?getActivity():activity).getContentResolver().delete(uri, selection, selectionArgs);


                        if(file.exists()){

                            file.delete();
                        }

                    }

                }else {

                    Uri uri = MediaStore.Files.getContentUri("external");
                    String selection = MediaStore.Files.FileColumns.DATA + "=?";
                    String[] selectionArgs = {file.getAbsolutePath()};
                    ((getActivity() != null)?getActivity():activity).getContentResolver().delete(uri, selection, selectionArgs);


                    if(file.exists()){

                        file.delete();
                    }
                }

            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Queries MediaStore for images lying directly inside folderPath, never in its subfolders or
     * under the recycle bin. Each row becomes a FileItem2, with its favourite flag taken from
     * whether the database has a row for that path.
     */
    public ArrayList<FileItem2> queryImagesInFolder(FragmentActivity context, String folderPath , String folderName) {
        ArrayList<FileItem2> images = new ArrayList<>();

        String sdTexPath = StorageUtils.getRemovableStoragePath((getActivity() != null)?getActivity():activity);
        boolean isSdPresent = StorageUtils.hasRemovableStorage((getActivity() != null)?getActivity():activity);
        ContentResolver contentResolver = context.getContentResolver();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};

        Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String selection;
        String[] selectionArgs;

        // With hidden files shown, only the folder, subfolder and recycle-bin filters apply.
        // Otherwise, paths containing a segment that starts with a dot and images of size 0 are
        // excluded too.
        if (settings.isShowHiddenFile()) {
            // This is set before the branches because, below API 30 with removable storage and a
            // chosen SD tree, the three-clause selection is kept as is.
            selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? ";
            if (isSdPresent) {

                if(Build.VERSION.SDK_INT >= 30){

                    selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? ";
                    // For example, folderPath /sdcard/DCIM keeps /sdcard/DCIM/a.jpg but drops
                    // /sdcard/DCIM/x/b.jpg, because the latter also matches the second pattern.
                    selectionArgs = new String[]{
                            "%" + folderPath + "/%",
                            "%" + folderPath + "/%/%",
                            "%"+RecycleBinState.recycleBinDir+"%"
                    };
                }else {

                    // Below API 30, when the SD tree is still "default", paths under the removable
                    // storage root are excluded with one extra clause.
                    if (settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? ";
                        selectionArgs = new String[]{
                                "%" + folderPath + "/%",
                                "%" + folderPath + "/%/%",
                                "%" + sdTexPath + "%",
                                "%"+RecycleBinState.recycleBinDir+"%"
                        };

                    } else {
                        selectionArgs = new String[]{
                                "%" + folderPath + "/%",
                                "%" + folderPath + "/%/%",
                                "%"+RecycleBinState.recycleBinDir+"%"
                        };
                    }

                }

            } else {
                selectionArgs = new String[]{
                        "%" + folderPath + "/%",
                        "%" + folderPath + "/%/%",
                        "%"+RecycleBinState.recycleBinDir+"%"
                };
            }
        } else {
            if (isSdPresent) {
                if(Build.VERSION.SDK_INT >= 30){

                    // Each selection string has exactly as many ? placeholders as its args array
                    // has entries, and the trailing "0" binds SIZE > ?.
                    selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.SIZE + " > ?";
                    selectionArgs = new String[]{
                            "%" + folderPath + "/%",
                            "%" + folderPath + "/%/%",
                            "%"+RecycleBinState.recycleBinDir+"%",
                            "%/.%",
                            "0"
                    };
                }else {

                    if (settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.SIZE + " > ?";
                        selectionArgs = new String[]{
                                "%" + folderPath + "/%",
                                "%" + folderPath + "/%/%",
                                "%" + sdTexPath + "%",
                                "%"+RecycleBinState.recycleBinDir+"%",
                                "%/.%",
                                "0"
                        };

                    } else {
                        selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.SIZE + " > ?";
                        selectionArgs = new String[]{
                                "%" + folderPath + "/%",
                                "%" + folderPath + "/%/%",
                                "%"+RecycleBinState.recycleBinDir+"%",
                                "%/.%",
                                "0"
                        };
                    }

                }

            } else {
                selection = MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ? AND " + MediaStore.Images.Media.SIZE + " > ?";
                selectionArgs = new String[]{
                        "%" + folderPath + "/%",
                        "%" + folderPath + "/%/%",
                        "%"+RecycleBinState.recycleBinDir+"%",
                        "%/.%",
                        "0"
                };
            }
        }


        // No sort order is passed, so rows come back in the provider's default order.
        Cursor cursor = contentResolver.query(collection, projection, selection, selectionArgs, null);

        if (cursor != null) {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int dateAddedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

            while (cursor.moveToNext()) {
                try {
                    String imagePath = cursor.getString(dataColumn);
                    File imageFile = new File(imagePath);
                    // A second check keeps only paths that contain folderName as a substring.
                    if(imagePath.contains(folderName)) {

                            // DATE_ADDED and DATE_MODIFIED are stored in seconds, so appending
                            // "000" turns them into milliseconds; for example, 5 becomes 5000.
                            FileItem2 item = new FileItem2(imageFile.getName(), 11, Long.parseLong(cursor.getLong(dateAddedColumn) + "000"), Long.parseLong(cursor.getLong(dateModifiedColumn) + "000"), cursor.getString(dataColumn), cursor.getDouble(sizeColumn), 0, 0, (dataBase.favFileDao().getByPath(cursor.getString(dataColumn)) != null), false, false, 0L, null, null, null);
                            images.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A null cursor leaves the list empty, and the cursor is closed only after every row
            // has been read.
            cursor.close();
        }

        return images;
    }

    public boolean hasAdapter(){
        // Becomes true once onCreateView has created the adapter.
        return imageAdapter != null;
    }

    /**
     * Copies src over dst in a single channel transfer, creating the missing parent folders and an
     * empty dst first. The result is true only if opening and transferring raised no exception.
     * The media scanner is asked to index dst in either case. An IOException from closing a
     * channel leaves the method.
     */
    public boolean copyFile(File src , File dst) throws IOException {

        boolean isCopySuccess = false ;
        if(!dst.getParentFile().exists()){
            dst.getParentFile().mkdirs();
        }
        if(!dst.exists()){
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {

            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            isCopySuccess = true ;

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if(inChannel!=null){
                inChannel.close();
            }
            if(outChannel!=null){
                outChannel.close();
            }
        }
        MediaScannerConnection.scanFile(((getActivity() != null)?getActivity():activity), new String[]{dst.getAbsolutePath()}, null, new ImageGalleryCopyScanListener());
        return isCopySuccess;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof ImagesActivityNew){
            // The host is stored only when it is an ImagesActivityNew, otherwise the field keeps
            // its previous value.
            activity = (ImagesActivityNew) context;
        }
    }

    /**
     * Moves source to destination/name. Folders are created in the destination and walked
     * recursively, while files are copied with copyFile and their source is deleted only after a
     * successful copy. A folder's own isCopySuccess stays false, so the emptied source folder is
     * left in place by this method.
     */
    public void copyFileOrFolder(String source, String destination, String name, CopyCallback finalCallback ,int index) {
        try {
            File sourceFile = new File(source);
            File dst = new File(destination, name);

            boolean isCopySuccess = false;
            if (sourceFile.isDirectory()) {
                // Both API branches do the same work: create the target folder if needed, then
                // recurse into each child.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (!dst.exists()) {
                        dst.mkdir();
                    }
                    String[] files = sourceFile.list();
                    for (int i = 0; i < files.length; i++) {
                        copyFileOrFolder(new File(sourceFile, files[i]).getPath(), dst.getPath(), new File(sourceFile, files[i]).getName(), null ,-123);
                    }
                } else {

                    if (!dst.exists()) {
                        dst.mkdir();
                    }
                    String[] files = sourceFile.list();
                    for (int i = 0; i < files.length; i++) {
                        copyFileOrFolder(new File(sourceFile, files[i]).getPath(), dst.getPath(), new File(sourceFile, files[i]).getName(), null ,-123);
                    }

                }
            } else {
                isCopySuccess = copyFile(sourceFile, dst);

            }
            // Only a single file whose copy succeeded reaches deleteFile.
            if (isCopySuccess) {
                deleteFile(sourceFile);
            }


        } catch (Exception e) {
            // An exception ends only this call, so a failing child inside a folder does not stop
            // its siblings.
            e.printStackTrace();

        }
    }

    /**
     * Creates the delete progress dialog and keeps its bar and texts in fields for the progress
     * runnables. Back presses and outside taps cannot cancel it. Its dismissal clears
     * actionInProgress through ResetSelectionModeListener.
     */
    public void showProgressDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder((getActivity() != null)?getActivity():activity);
        View v = getLayoutInflater().inflate(R.layout.progress_layout, null);
        builder.setView(v);
        // progressPercentText is bound to the progressText view and progressCountText to the
        // progressPercent view. The runnables write the percentage into the first and the done/max
        // count into the second.
        progressPercentText = v.findViewById(R.id.progressText);
        progressCountText = v.findViewById(R.id.progressPercent);
        progressBar = v.findViewById(R.id.progressBar);
        TextView dialogMessage = v.findViewById(R.id.dialogMessage);
        dialogMessage.setText(message);
        progressDialog = builder.create();
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(new ResetSelectionModeListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the viewer started from onItemClick is handled, and nothing happens when the
        // adapter or the result data is missing.
        if (requestCode == 1324) {
            if (null != imageAdapter) {
                if (null != data) {
                    // After a copy or cut, the whole album list is reloaded, and the folder page
                    // at pager index 0 is rescanned when it is a FolderFragment with a ready
                    // adapter.
                    if (data.getBooleanExtra("isCopyCut", false)) {
                        if ((getActivity() != null)) {
                            FragmentActivity context = getActivity();
                            LoadImagesThread loadImagesThread2 = new LoadImagesThread(this ,context,true );
                            loadImagesThread2.start();

                            ImagesActivityNew activity = ((ImagesActivityNew) getActivity());
                            Fragment currentImagesPage = activity.pagerAdapter.getFragment(0);

                            if (currentImagesPage instanceof FolderFragment) {
                                FolderFragment imagesFragment = (FolderFragment) currentImagesPage;

                                if(imagesFragment.isAdapterReady()) {
                                    ScanThread scanThread = new ScanThread(imagesFragment, activity,true);
                                    scanThread.start();
                                }
                            }
                        }

                    } else {
                        // When the viewer reports a different sort type, the value is re-read from
                        // settings rather than taken from the extra.
                        if (!data.getStringExtra("type_sort").equals(sortType)) {
                            sortType = settings.getImagesSortType();
                        }
                        int counter_part2, image_position, filter_position;
                        String defaultImagePath;
                        // counter_part2 holds the "position" extra, the album's index in items.
                        // image_position holds the "counter" extra, which is written as that
                        // album's image count.
                        counter_part2 = data.getIntExtra("position", -1);
                        image_position = data.getIntExtra("counter", -1);
                        filter_position = data.getIntExtra("filter_position", -1);
                        defaultImagePath = data.getStringExtra("default_image_path");

                        // Both extras must be present. A filter_position of -1 means the viewer
                        // was opened from the unfiltered list.
                        if (image_position != -1 && counter_part2 != -1) {
                            if (filter_position != -1) {

                                // If a filter position came back but no filter exists now, neither
                                // list changes.
                                if (null != imageAdapter.filtered) {

                                    int itemPosition = imageAdapter.filtered.size();

                                    // A non-zero count updates count and cover in both lists. A
                                    // count of 0 means the album is now empty, so it is removed
                                    // from both. Each index is checked against its own list and
                                    // skipped if out of range.
                                    if (image_position != 0) {

                                        if (itemPosition > 0 && (filter_position >= 0 && filter_position < imageAdapter.filtered.size())) {

                                            imageAdapter.filtered.get(filter_position).count = image_position;
                                            imageAdapter.filtered.get(filter_position).coverPath = defaultImagePath;

                                        }
                                        if (imageAdapter.items.size() > 0 && (counter_part2 >= 0 && counter_part2 < imageAdapter.items.size())) {

                                            imageAdapter.items.get(counter_part2).count = image_position;
                                            imageAdapter.items.get(counter_part2).coverPath = defaultImagePath;

                                        }
                                    } else {

                                        if (itemPosition > 0 && (filter_position >= 0 && filter_position < imageAdapter.filtered.size())) {

                                            imageAdapter.filtered.remove(filter_position);
                                        }
                                        if (imageAdapter.items.size() > 0 && (counter_part2 >= 0 && counter_part2 < imageAdapter.items.size())) {

                                            imageAdapter.items.remove(counter_part2);
                                        }

                                    }

                                    imageAdapter.notifyDataSetChanged();
                                }

                            } else {

                                // The unfiltered case applies the same update-or-remove rule to
                                // items alone, and notifies the adapter only when the index is in
                                // range.
                                if (image_position != 0) {

                                    if (imageAdapter.items.size() > 0 && (counter_part2 >= 0 && counter_part2 < imageAdapter.items.size())) {

                                        imageAdapter.items.get(counter_part2).count = image_position;
                                        imageAdapter.items.get(counter_part2).coverPath = defaultImagePath;
                                        imageAdapter.notifyDataSetChanged();
                                    }
                                } else {

                                    if (imageAdapter.items.size() > 0 && (counter_part2 >= 0 && counter_part2 < imageAdapter.items.size())) {

                                        imageAdapter.items.remove(counter_part2);
                                        imageAdapter.notifyDataSetChanged();
                                    }

                                }

                            }
                            // Paths the viewer deleted are removed from the activity's imageItems,
                            // one match per path, searching from the end, and the folder page then
                            // reloads. This runs only when page 0 is a FolderFragment with a ready
                            // adapter.
                            if (null != data.getSerializableExtra("deletedList")) {
                                ArrayList<String> deletedList = (ArrayList<String>) data.getSerializableExtra("deletedList");
                                if ((getActivity() != null)) {
                                    ImagesActivityNew activity = ((ImagesActivityNew) getActivity());
                                    Fragment currentImagesPage = activity.pagerAdapter.getFragment(0);
                                    if (currentImagesPage instanceof FolderFragment) {
                                        FolderFragment imagesFragment = (FolderFragment) currentImagesPage;

                                        if(imagesFragment.isAdapterReady()) {

                                            for (int i = 0; i < deletedList.size(); i++) {
                                                String item = deletedList.get(i);

                                                for (int j = activity.imageItems.size() - 1; j >= 0; j--) {
                                                    if (item.equals(activity.imageItems.get(j).filePath)) {

                                                        if (j < activity.imageItems.size()) {

                                                            activity.imageItems.remove(j);
                                                        }
                                                        break;
                                                    }
                                                }

                                            }
                                            imagesFragment.reloadImages();
                                        }
                                    }

                                }
                            }

                        }

                        // Every result that is not a copy or cut ends with refreshFragments on the
                        // host, if there is one.
                        if ((getActivity() != null)) {
                            ((ImagesActivityNew) getActivity()).refreshFragments();
                        }

                    }
                }
            }

        }
    }


}
