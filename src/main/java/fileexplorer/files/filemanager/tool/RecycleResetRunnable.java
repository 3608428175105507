/*
 * Dismisses and drops the recycle screen's progress dialog and zeroes deletedCount.
 * RecycleFinishRunnable posts it only when progressDialog was non-null, and dismiss relies on
 * that.
 */
package fileexplorer.files.filemanager.tool;

public final class RecycleResetRunnable implements Runnable {
    public final RecycleFinishRunnable finishRunnable;

    public RecycleResetRunnable(RecycleFinishRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public final void run() {
        this.finishRunnable.scanRunnable.activity.progressDialog.dismiss();
        this.finishRunnable.scanRunnable.activity.progressDialog = null;
        this.finishRunnable.scanRunnable.activity.deletedCount = 0;
    }
}
