package app.handlers;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/**
 * Removes one entry of the favourites list after it went to the recycle bin and advances the
 * progress display by one.
 */
public final class UpdateListRunnable implements Runnable {
    public final FavouriteActivity activity;
    public final int position;
    public final int sourcePosition;

    public UpdateListRunnable(FavouriteActivity activity, int position, int sourcePosition) {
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
        activity.deleteProgress.setProgress(activity.deletedCount);
        activity.countText.setText(activity.deletedCount + "/" + activity.deleteProgress.getMax());
        activity.percentText.setText((int) ((float) activity.deletedCount / (float) activity.deleteProgress.getMax() * 100) + "%");
    }
}
