/*
 * Adds up the file sizes of the checked items on the image screen and posts the total, together
 * with the flag and the intent, to ImageSizeCheckTask on the UI thread. It scans the filtered list
 * when one exists and the full item list otherwise.
 */
package app.handlers;

import android.content.Intent;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ImageActivity;

public final class SelectedSizeRunnable implements Runnable {
    public final ImageActivity activity;
    public final boolean flag;
    public final Intent intent;

    public SelectedSizeRunnable(ImageActivity activity, boolean flag, Intent intent) {
        this.activity = activity;
        this.flag = flag;
        this.intent = intent;
    }

    @Override
    public final void run() {
        FileItem2 fileItem;
        double totalSize = 0.0;
        int i = 0;
        // Outside selection mode nothing is summed or posted, and isProcessing is left as it was.
        if (this.activity.adapter.selectionMode) {
            this.activity.isProcessing = true;
            if (this.activity.adapter.filteredItems != null) {
                while (i < this.activity.adapter.filteredItems.size()) {
                    fileItem = this.activity.adapter.filteredItems.get(i);
                    if (fileItem.isFileChecked) {
                        // With no checked items the posted total is 0.0; checked sizes of 1500 and
                        // 2500 give 4000.0.
                        totalSize += fileItem.fileSize;
                    }
                    i++;
                }
            } else {
                while (i < this.activity.adapter.items.size()) {
                    fileItem = this.activity.adapter.items.get(i);
                    if (fileItem.isFileChecked) {
                        totalSize += fileItem.fileSize;
                    }
                    i++;
                }
            }
            this.activity.runOnUiThread(new ImageSizeCheckTask(activity, this.flag, totalSize, intent));
        }
    }
}
