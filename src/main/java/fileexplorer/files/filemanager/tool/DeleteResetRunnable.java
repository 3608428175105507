/*
 * Ends a recycle-bin delete after RecycleDeleteFinishRunnable's one-second delay. It dismisses and
 * drops the activity's progress dialog and zeroes deletedCount, so the next delete run's bar
 * starts at 0.
 */
package fileexplorer.files.filemanager.tool;

public final class DeleteResetRunnable implements Runnable {
    public final RecycleDeleteFinishRunnable finishRunnable;

    public DeleteResetRunnable(RecycleDeleteFinishRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public final void run() {
        this.finishRunnable.deleteRunnable.activity.progressDialog.dismiss();
        this.finishRunnable.deleteRunnable.activity.progressDialog = null;
        this.finishRunnable.deleteRunnable.activity.deletedCount = 0;
    }
}
