/*
 * Runs one second after CopyFinishedTask posts it: closes the fragment's progress dialog, drops
 * the reference and resets copiedCount to 0 for the next operation.
 */
package app.actions;

public final class CopyDismissTask implements Runnable {
    public final app.actions.CopyFinishedTask finished;

    public CopyDismissTask(app.actions.CopyFinishedTask finished) {
        this.finished = finished;
    }

    @Override
    public final void run() {
        finished.task.fragment.progressDialog.dismiss();
        finished.task.fragment.progressDialog = null;
        finished.task.fragment.copiedCount = 0;
    }
}
