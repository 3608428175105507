/*
 * FinishCopy posts this after a delay. It closes the progress dialog, drops the reference and
 * resets copiedCount so the next run counts from zero.
 */
package app.actions;

public final class DismissCopyDialog implements Runnable {
    public final FinishCopy finish;

    public DismissCopyDialog(FinishCopy finish) {
        this.finish = finish;
    }

    @Override
    public final void run() {
        finish.task.owner.progressDialog.dismiss();
        finish.task.owner.progressDialog = null;
        finish.task.owner.copiedCount = 0;
    }
}
