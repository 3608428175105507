/*
 * Collects the checked file rows (viewType 1), taking the filtered list when one exists and the
 * full list otherwise. For each row it looks up the favourites table by path. It inserts or
 * deletes a table row and mirrors the outcome in the row's isFileFav. A final UI-thread step
 * leaves search mode if it is on, or selection mode otherwise. That step then shows a toast and
 * clears isActionInProgress.
 */
package app.handlers;

import android.view.MenuItem;
import android.widget.Toast;

import app.model.FileItem2;
import app.models.FileItem;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;

/**
 * Worker of the recent popup's favourite item (ListUpdateRunnable kind 2): adds the selected files
 * to the favourites, or removes them when the item reads "remove", then leaves selection on the UI
 * thread. Written in the style of the favourites screen's DeferredAction kind 1.
 */
public final class RecentFavouriteTask implements Runnable {
    public final RecentActivity activity;
    public final MenuItem item;

    public RecentFavouriteTask(RecentActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        ArrayList<FileItem> selected = new ArrayList<>();
        for (FileItem row : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
            if (row.viewType == 1 && row.isFileChecked) {
                selected.add(row);
            }
        }
        // The direction comes from comparing the menu item's title text with the add_to_favs
        // string; any other title means remove.
        final boolean add = item.getTitle().toString().equals(activity.getString(R.string.add_to_favs));
        for (FileItem row : selected) {
            FileItem2 stored = activity.database.favFileDao().getByPath(row.filePath);
            // Adding a path that is already stored, or removing one that is not, leaves the table
            // and the row unchanged, yet the toast still reports the action.
            if (add && stored == null) {
                // The new entry copies the row's own fields; the fixed true, false, false, 0 and
                // null arguments are the same for every favourite added here.
                FileItem2 favourite = new FileItem2(row.fileName, row.fileType, row.addedTime, row.modifiedTime,
                        row.filePath, row.fileSize, row.subFoldersCount, row.subFilesCount, true, false,
                        false, 0, row.bitmapPath, null, row.videoDuration);
                activity.database.favFileDao().insertAll(favourite);
                row.isFileFav = true;
            } else if (!add && stored != null) {
                activity.database.favFileDao().delete(stored);
                row.isFileFav = false;
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (activity.adapter.isSearchMode) {
                    activity.exitSearchMode();
                } else {
                    activity.exitSelectionMode();
                }
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(add ? R.string.message_action_favorite_add : R.string.message_action_favorite_remove),
                        Toast.LENGTH_SHORT).show();
                // The guard is cleared last, after the mode change and the toast, so the popup
                // cannot start another action until this one has finished.
                activity.isActionInProgress = false;
            }
        });
    }
}
