/*
 * Removes one album from the adapter's filtered list and one from its full list, then advances the
 * delete progress by one. Each index is checked against its own list and skipped when out of
 * range, but the counter still rises. filtered is read without a null check, so a filter must be
 * active.
 */
package app.actions;

public class RemoveFolderAndProgressRunnable implements Runnable {
    public final DeleteSelectedAlbumsTask task;
    public final int folderIndex;
    public final int imageIndex;

    public RemoveFolderAndProgressRunnable(DeleteSelectedAlbumsTask task, int folderIndex, int imageIndex) {
        this.task = task;
        this.folderIndex = folderIndex;
        this.imageIndex = imageIndex;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = task.fragment;
        if (fragment.imageAdapter.filtered.size() > 0 && (folderIndex >= 0 && folderIndex < fragment.imageAdapter.filtered.size())) {
            fragment.imageAdapter.filtered.remove(folderIndex);
        }
        if (fragment.imageAdapter.items.size() > 0 && (imageIndex >= 0 && imageIndex < fragment.imageAdapter.items.size())) {
            fragment.imageAdapter.items.remove(imageIndex);
        }
        fragment.processedCount++;
        fragment.progressBar.setProgress(fragment.processedCount);
        fragment.progressCountText.setText(fragment.processedCount + "/" + fragment.progressBar.getMax());
        // The percentage is truncated, so 2 of 3 shows 66%.
        int progressPercent = (int) (((float) fragment.processedCount / fragment.progressBar.getMax()) * 100);
        fragment.progressPercentText.setText(progressPercent + "%");
    }
}
