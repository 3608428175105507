package handlers;

/* Twin of handlers.ItemMovedRunnable for ApkActivity, the same step of the downloads screen's twin. */

import fileexplorer.files.filemanager.tool.ApkActivity;

/**
 * One file went to the recycle bin: its row leaves the lists (pos in the shown list, pos1 its
 * index in items during a search, else -1) and the progress counts it, as deleteFile does.
 */
public final class ItemUpdateRunnable implements Runnable {
    public final ApkActivity activity;
    public final int pos;
    public final int pos1;

    public ItemUpdateRunnable(ApkActivity activity, int pos, int pos1) {
        this.activity = activity;
        this.pos = pos;
        this.pos1 = pos1;
    }

    @Override
    public final void run() {
        if (activity.adapter.filteredItems != null) {
            if (pos >= 0 && pos < activity.adapter.filteredItems.size()) {
                activity.adapter.filteredItems.remove(pos);
            }
            if (pos1 >= 0 && pos1 < activity.adapter.items.size()) {
                activity.adapter.items.remove(pos1);
            }
        } else if (pos >= 0 && pos < activity.adapter.items.size()) {
            activity.adapter.items.remove(pos);
        }
        activity.deletedCount++;
        activity.deleteProgressBar.setProgress(activity.deletedCount);
        activity.totalText.setText(activity.deletedCount + "/" + activity.deleteProgressBar.getMax());
        int val = (int) ((((float) activity.deletedCount) / activity.deleteProgressBar.getMax()) * 100);
        activity.percentText.setText(val + "%");
    }
}
