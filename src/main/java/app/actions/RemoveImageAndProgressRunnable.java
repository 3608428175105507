/*
 * Removes one album from the adapter's full list only, then advances the delete progress by one.
 * An out-of-range index removes nothing, but the album still counts as processed.
 */
package app.actions;

public class RemoveImageAndProgressRunnable implements Runnable {
    public final DeleteSelectedAlbumsTask task;
    public final int itemIndex;

    public RemoveImageAndProgressRunnable(DeleteSelectedAlbumsTask task, int itemIndex) {
        this.task = task;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = task.fragment;
        if (fragment.imageAdapter.items.size() > 0 && (itemIndex >= 0 && itemIndex < fragment.imageAdapter.items.size())) {
            fragment.imageAdapter.items.remove(itemIndex);
        }
        fragment.processedCount++;
        fragment.progressBar.setProgress(fragment.processedCount);
        fragment.progressCountText.setText(fragment.processedCount + "/" + fragment.progressBar.getMax());
        // The percentage is truncated, so 1 of 3 shows 33%.
        int progressPercent = (int) (((float) fragment.processedCount / fragment.progressBar.getMax()) * 100);
        fragment.progressPercentText.setText(progressPercent + "%");
    }
}
