/*
 * Delayed final step of a bulk delete, posted by FinishDeleteRunnable. It closes the progress
 * dialog, drops the fragment's reference to it, and zeroes processedCount so the next operation
 * counts from 0.
 */
package app.actions;

public final class DismissProgressRunnable implements Runnable {
        public final FinishDeleteRunnable finishTask;

        public DismissProgressRunnable(FinishDeleteRunnable finishDeleteRunnable) {
            this.finishTask = finishDeleteRunnable;
        }

        @Override
        public void run() {
            FinishDeleteRunnable finishDeleteRunnable = this.finishTask;
            FileBrowserFragment fileBrowserFragment = finishDeleteRunnable.task.browser;
            fileBrowserFragment.progressDialog.dismiss();
            FileBrowserFragment fileBrowserFragment2 = finishTask.task.browser;
            fileBrowserFragment2.progressDialog = null;
            fileBrowserFragment2.processedCount = 0;
        }
    }
