/*
 * Closes the delete progress dialog reached through the finishing runnable's task, drops the
 * fragment's reference to it, and zeroes the processed counter for the next delete.
 */
package app.actions;

public class DismissProgressDialogRunnable implements Runnable {
    public final FinishDeleteAlbumsRunnable finishRunnable;

    public DismissProgressDialogRunnable(FinishDeleteAlbumsRunnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = finishRunnable.task.fragment;
        // Dismissing fires the listener set in showProgressDialog, which clears actionInProgress.
        fragment.progressDialog.dismiss();
        fragment.progressDialog = null;
        fragment.processedCount = 0;
    }
}
