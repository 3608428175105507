/*
 * Finishes a recycle-bin delete on the UI thread. It restores the toolbar, shows the layout for an
 * empty or non-empty list, schedules the progress dialog's removal and clears operationRunning.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Handler;
import android.view.View;

public final class RecycleDeleteFinishRunnable implements Runnable {
    public final RecycleDeleteRunnable deleteRunnable;

    public RecycleDeleteFinishRunnable(RecycleDeleteRunnable deleteRunnable) {
        this.deleteRunnable = deleteRunnable;
    }

    @Override
    public final void run() {
        // Back to the search bar when the action started in search, else to the plain list (as
        // onBackPressed leaves a selection).
        if (this.deleteRunnable.activity.adapter.flagUnused) {
            this.deleteRunnable.activity.enterSearchMode();
        } else {
            this.deleteRunnable.activity.resetToolbarNormal();
        }
        // Judged on the full items list, even when filteredItems drove the delete.
        if (this.deleteRunnable.activity.adapter.items.size() == 0) {
            this.deleteRunnable.activity.emptyStateText.setVisibility(View.GONE);
            this.deleteRunnable.activity.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            this.deleteRunnable.activity.emptyStateText.setVisibility(View.VISIBLE);
            this.deleteRunnable.activity.emptyStateLayout.setVisibility(View.GONE);
        }
        if (this.deleteRunnable.activity.progressDialog != null) {
            // The dialog stays up one more second before DeleteResetRunnable dismisses it, while
            // operationRunning is cleared right away. new Handler() binds to the UI thread's
            // looper because this runs there.
            new Handler().postDelayed(new DeleteResetRunnable(this), 1000);
        }
        this.deleteRunnable.activity.operationRunning = false;
    }
}
