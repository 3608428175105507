/*
 * FinishDelete posts this a second later. It closes the delete progress dialog, clears the
 * reference and zeroes processedCount for the next delete.
 */
package app.actions;

public final class DismissDeleteDialog implements Runnable {

    public final FinishDelete finish;

    public DismissDeleteDialog(FinishDelete finish) {
        this.finish = finish;
    }

    @Override
    public final void run() {
        finish.task.owner.progressDialog.dismiss();
        finish.task.owner.progressDialog = null;
        finish.task.owner.processedCount = 0;
    }
}
