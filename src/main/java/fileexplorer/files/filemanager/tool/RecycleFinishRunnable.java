/*
 * Finishes a recycle-bin restore on the UI thread in the same way RecycleDeleteFinishRunnable
 * finishes a delete. It resets the toolbar, shows the empty or non-empty layout, removes the
 * dialog after a delay through RecycleResetRunnable and clears operationRunning.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Handler;

public final class RecycleFinishRunnable implements Runnable {
    public final RecycleScanRunnable scanRunnable;

    public RecycleFinishRunnable(RecycleScanRunnable scanRunnable) {
        this.scanRunnable = scanRunnable;
    }

    @Override
    public final void run() {
        // Back to the search bar when the action started in search, else to the plain list (as
        // onBackPressed leaves a selection).
        if (this.scanRunnable.activity.adapter.flagUnused) {
            this.scanRunnable.activity.enterSearchMode();
        } else {
            this.scanRunnable.activity.resetToolbarNormal();
        }
        // Visibility 8 hides and 0 shows, as View.GONE and View.VISIBLE; an empty items list hides
        // emptyStateText and shows emptyStateLayout.
        if (this.scanRunnable.activity.adapter.items.size() == 0) {
            this.scanRunnable.activity.emptyStateText.setVisibility(8);
            this.scanRunnable.activity.emptyStateLayout.setVisibility(0);
        } else {
            this.scanRunnable.activity.emptyStateText.setVisibility(0);
            this.scanRunnable.activity.emptyStateLayout.setVisibility(8);
        }
        if (this.scanRunnable.activity.progressDialog != null) {
            // Runs on the UI thread, so new Handler() binds to its looper; the reset follows one
            // second later.
            new Handler().postDelayed(new RecycleResetRunnable(this), 1000);
        }
        this.scanRunnable.activity.operationRunning = false;
    }
}
