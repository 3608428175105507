/*
 * Runs one second after MoveFinishedTask posts it: closes the progress dialog, clears the
 * fragment's reference to it and sets copiedCount back to 0.
 */
package app.actions;

public final class MoveDismissTask implements Runnable {
    public final app.actions.MoveFinishedTask finished;

    public MoveDismissTask(app.actions.MoveFinishedTask finished) {
        this.finished = finished;
    }

    @Override
    public final void run() {
        finished.task.fragment.progressDialog.dismiss();
        finished.task.fragment.progressDialog = null;
        finished.task.fragment.copiedCount = 0;
    }
}
