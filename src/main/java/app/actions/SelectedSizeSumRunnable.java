/*
 * Adds up the fileSize of the checked items in a VideosFragment's adapter and passes the total to
 * a StorageCheckTask posted to the UI thread. A non-null filteredItems list is summed instead of
 * items, so only the checked entries of that list count.
 */
package app.actions;

import android.content.Intent;

import app.files.FileListAdapter3;
import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

public final class SelectedSizeSumRunnable implements Runnable {
    public final VideosFragment fragment;
    public final boolean withSize;
    public final Intent intent;

    public SelectedSizeSumRunnable(VideosFragment fragment, boolean withSize, Intent intent) {
        this.fragment = fragment;
        this.withSize = withSize;
        this.intent = intent;
    }

    @Override
    public final void run() {
        VideosFragment fragment = this.fragment;
        FileListAdapter3 adapter = fragment.adapter;

        // Does nothing outside selection mode. In selection mode VideosActivityNew.isLoading is set
        // before summing.
        if (adapter.selectionMode) {
            VideosActivityNew.isLoading = true;
            // The sum is kept as a double, so checked sizes 1000 and 2500 give 3500.0.
            double totalSelectedSize = 0.0d;

            // Each pass re-reads the list through fragment.adapter rather than the local adapter;
            // both refer to the same object here.
            if (adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    FileItem2 item = (FileItem2) fragment.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        totalSelectedSize += item.fileSize;
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    FileItem2 item = (FileItem2) fragment.adapter.items.get(i);
                    if (item.isFileChecked) {
                        totalSelectedSize += item.fileSize;
                    }
                }
            }
            // The total is passed on only when getActivity() is non-null. Otherwise it is dropped.
            if (fragment.getActivity() != null) {
                // StorageCheckTask gets withSize, the total, the intent and the constant 1
                // unchanged.
                fragment.getActivity().runOnUiThread(new StorageCheckTask(fragment, this.withSize, totalSelectedSize, this.intent, 1));
            }
        }
    }
}
