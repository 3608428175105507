/*
 * Dismisses the gallery fragment's progress dialog, drops the reference and resets processedCount
 * to zero, reaching the fragment through RefreshImagesTask and ProgressDeleteTask.
 */
package app.actions;

public final class DismissProgressTask implements Runnable {
    public final RefreshImagesTask owner;

    public final void run() {
        this.owner.owner.owner.progressDialog.dismiss();
        this.owner.owner.owner.progressDialog = null;
        this.owner.owner.owner.processedCount = 0;
    }

    public DismissProgressTask(RefreshImagesTask owner) {
        this.owner = owner;
    }
}
