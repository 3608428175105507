/*
 * Hides every checked file of the Recent screen while a progress bar tracks the run. Nothing
 * happens unless the adapter is in selection mode. In that mode isLoading is set and the checked
 * entries are counted. The bar is then set up on the UI thread, each checked file row goes to
 * RecentActivity.hideFileInPrivateFolder, and a MultiTaskRunnable is handed to the UI thread.
 * Counting and hiding both use filteredItems when it is non-null and items otherwise.
 */
package fileexplorer.files.filemanager.tool;

import android.widget.TextView;

import app.handlers.MultiTaskRunnable;
import app.models.FileItem;

import app.util.StringConcat;

import java.io.File;

public final class RecentScanRunnable implements Runnable {
    public final RecentActivity activity;

    public RecentScanRunnable(RecentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.adapter.isSelectionMode) {
            RecentActivity recentActivity = this.activity;
            recentActivity.isLoading = true;
            // Count the selected items to size the progress bar
            int total = 0;
            if (recentActivity.adapter.filteredItems != null) {
                for (int i = 0; i < this.activity.adapter.filteredItems.size(); i++) {
                    if (this.activity.adapter.filteredItems.get(i).isFileChecked) {
                        total++;
                    }
                }
            } else {
                for (int i2 = 0; i2 < this.activity.adapter.items.size(); i2++) {
                    if (this.activity.adapter.items.get(i2).isFileChecked) {
                        total++;
                    }
                }
            }
            // Copied into a final local because the anonymous Runnable below can only capture
            // effectively final variables.
            final int finalTotal = total;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // progressCount is read when this block runs, not when it is posted. For
                    // example, a progressCount of 3 against a max of 8 gives 3/8*100 = 37.5, which
                    // the int cast turns into 37.
                    RecentScanRunnable.this.activity.progressBar.setProgress(RecentScanRunnable.this.activity.progressCount);
                    RecentScanRunnable.this.activity.progressBar.setMax(finalTotal);
                    TextView countText = RecentScanRunnable.this.activity.progressPercentText;
                    StringBuilder builder = new StringBuilder().append(RecentScanRunnable.this.activity.progressCount).append("/");
                    StringConcat.appendMaxAndShow(RecentScanRunnable.this.activity.progressBar, builder, countText);
                    StringConcat.setProgressText((int) (((float) RecentScanRunnable.this.activity.progressCount / ((float) RecentScanRunnable.this.activity.progressBar.getMax())) * 100.0f), "%", RecentScanRunnable.this.activity.progressStatusText);
                }
            });
            if (this.activity.adapter.filteredItems != null) {
                // Walks from the end so that, if hiding removes the entry at index, the indices
                // still to visit do not shift. Only file rows (viewType 1) are hidden, while the count
                // above includes every selected entry.
                for (int index = this.activity.adapter.filteredItems.size() - 1; index >= 0; index--) {
                    FileItem item = this.activity.adapter.filteredItems.get(index);
                    if (item.viewType == 1 && item.isFileChecked) {
                        RecentActivity.hideFileInPrivateFolder(this.activity, item, new File(item.filePath), index);
                    }
                }
            } else {
                for (int index2 = this.activity.adapter.items.size() - 1; index2 >= 0; index2--) {
                    FileItem item2 = this.activity.adapter.items.get(index2);
                    if (item2.viewType == 1 && item2.isFileChecked) {
                        RecentActivity.hideFileInPrivateFolder(this.activity, item2, new File(item2.filePath), index2);
                    }
                }
            }
            // Handed to the UI thread only after the loop, so it runs once every checked row has
            // been processed; runOnUiThread runs it at once if already on the UI thread.
            this.activity.runOnUiThread(new MultiTaskRunnable(this, 0));
        }
    }
}
