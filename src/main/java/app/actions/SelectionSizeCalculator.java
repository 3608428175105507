/*
 * Runs only in selection mode. It sums fileSize over the checked items and posts a
 * StorageCheckTask to the UI thread with that total, the selectAll flag and the intent. When the
 * adapter has a non-null filtered list, that list is summed; otherwise the full item list is used.
 */
package app.actions;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

import app.model.FileItem2;

public final class SelectionSizeCalculator implements Runnable {
    public final FileBrowserFragment fragment;
    public final boolean selectAll;
    public final Intent intent;
    public SelectionSizeCalculator(FileBrowserFragment fragment, boolean selectAll, Intent intent) {
        this.fragment = fragment;
        this.selectAll = selectAll;
        this.intent = intent;
    }

    @Override
    public final void run() {
        FileBrowserFragment f = fragment;

        if (f.adapter.selectionMode) {
            // The static flag is raised before the sum starts.
            ApkActivityNew.taskRunning = true;
            double totalSelectedSize = (double)0.0F;
            // Even an empty filtered list takes precedence, and it then gives a total of 0.
            if (f.adapter.filteredItems != null) {
                for (int i = 0; i < f.adapter.filteredItems.size(); i++) {
                    FileItem2 item = (FileItem2)f.adapter.filteredItems.get(i);
                    if (item.isFileChecked)
                        totalSelectedSize += item.fileSize;
                }
            } else {
                for (int i = 0; i < f.adapter.items.size(); i++) {
                    FileItem2 item = (FileItem2)f.adapter.items.get(i);
                    if (item.isFileChecked)
                        totalSelectedSize += item.fileSize;
                }
            }

            double final_app_size = totalSelectedSize;
            // If the fragment is detached, the computed total is dropped and no storage check
            // runs.
            if (fragment.getActivity() != null)
                fragment.getActivity().runOnUiThread(new StorageCheckTask(f, selectAll, final_app_size, intent, 0));
        }
    }
}
