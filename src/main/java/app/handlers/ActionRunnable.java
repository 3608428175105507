/*
 * Carries one of several selection actions for the image and image-viewer screens, chosen by kind.
 * Kind 0 adds the selected files to the favourites table or removes them, updates each matching
 * adapter item's isFileFav, then posts FavouriteChangeUiRunnable to the UI thread. Kinds 1 and 6
 * reset the static RecycleBinState.selectedPaths, collect the checked paths and post a
 * MultiFileActionTask in mode 0 or 1. Kind 2 schedules an ImageViewerDelayedTask one second later,
 * but only while the viewer has a pendingAction. Any other kind does nothing.
 */
package app.handlers;

import android.content.Intent;
import android.os.Handler;
import android.view.MenuItem;

import app.files.FileListAdapter3;
import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.util.ArrayList;

/**
 * kind picks the branch of run. target is the screen being acted on. payload is the branch's extra
 * input: a MenuItem for kind 0, an Intent for kinds 1 and 6, and a File for kind 2. A payload of
 * the wrong type fails at its cast.
 */
public final class ActionRunnable implements Runnable {

    private final int kind;
    private final Object target;
    private final Object payload;

    public ActionRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object captured = this.payload;
        Object outerCaptured = this.target;
        switch (this.kind) {
            case 0:
                // Adds the selected files to favourites or removes them, depending on the menu item's title
                ImageActivity offlineOuter = (ImageActivity) outerCaptured;
                // Kind 0 marks the screen busy before touching the database, and run never clears
                // the flag itself.
                offlineOuter.isActionLocked = true;
                boolean added = false;
                // Only a title equal to the localized add_to_favs string takes the add path, and
                // any other title removes. added records which path ran, so it is true even when
                // every file was already a favourite.
                if (((MenuItem) captured).getTitle().toString().equals(offlineOuter.getString(R.string.add_to_favs))) {
                    added = true;
                    for (int index = 0; index < offlineOuter.selectedItems.size(); index++) {
                        // The lookup by path skips files already stored, so no duplicate rows are
                        // inserted. The inner scan finds the adapter item with the same path,
                        // flags it and inserts it, stopping at the first match. A path not in the
                        // adapter is never inserted.
                        if (offlineOuter.database.favFileDao()
                                .getByPath(offlineOuter.selectedItems.get(index).filePath) == null) {
                            for (int itemIndex = 0; itemIndex < offlineOuter.adapter.getItemCount(); itemIndex++) {
                                if (offlineOuter.adapter.items.get(itemIndex).filePath.equals(
                                        offlineOuter.selectedItems.get(index).filePath)) {
                                    FileItem2 item = offlineOuter.adapter.items.get(itemIndex);
                                    item.isFileFav = true;
                                    offlineOuter.database.favFileDao().insertAll(item);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (int index = 0; index < offlineOuter.selectedItems.size(); index++) {
                        // Removal only touches stored paths. The stored row is fetched a second
                        // time by path and passed to delete, and the adapter item loses its flag.
                        if (offlineOuter.database.favFileDao()
                                .getByPath(offlineOuter.selectedItems.get(index).filePath) != null) {
                            for (int itemIndex = 0; itemIndex < offlineOuter.adapter.getItemCount(); itemIndex++) {
                                if (offlineOuter.adapter.items.get(itemIndex).filePath.equals(
                                        offlineOuter.selectedItems.get(index).filePath)) {
                                    offlineOuter.adapter.items.get(itemIndex).isFileFav = false;
                                    offlineOuter.database.favFileDao().delete(offlineOuter.database.favFileDao()
                                            .getByPath(offlineOuter.selectedItems.get(index).filePath));
                                    break;
                                }
                            }
                        }
                    }
                }
                // The UI change runs on the main thread after all database work above has
                // finished.
                offlineOuter.runOnUiThread(
                        new FavouriteChangeUiRunnable(0, offlineOuter, added));
                return;
            case 1:
                int requestCode = ImageActivity.REQUEST_CODE;
                ImageActivity fileOuter = (ImageActivity) outerCaptured;
                fileOuter.getClass();
                // The shared static list is replaced with a new empty one before the
                // selection-mode check, so it is cleared even when nothing else happens.
                RecycleBinState.selectedPaths = new ArrayList();
                ArrayList paths = new ArrayList();
                FileListAdapter3 adapter3 = fileOuter.adapter;
                // Outside selection mode the method ends here without locking the screen or
                // posting anything.
                if (adapter3.selectionMode) {
                    fileOuter.isActionLocked = true;
                    // Collect the selected paths from the filtered list when one is shown
                    if (fileOuter.adapter.filteredItems != null) {
                        for (int index = 0; index < fileOuter.adapter.filteredItems.size(); index++) {
                            FileItem2 item = fileOuter.adapter.filteredItems.get(index);
                            if (item.isFileChecked) {
                                paths.add(item.filePath);
                            }
                        }
                    } else {
                        // With no filtered list, every adapter item is scanned. Example: five
                        // items with 1, 3 and 4 checked give the paths of those three, in adapter
                        // order.
                        for (int index = 0; index < fileOuter.adapter.items.size(); index++) {
                            FileItem2 item = fileOuter.adapter.items.get(index);
                            if (item.isFileChecked) {
                                paths.add(item.filePath);
                            }
                        }
                    }
                    // Mode 0 is passed with the collected paths and the Intent payload. An empty
                    // selection still posts the task, with an empty list.
                    fileOuter.runOnUiThread(new MultiFileActionTask(fileOuter, paths, (Intent) captured, 0));
                    return;
                }
                return;
            case 2:
                ImageViewerActivity viewer = (ImageViewerActivity) outerCaptured;
                // The Handler is bound to the looper of the thread running this, and the File
                // payload reaches the delayed task after 1000 ms.
                if (viewer.pendingAction != null) {
                    new Handler().postDelayed(new ImageViewerDelayedTask(viewer, 0, (File) captured), 1000);
                    return;
                }
                return;
            case 6:
                // Copy: the selected paths go to the destination picker (after the free-space
                // check), as case 1 does for a move.
                ImageActivity copyOuter = (ImageActivity) outerCaptured;
                RecycleBinState.selectedPaths = new ArrayList();
                ArrayList copyPaths = new ArrayList();
                if (copyOuter.adapter.selectionMode) {
                    copyOuter.isActionLocked = true;
                    // This uses the same rule as kind 1: checked items from the filtered list when
                    // one is shown, otherwise from the full list. Example: a filter showing two of
                    // five items, one of them checked, yields one path even if others are checked
                    // but hidden.
                    ArrayList<FileItem2> visible = copyOuter.adapter.filteredItems != null ? copyOuter.adapter.filteredItems : copyOuter.adapter.items;
                    for (int index = 0; index < visible.size(); index++) {
                        if (visible.get(index).isFileChecked) {
                            copyPaths.add(visible.get(index).filePath);
                        }
                    }
                    // Mode 1 is what sets this branch apart from kind 1's call.
                    copyOuter.runOnUiThread(new MultiFileActionTask(copyOuter, copyPaths, (Intent) captured, 1));
                }
                return;
            default:
                return;
        }
    }
}
