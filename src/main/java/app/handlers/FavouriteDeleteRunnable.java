package app.handlers;

import android.widget.TextView;

import app.jobs.TaskRunnable;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.StringConcat;
import fileexplorer.files.filemanager.tool.FavouriteActivity;

import java.io.File;

/**
 * Worker of the favourites delete: moves each selected file to the recycle bin, or deletes it for
 * good when the bin is off or the file is on the SD card, while showing progress. It does nothing
 * outside selection mode. Written in the style of RecycleDeleteRunnable.
 */
public final class FavouriteDeleteRunnable implements Runnable {
    public final FavouriteActivity activity;

    public FavouriteDeleteRunnable(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.adapter.selectionMode) {
            return;
        }
        int selectedCount = 0;
        final boolean filtered = activity.adapter.filteredItems != null;
        for (FileItem2 item : filtered ? activity.adapter.filteredItems : activity.adapter.items) {
            if (item.isFileChecked) {
                selectedCount++;
            }
        }
        final int finalSelectedCount = selectedCount;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.deleteProgress.setProgress(activity.deletedCount);
                activity.deleteProgress.setMax(finalSelectedCount);
                TextView countText = activity.countText;
                StringConcat.appendMaxAndShow(activity.deleteProgress, new StringBuilder().append(activity.deletedCount).append("/"), countText);
                StringConcat.setProgressText((int) ((float) activity.deletedCount / (float) activity.deleteProgress.getMax() * 100.0f), "%", activity.percentText);
            }
        });
        boolean hasRemovable = StorageUtils.hasRemovableStorage(activity);
        String removablePath = StorageUtils.getRemovableStoragePath(activity);
        // Walks from the end so that removing the entry at index does not shift the indices still
        // to visit.
        for (int index = (filtered ? activity.adapter.filteredItems.size() : activity.adapter.items.size()) - 1; index >= 0; index--) {
            FileItem2 item = filtered ? activity.adapter.filteredItems.get(index) : activity.adapter.items.get(index);
            if (item.isFileChecked) {
                File file = new File(item.filePath);
                if (file.exists()) {
                    boolean onSdCard = hasRemovable && removablePath != null && item.filePath.contains(removablePath);
                    if (activity.appSettings.isKeepDeletedFiles() && !onSdCard) {
                        activity.moveToRecycleBin(item, file, index);
                    } else {
                        activity.deleteFileAndUpdate(file, index);
                    }
                }
            }
        }
        // Toolbar, empty view and progress dialog cleanup run on the UI thread after the loop.
        activity.runOnUiThread(new TaskRunnable(activity, 2));
    }
}
