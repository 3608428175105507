/*
 * Updates the image viewer's progress display. Kind 0 adds one to progressCount, then shows it on
 * the bar, as a count/max label and as a truncated percentage. Any other kind does nothing. Unlike
 * the music and recent updaters, it keeps the bar's existing maximum.
 */
package app.handlers;

import android.widget.TextView;


import fileexplorer.files.filemanager.tool.ImageViewerActivity;

public final class ProgressOrAdRunnable implements Runnable {

    private final int kind;
    private final Object target;

    public ProgressOrAdRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ImageViewerActivity act = (ImageViewerActivity) obj;
                // Each execution advances the count by exactly one, so posting it n times adds n.
                act.progressCount = act.progressCount + 1;
                act.progressBar.setProgress(act.progressCount);
                TextView countView = act.progressText;
                StringBuilder indicatorBuilder = new StringBuilder().append(act.progressCount).append("/");
                app.util.StringConcat.appendMaxAndShow(act.progressBar, indicatorBuilder, countView);
                // The percentage is taken against the bar's current maximum: 5 done of 20 shows
                // 25, and 1 of 3 shows 33.
                app.util.StringConcat.setProgressText(
                        (int) ((float) act.progressCount / (float) act.progressBar.getMax() * 100.0f), "%",
                        act.percentText);
                return;
            default:
                return;
        }
    }
}
