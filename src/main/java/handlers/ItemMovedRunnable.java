package handlers;

import fileexplorer.files.filemanager.tool.DownloadActivity;

/**
 * One file went to the recycle bin: its row leaves the lists (pos in the shown list, pos1 its
 * index in items during a search, else -1) and the progress counts it, as deleteFile does.
 */
public final class ItemMovedRunnable implements Runnable {
    public final DownloadActivity activity;
    public final int pos;
    public final int pos1;

    public ItemMovedRunnable(DownloadActivity activity, int pos, int pos1) {
        this.activity = activity;
        this.pos = pos;
        this.pos1 = pos1;
    }

    @Override
    public final void run() {
        if (activity.fileAdapter.filteredItems != null) {
            if (pos >= 0 && pos < activity.fileAdapter.filteredItems.size()) {
                activity.fileAdapter.filteredItems.remove(pos);
            }
            if (pos1 >= 0 && pos1 < activity.fileAdapter.items.size()) {
                activity.fileAdapter.items.remove(pos1);
            }
        } else if (pos >= 0 && pos < activity.fileAdapter.items.size()) {
            activity.fileAdapter.items.remove(pos);
        }
        activity.deletedCount++;
        activity.deleteProgressBar.setProgress(activity.deletedCount);
        activity.progressTotalText.setText(activity.deletedCount + "/" + activity.deleteProgressBar.getMax());
        int val = (int) ((((float) activity.deletedCount) / activity.deleteProgressBar.getMax()) * 100);
        activity.progressPercentText.setText(val + "%");
    }
}
