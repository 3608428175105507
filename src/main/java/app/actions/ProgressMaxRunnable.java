/*
 * Sets the delete progress bar's maximum and redraws the count and the truncated percentage from
 * processedCount. For example, 1 of 3 gives 33%; a max of 0 with nothing done gives NaN, which the
 * int cast turns into 0%.
 */
package app.actions;

public class ProgressMaxRunnable implements Runnable {
    public final DeleteSelectedAlbumsTask task;
    public final int max;

    public ProgressMaxRunnable(DeleteSelectedAlbumsTask task, int max) {
        this.task = task;
        this.max = max;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = task.fragment;
        fragment.progressBar.setMax(max);
        fragment.progressBar.setProgress(fragment.processedCount);
        fragment.progressCountText.setText(fragment.processedCount + "/" + fragment.progressBar.getMax());
        int progressPercent = (int) (((float) fragment.processedCount / fragment.progressBar.getMax()) * 100);
        fragment.progressPercentText.setText(progressPercent + "%");
    }
}
