/*
 * Removes one entry from RecentActivity's adapter lists and advances the deletion progress by one
 * step. It updates the bar, a count/max text and a percentage.
 */
package app.handlers;

import fileexplorer.files.filemanager.tool.RecentActivity;

public final class RecentRemoveRunnable implements Runnable
{
    public final RecentActivity activity;
    public final int position;
    public final int secondPosition;

    public RecentRemoveRunnable(RecentActivity activity, int position, int secondPosition) {
        this.activity = activity;
        this.position = position;
        this.secondPosition = secondPosition;
    }

    @Override
    public void run() {
        // With filteredItems, position indexes filteredItems and secondPosition indexes items;
        // otherwise position indexes items. Out-of-range indices are skipped, but progress still
        // advances.
        if (activity.adapter.filteredItems != null) {
            if (activity.adapter.filteredItems.size() > 0 && position >= 0 && position < activity.adapter.filteredItems.size()) {
                activity.adapter.filteredItems.remove(position);
            }
            if (activity.adapter.items.size() > 0 && secondPosition >= 0 && secondPosition < activity.adapter.items.size()) {
                activity.adapter.items.remove(secondPosition);
            }
        } else if (activity.adapter.items.size() > 0 && position >= 0 && position < activity.adapter.items.size()) {
            activity.adapter.items.remove(position);
        }
        // Progress advances even when no index was valid, so the count tracks attempts, not actual
        // removals.
        ++activity.progressCount;
        activity.progressBar.setProgress(activity.progressCount);
        activity.progressPercentText.setText(activity.progressCount + "/" + String.valueOf(activity.progressBar.getMax()));
        // With max 8 and progressCount now 3, the texts read "3/8" and "37%", since 3/8 × 100 =
        // 37.5 is truncated by the int cast.
        activity.progressStatusText.setText(((int) (((float) activity.progressCount / (float) activity.progressBar.getMax()) * 100)) + "%");
    }
}
