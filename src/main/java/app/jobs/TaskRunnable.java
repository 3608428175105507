/*
 * Performs follow-up work on a FavouriteActivity or an ImageActivity, picking the branch by kind;
 * any kind other than 2 or 3 does nothing. Kind 2 restores the toolbar, shows the empty view only
 * when the adapter has no items, schedules the progress dialog's dismissal and clears the running
 * flag. Kind 3 runs only while the adapter is in selection mode. It counts the checked items,
 * posts that count to the UI thread, deletes each checked file and then posts an ActivityRunnable
 * of kind 2.
 */
package app.jobs;

import android.os.Handler;
import android.view.View;

import app.handlers.SelectionCountRunnable;

import app.runners.ActivityRunnable;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageActivity;

import app.model.FileItem2;

import java.io.File;

// Runs one of several callbacks, chosen by kind, on the target.
public final class TaskRunnable implements Runnable {

    /** kind picks the branch in run(): 2 FavouriteActivity after a delete, 3 ImageActivity delete. */
    public final int kind;
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target2 = target;
        switch (this.kind) {
            case 2:
                final FavouriteActivity favouriteActivity = (FavouriteActivity)target2;
                // The toolbar goes back to search mode while a search is open, else to normal.
                if (favouriteActivity.adapter.flagUnused) {
                    favouriteActivity.enterSearchMode();
                }
                else {
                    favouriteActivity.resetToolbarNormal();
                }
                final View noFavesTxt = favouriteActivity.emptyView;
                int visibility;
                // Zero items shows the empty view; any count above zero hides it with GONE, which
                // also frees its layout space.
                if (favouriteActivity.adapter.items.size() == 0) {
                    visibility = View.VISIBLE;
                }
                else {
                    visibility = View.GONE;
                }
                noFavesTxt.setVisibility(visibility);
                if (favouriteActivity.progressDialog != null) {
                    // new Handler() binds to the calling thread's looper, so this thread must have
                    // one. The busy flag is cleared before the dialog closes one second later.
                    new Handler().postDelayed(new FavouriteDismissRunnable(favouriteActivity), 1000L);
                }
                favouriteActivity.isActionRunning = false;
                break;
            case 3:
                final ImageActivity imageActivity = (ImageActivity)target2;
                if (imageActivity.adapter.selectionMode) {
                    // isProcessing is raised before any deletion and is not cleared anywhere in
                    // this method.
                    imageActivity.isProcessing = true;
                    int selectedCount = 0;
                    // When a filtered list exists it is the one counted and deleted from; the full
                    // items list is used only when filteredItems is null. Example: five filtered
                    // entries with two checked give selectedCount 2, whatever is checked outside
                    // the filter.
                    if (imageActivity.adapter.filteredItems != null) {
                        for (int i = 0; i < imageActivity.adapter.filteredItems.size(); ++i) {
                            if (imageActivity.adapter.filteredItems.get(i).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < imageActivity.adapter.items.size(); ++j) {
                            if (imageActivity.adapter.items.get(j).isFileChecked) {
                                selectedCount++;
                            }
                        }
                    }
                    // The count is posted before any file is deleted, so the UI gets the number of
                    // checked items as it stood at the start.
                    imageActivity.runOnUiThread(new SelectionCountRunnable(imageActivity, selectedCount));
                    if (imageActivity.adapter.filteredItems != null) {
                        // Indices run from last to first and deleteFile is handed the index, so if
                        // it removes the entry at k, the entries still to visit, all below k, keep
                        // their positions.
                        for (int k = imageActivity.adapter.filteredItems.size() - 1; k >= 0; --k) {
                            final FileItem2 item = imageActivity.adapter.filteredItems.get(k);
                            if (item.isFileChecked) {
                                imageActivity.deletedPaths.add(item.filePath);
                                imageActivity.deleteFile(new File(item.filePath), k);
                            }
                        }
                    }
                    else {
                        for (int l = imageActivity.adapter.items.size() - 1; l >= 0; --l) {
                            final FileItem2 item = imageActivity.adapter.items.get(l);
                            if (item.isFileChecked) {
                                imageActivity.deletedPaths.add(item.filePath);
                                imageActivity.deleteFile(new File(item.filePath), l);
                            }
                        }
                    }
                    // This is queued only after both loops finish; when selection mode is off
                    // nothing is posted at all.
                    imageActivity.runOnUiThread(new ActivityRunnable(imageActivity, 2));
                }
                break;
        }
    }

}
