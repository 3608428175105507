package app.handlers;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.models.FileItem;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.io.File;

/**
 * Deletes the selected files of the recent screen for good while showing progress (deleteFile
 * per row); it does nothing outside selection mode. Written in the style of RecentScanRunnable,
 * its move-to-bin twin, with MultiTaskRunnable kind 0's closing step.
 */
public final class RecentDeleteRunnable implements Runnable {
    public final RecentActivity activity;

    public RecentDeleteRunnable(RecentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.adapter.isSelectionMode) {
            return;
        }
        activity.isLoading = true;
        final boolean filtered = activity.adapter.filteredItems != null;
        int total = 0;
        for (FileItem item : filtered ? activity.adapter.filteredItems : activity.adapter.items) {
            if (item.viewType == 1 && item.isFileChecked) {
                total++;
            }
        }
        activity.runOnUiThread(new RecentProgressUpdater(activity, total));
        // Walks from the end so that removing the row at index does not shift the rows still to
        // visit.
        for (int index = (filtered ? activity.adapter.filteredItems.size() : activity.adapter.items.size()) - 1; index >= 0; index--) {
            FileItem item = filtered ? activity.adapter.filteredItems.get(index) : activity.adapter.items.get(index);
            if (item.viewType == 1 && item.isFileChecked) {
                activity.deleteFile(new File(item.filePath), index);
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
                activity.emptyView.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                if (activity.progressDialog != null) {
                    final AlertDialog shownDialog = activity.progressDialog;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            shownDialog.dismiss();
                            if (activity.progressDialog != shownDialog) {
                                return;
                            }
                            activity.progressDialog = null;
                            activity.progressCount = 0;
                        }
                    }, 1000);
                }
                activity.isLoading = false;
            }
        });
    }
}
