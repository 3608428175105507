/*
 * Closes the move progress dialog, then clears the fragment's dialog and counter state.
 */
package app.actions;

public final class MoveDismissRunnable implements Runnable {
    public final MoveRefreshRunnable refresh;
    public MoveDismissRunnable(MoveRefreshRunnable refresh) { this.refresh = refresh; }
    @Override
    public final void run() {
        MoveRefreshRunnable r = MoveDismissRunnable.this.refresh;
        r.task.fragment.progressDialog.dismiss();
        // The null reference makes later refreshes skip the delayed dismiss; the counter starts
        // again at zero for the next move.
        r.task.fragment.progressDialog = null;
        r.task.fragment.processedCount = 0;
    }
}
