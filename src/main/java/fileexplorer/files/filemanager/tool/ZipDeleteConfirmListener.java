/*
 * Handles the Delete button of the archives delete dialog, either handing the job to the
 * activity's direct delete or running a background pass over the checked rows. That pass counts
 * the checked rows, sets up the progress widgets on the UI thread, then walks the shown list
 * passing each checked item and its index to ZipActivity.prepareCachedCopy. Afterwards it
 * refreshes the list view on the UI thread and closes the progress dialog a second later. It
 * shares activity fields across threads: operationRunning is raised on the worker thread and
 * lowered on the UI thread.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The archives screen's twin of the APK screen's DeleteConfirmClickListener.
 * Delete button of the archives delete dialog. With the recycle bin on, "delete permanently" not
 * ticked and nothing on the SD card, the selected files move to the bin with a progress dialog;
 * otherwise they are deleted for good (deleteSelectedFiles).
 */
public final class ZipDeleteConfirmListener implements View.OnClickListener {
    public final ZipActivity activity;
    public final boolean isSdCard;
    /**
     * Only index 0 is read, and only when the button is clicked, so a change made after
     * construction still counts.
     */
    public final boolean[] permanent;
    public final AlertDialog dialog;

    public ZipDeleteConfirmListener(ZipActivity activity, boolean isSdCard, boolean[] permanent, AlertDialog dialog) {
        this.activity = activity;
        this.isSdCard = isSdCard;
        this.permanent = permanent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog closes first, in both branches.
        dialog.dismiss();
        // Any one of these three conditions sends every selected file to the direct delete.
        if (!activity.prefs.isKeepDeletedFiles() || permanent[0] || isSdCard) {
            activity.deleteSelectedFiles();
            return;
        }
        // Reset before the progress dialog shows, so the count starts from 0.
        activity.progressValue = 0;
        activity.showDeleteProgressDialog(activity.getString(R.string.scanning_msg));
        new Thread(new Runnable() {
            @Override
            public void run() {
                activity.operationRunning = true;
                // During a search the filtered list is what is shown, so only its checked rows are
                // counted and visited.
                ArrayList<FileItem2> shown = activity.adapter.filteredItems != null
                        ? activity.adapter.filteredItems : activity.adapter.items;
                int count = 0;
                for (int i = 0; i < shown.size(); i++) {
                    if (shown.get(i).isFileChecked) {
                        count++;
                    }
                }
                // Copied into a final local so the UI-thread runnable can read it.
                final int total = count;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.deleteProgressBar.setProgress(activity.progressValue);
                        activity.deleteProgressBar.setMax(total);
                        // With five checked rows this shows "0/5".
                        activity.totalText.setText(activity.progressValue + "/" + activity.deleteProgressBar.getMax());
                        activity.percentText.setText("0%");
                    }
                });
                // Backwards, so the rows still to visit keep their indices as moved ones go.
                for (int i = shown.size() - 1; i >= 0; i--) {
                    FileItem2 item = shown.get(i);
                    if (item.isFileChecked) {
                        ZipActivity.prepareCachedCopy(activity, item, new File(item.filePath), i);
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.adapter.flagUnused) {
                            activity.applyFlaggedView();
                        } else {
                            activity.applyDefaultView();
                        }
                        // The empty state shows only when items itself has no rows left, not just
                        // the filtered list.
                        activity.emptyStateLayout.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                        if (activity.progressDialog != null) {
                            final AlertDialog shownDialog = activity.progressDialog;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shownDialog.dismiss();
                                    // If another dialog replaced this one during the one-second
                                    // delay, the newer dialog's fields are left as they are.
                                    if (activity.progressDialog != shownDialog) {
                                        return;
                                    }
                                    activity.progressDialog = null;
                                    activity.progressValue = 0;
                                }
                            }, 1000);
                        }
                        // Cleared here after the view refresh, without waiting for the delayed
                        // dismiss.
                        activity.operationRunning = false;
                    }
                });
            }
        }).start();
    }
}
