/*
 * Closes the folder page's delete progress dialog once the finisher's delay has passed.
 */
package app.actions;

public final class DismissDeleteProgressRunnable implements Runnable {
    public final DeleteFinisher finisher;

    public DismissDeleteProgressRunnable(DeleteFinisher DeleteFinisher) {
        this.finisher = DeleteFinisher;
    }

    @Override
    public final void run() {
        DeleteFinisher DeleteFinisher = this.finisher;
        DeleteFinisher.task.fragment.progressDialog.dismiss();
        FolderFragment fragment = DeleteFinisher.task.fragment;
        // Cleared so the next delete opens a fresh dialog and counts from zero.
        fragment.progressDialog = null;
        fragment.processedCount = 0;
    }
}
