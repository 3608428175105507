/*
 * Runs on the UI thread. The bar's position and the count text show deletedCount, and the maximum
 * becomes count. The percent text is deletedCount over that maximum, so 3 of 12 shows 25%.
 */
package app.handlers;

import app.util.StringConcat;

import fileexplorer.files.filemanager.tool.ImageActivity;

/** UI step of the image screen's delete: the progress dialog's maximum is the number selected. */
public final class SelectionCountRunnable implements Runnable {
    public final ImageActivity activity;
    public final int count;

    public SelectionCountRunnable(ImageActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    @Override
    public final void run() {
        activity.deleteProgressBar.setProgress(activity.deletedCount);
        activity.deleteProgressBar.setMax(count);
        StringConcat.appendMaxAndShow(activity.deleteProgressBar,
                new StringBuilder().append(activity.deletedCount).append("/"), activity.progressCountText);
        // With a maximum of 0, the float division gives NaN, which the int cast turns into 0%.
        StringConcat.setProgressText((int) ((float) activity.deletedCount / activity.deleteProgressBar.getMax() * 100.0F),
                "%", activity.progressPercentText);
    }
}
