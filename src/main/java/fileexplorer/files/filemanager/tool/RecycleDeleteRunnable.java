/*
 * Permanently deletes the checked recycle-bin entries while a progress bar tracks the run. Nothing
 * happens unless the adapter is in selection mode. In that mode operationRunning is set and the
 * checked entries of filteredItems (or items when it is null) are counted. The bar's max and text
 * are then set on the UI thread. Each checked entry whose stored copy exists goes to deleteItemAt
 * with its index, and RecycleDeleteFinishRunnable is handed to the UI thread. deletedCount is the
 * bar's progress and is shared with the restore run in RecycleScanRunnable.
 */
package fileexplorer.files.filemanager.tool;

import android.widget.TextView;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import app.util.StringConcat;

import java.io.File;

public final class RecycleDeleteRunnable implements Runnable {
    public final RecycleActivity activity;

    public RecycleDeleteRunnable(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.adapter.selectionMode) {
            RecycleActivity recycleActivity = this.activity;
            recycleActivity.operationRunning = true;
            // Count the selected items to size the progress bar
            int selectedCount = 0;
            if (recycleActivity.adapter.filteredItems != null) {
                for (int i = 0; i < this.activity.adapter.filteredItems.size(); i++) {
                    if (this.activity.adapter.filteredItems.get(i).isFileChecked) {
                        selectedCount++;
                    }
                }
            } else {
                for (int i2 = 0; i2 < this.activity.adapter.items.size(); i2++) {
                    if (this.activity.adapter.items.get(i2).isFileChecked) {
                        selectedCount++;
                    }
                }
            }
            final int finalSelectedCount = selectedCount;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Example: with deletedCount 2 and 5 selected, the text starts "2/" and the
                    // percent is 2/5*100 = 40.
                    RecycleDeleteRunnable.this.activity.progressBar.setProgress(RecycleDeleteRunnable.this.activity.deletedCount);
                    RecycleDeleteRunnable.this.activity.progressBar.setMax(finalSelectedCount);
                    TextView countText = RecycleDeleteRunnable.this.activity.progressCountText;
                    StringBuilder builder = new StringBuilder().append(RecycleDeleteRunnable.this.activity.deletedCount).append("/");
                    StringConcat.appendMaxAndShow(RecycleDeleteRunnable.this.activity.progressBar, builder, countText);
                    StringConcat.setProgressText((int) (((float) RecycleDeleteRunnable.this.activity.deletedCount / ((float) RecycleDeleteRunnable.this.activity.progressBar.getMax())) * 100.0f), "%", RecycleDeleteRunnable.this.activity.progressPercentText);
                }
            });
            if (this.activity.adapter.filteredItems != null) {
                // Walks from the end so that, if deleteItemAt removes the entry at index, the
                // indices still to visit stay valid. The count above also includes checked entries
                // whose copy is missing here.
                for (int index = this.activity.adapter.filteredItems.size() - 1; index >= 0; index--) {
                    FileItem2 item = this.activity.adapter.filteredItems.get(index);
                    if (item.isFileChecked) {
                        // The copy lies at recycleBinDir + deleteId + filePath (plain concatenation,
                        // filePath starts with "/"). Entries whose copy no longer exists are skipped.
                        File file = new File(RecycleBinState.recycleBinDir + item.deleteId + item.filePath);
                        if (file.exists()) {
                            this.activity.deleteItemAt(file, index);
                        }
                    }
                }
            } else {
                for (int index2 = this.activity.adapter.items.size() - 1; index2 >= 0; index2--) {
                    FileItem2 item2 = this.activity.adapter.items.get(index2);
                    if (item2.isFileChecked) {
                        // Same path rule as the filtered branch: deleteId 42 and filePath /x/a.jpg
                        // give recycleBinDir + "42/x/a.jpg".
                        File file2 = new File(RecycleBinState.recycleBinDir + item2.deleteId + item2.filePath);
                        if (file2.exists()) {
                            this.activity.deleteItemAt(file2, index2);
                        }
                    }
                }
            }
            // Posted only after every checked entry was tried, so the finish step sees the final
            // list.
            this.activity.runOnUiThread(new RecycleDeleteFinishRunnable(this));
        }
    }
}
