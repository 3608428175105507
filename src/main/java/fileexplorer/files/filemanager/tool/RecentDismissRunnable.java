/*
 * Clears the Recent screen's progress state: dismisses and drops progressDialog and zeroes
 * progressCount, the value RecentScanRunnable shows as its starting progress.
 */
package fileexplorer.files.filemanager.tool;

public final class RecentDismissRunnable implements Runnable {
    public final RecentScanRunnable scanRunnable;

    public RecentDismissRunnable(RecentScanRunnable scanRunnable) {
        this.scanRunnable = scanRunnable;
    }

    @Override
    public final void run() {
        this.scanRunnable.activity.progressDialog.dismiss();
        this.scanRunnable.activity.progressDialog = null;
        this.scanRunnable.activity.progressCount = 0;
    }
}
