/*
 * UI-thread step posted once by DeleteSelectedTask before any file is deleted. It sets the dialog
 * bar's maximum to the checked count and redraws the count and percent texts from processedCount,
 * which deleteSelected zeroed.
 */
package app.actions;

import app.util.StringConcat;

public final class UpdateDeleteProgressRunnable implements Runnable {
        public final DeleteSelectedTask task;
        public final int total;

        public UpdateDeleteProgressRunnable(DeleteSelectedTask deleteSelectedTask, int total) {
            this.task = deleteSelectedTask;
            this.total = total;
        }

        @Override
        public void run() {
            FileBrowserFragment fileBrowserFragment = task.browser;
            // Progress is set before the maximum. With processedCount at 0, that order has no
            // effect on the bar.
            fileBrowserFragment.operationProgress.setProgress(fileBrowserFragment.processedCount);
            FileBrowserFragment fileBrowserFragment2 = task.browser;
            fileBrowserFragment2.operationProgress.setMax(total);
            FileBrowserFragment fileBrowserFragment3 = task.browser;
            StringConcat.appendMaxAndShow(fileBrowserFragment3.operationProgress,
                    new StringBuilder().append(fileBrowserFragment3.processedCount).append("/"),
                    fileBrowserFragment3.countText);
            FileBrowserFragment fileBrowserFragment4 = task.browser;
            // For example, 2 of 4 gives 50%. With no checked entries, the maximum is 0, float 0/0
            // is NaN, and the int cast turns NaN into 0, so the text shows 0%.
            StringConcat.setProgressText((int) (((float) fileBrowserFragment4.
                    processedCount / fileBrowserFragment4.operationProgress.getMax()) * 100.0F),
                    "%", fileBrowserFragment4.percentText);
        }
    }
