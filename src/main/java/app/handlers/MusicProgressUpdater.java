/*
 * Redraws the music screen's progress display. It sets the bar to progressCount with total as its
 * maximum, writes a count/max label and a whole-number percentage. The percentage is progressCount
 * / max * 100 truncated, so 3 of 8 shows 37.
 */
package app.handlers;

import android.widget.TextView;

import fileexplorer.files.filemanager.tool.MusicActivity;

public final class MusicProgressUpdater implements Runnable {

    private final MusicActivity activity;
    private final int total;

    public MusicProgressUpdater(MusicActivity activity, int total) {
        this.activity = activity;
        this.total = total;
    }

    @Override
    public final void run() {
        MusicActivity act = this.activity;
        act.progressBar.setProgress(act.progressCount);
        act.progressBar.setMax(total);
        TextView countView = act.progressPercentText;
        StringBuilder indicatorBuilder = new StringBuilder().append(act.progressCount).append("/");
        app.util.StringConcat.appendMaxAndShow(act.progressBar, indicatorBuilder, countView);
        // getMax is read after setMax, so the percentage uses total. With both count and max at
        // zero, the float division gives NaN and the int cast yields 0.
        app.util.StringConcat.setProgressText(
                (int) ((float) act.progressCount / (float) act.progressBar.getMax() * 100.0f), "%",
                act.progressStatusText);
    }
}
