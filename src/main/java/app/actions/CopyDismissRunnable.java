/*
 * Closes the copy progress dialog after the delay set by CopyRefreshRunnable.
 */
package app.actions;

public final class CopyDismissRunnable implements Runnable {
    public final CopyRefreshRunnable refresh;

    public CopyDismissRunnable(CopyRefreshRunnable refresh) {
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        CopyRefreshRunnable r = CopyDismissRunnable.this.refresh;

        r.task.fragment.progressDialog.dismiss();
        // Clearing the reference lets the next refresh skip scheduling a dismiss, and it resets
        // the counter so the next copy starts from zero.
        r.task.fragment.progressDialog = null;
        r.task.fragment.processedCount = 0;
    }
}
