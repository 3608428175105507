package handlers;

import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * Removes one restored entry from the recycle bin list and advances the progress display by one.
 */
public final class RestoreItemRunnable implements Runnable {
    public final RecycleActivity activity;
    public final int position;
    public final int sourcePosition;

    public RestoreItemRunnable(RecycleActivity activity, int position, int sourcePosition) {
        this.activity = activity;
        this.position = position;
        this.sourcePosition = sourcePosition;
    }

    @Override
    public final void run() {
        // With filteredItems, position indexes filteredItems and sourcePosition indexes items;
        // otherwise position indexes items. Out-of-range indices are skipped, but progress still
        // advances.
        if (activity.adapter.filteredItems != null) {
            if (position >= 0 && position < activity.adapter.filteredItems.size()) {
                activity.adapter.filteredItems.remove(position);
            }
            if (sourcePosition >= 0 && sourcePosition < activity.adapter.items.size()) {
                activity.adapter.items.remove(sourcePosition);
            }
        } else if (position >= 0 && position < activity.adapter.items.size()) {
            activity.adapter.items.remove(position);
        }
        activity.deletedCount++;
        activity.progressBar.setProgress(activity.deletedCount);
        activity.progressCountText.setText(activity.deletedCount + "/" + activity.progressBar.getMax());
        activity.progressPercentText.setText((int) (((float) activity.deletedCount / activity.progressBar.getMax()) * 100) + "%");
    }
}
