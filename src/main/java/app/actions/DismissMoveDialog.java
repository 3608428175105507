/*
 * FinishMove posts this after one second. It closes the progress dialog, nulls the field and
 * zeroes copiedCount for the next transfer.
 */
package app.actions;

public final class DismissMoveDialog implements Runnable {
    public final FinishMove finish;

    public DismissMoveDialog(FinishMove finish) {
        this.finish = finish;
    }

    @Override
    public final void run() {
        finish.task.owner.progressDialog.dismiss();
        finish.task.owner.progressDialog = null;
        finish.task.owner.copiedCount = 0;
    }
}
