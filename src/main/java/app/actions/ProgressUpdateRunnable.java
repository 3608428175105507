/*
 * Copies the owning VideoAlbumsFragment's progress count into its progress bar, its count label
 * and its percent label, using the max given at construction.
 */
package app.actions;

import android.widget.TextView;

public final class ProgressUpdateRunnable implements Runnable {
    public final FileTransferTask task;
    public final int max;

    public ProgressUpdateRunnable(FileTransferTask task, int max) {
        this.task = task;
        this.max = max;
    }

    @Override
    public final void run() {
        VideoAlbumsFragment fragment = this.task.owner;

        fragment.progressBar.setMax(this.max);
        fragment.progressBar.setProgress(fragment.progress);

        TextView countLabel = fragment.countText;
        StringBuilder builder = new StringBuilder().append(fragment.progress).append("/");
        app.util.StringConcat.appendMaxAndShow(fragment.progressBar, builder, countLabel);

        // The percentage is progress over the bar's max times 100, truncated, so 3 of 8 gives
        // 37.5, shown as 37.
        app.util.StringConcat.setProgressText((int) ((float) fragment.progress / fragment.progressBar.getMax() * 100.0F), "%", fragment.percentText);
    }
}
