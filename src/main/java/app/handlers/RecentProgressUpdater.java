/*
 * Redraws the recent screen's progress. It sets the bar to progressCount with total as its
 * maximum, writes a count/max label, and shows the percentage truncated to an int.
 */
package app.handlers;

import android.widget.TextView;

import fileexplorer.files.filemanager.tool.RecentActivity;

public final class RecentProgressUpdater implements Runnable {

    private final RecentActivity activity;
    private final int total;

    public RecentProgressUpdater(RecentActivity activity, int total) {
        this.activity = activity;
        this.total = total;
    }

    @Override
    public final void run() {
        RecentActivity act = this.activity;
        act.progressBar.setProgress(act.progressCount);
        act.progressBar.setMax(total);
        TextView countView = act.progressPercentText;
        StringBuilder indicatorBuilder = new StringBuilder().append(act.progressCount).append("/");
        app.util.StringConcat.appendMaxAndShow(act.progressBar, indicatorBuilder, countView);
        // Example: progressCount 7 with total 9 gives 7/9 * 100 = 77.7, shown as 77.
        app.util.StringConcat.setProgressText(
                (int) ((float) act.progressCount / (float) act.progressBar.getMax() * 100.0f), "%",
                act.progressStatusText);
    }
}
