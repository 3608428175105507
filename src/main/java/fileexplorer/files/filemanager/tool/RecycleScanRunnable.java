/*
 * Restores the checked recycle-bin entries while a progress bar tracks the run, in the same steps
 * as RecycleDeleteRunnable. Nothing happens unless the adapter is in selection mode. In that mode
 * operationRunning is set, the checked entries of filteredItems (or items when it is null) are
 * counted, and the bar is set up on the UI thread. Each checked entry whose stored copy exists
 * then goes to RecycleActivity.restoreItem with its entry and index, and RecycleFinishRunnable is
 * handed to the UI thread. The progress reads deletedCount, the same field the delete run uses.
 */
package fileexplorer.files.filemanager.tool;

import android.widget.TextView;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import app.util.StringConcat;

import java.io.File;

public final class RecycleScanRunnable implements Runnable {
    public final RecycleActivity activity;

    public RecycleScanRunnable(RecycleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Outside selection mode the run does nothing and posts no finish step, so
        // operationRunning keeps its previous value.
        if (this.activity.adapter.selectionMode) {
            RecycleActivity recycleActivity = this.activity;
            recycleActivity.operationRunning = true;
            // Count the selected items to size the progress bar
            int i = 0;
            if (recycleActivity.adapter.filteredItems != null) {
                for (int i2 = 0; i2 < this.activity.adapter.filteredItems.size(); i2++) {
                    if (this.activity.adapter.filteredItems.get(i2).isFileChecked) {
                        i++;
                    }
                }
            } else {
                for (int i3 = 0; i3 < this.activity.adapter.items.size(); i3++) {
                    if (this.activity.adapter.items.get(i3).isFileChecked) {
                        i++;
                    }
                }
            }
            final int finalI = i;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Example: deletedCount 1 with 4 selected shows "1/" followed by what
                    // appendMaxAndShow adds, and 1/4*100 = 25 percent.
                    RecycleScanRunnable.this.activity.progressBar.setProgress(RecycleScanRunnable.this.activity.deletedCount);
                    RecycleScanRunnable.this.activity.progressBar.setMax(finalI);
                    TextView countText = RecycleScanRunnable.this.activity.progressCountText;
                    StringBuilder builder = new StringBuilder().append(RecycleScanRunnable.this.activity.deletedCount).append("/");
                    StringConcat.appendMaxAndShow(RecycleScanRunnable.this.activity.progressBar, builder, countText);
                    StringConcat.setProgressText((int) (((float) RecycleScanRunnable.this.activity.deletedCount / ((float) RecycleScanRunnable.this.activity.progressBar.getMax())) * 100.0f), "%", RecycleScanRunnable.this.activity.progressPercentText);
                }
            });
            if (this.activity.adapter.filteredItems != null) {
                // The backward walk keeps the indices still to visit valid if restoreItem removes
                // the entry at index.
                for (int index = this.activity.adapter.filteredItems.size() - 1; index >= 0; index--) {
                    FileItem2 item = this.activity.adapter.filteredItems.get(index);
                    if (item.isFileChecked) {
                        // The copy lies at recycleBinDir + deleteId + filePath (plain concatenation,
                        // filePath starts with "/"). Entries whose copy no longer exists are skipped.
                        File src = new File(RecycleBinState.recycleBinDir + item.deleteId + item.filePath);
                        if (src.exists()) {
                            RecycleActivity.restoreItem(this.activity, src, item, index);
                        }
                    }
                }
            } else {
                for (int index2 = this.activity.adapter.items.size() - 1; index2 >= 0; index2--) {
                    FileItem2 item2 = this.activity.adapter.items.get(index2);
                    if (item2.isFileChecked) {
                        File src2 = new File(RecycleBinState.recycleBinDir + item2.deleteId + item2.filePath);
                        if (src2.exists()) {
                            RecycleActivity.restoreItem(this.activity, src2, item2, index2);
                        }
                    }
                }
            }
            // Posted only after the loop, so the finish step sees the list once every checked
            // entry was tried.
            this.activity.runOnUiThread(new RecycleFinishRunnable(this));
        }
    }
}
