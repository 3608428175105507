package fileexplorer.files.filemanager.tool;


/**
 * The archives screen's twin of the APK screen's ItemUpdateRunnable.
 * One file went to the recycle bin: its row leaves the lists (pos in the shown list, pos1 its
 * index in items during a search, else -1) and the progress counts it, as deleteFile does.
 */
public final class ZipItemUpdateRunnable implements Runnable {
    public final ZipActivity activity;
    public final int pos;
    public final int pos1;

    public ZipItemUpdateRunnable(ZipActivity activity, int pos, int pos1) {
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
        activity.progressValue++;
        activity.deleteProgressBar.setProgress(activity.progressValue);
        activity.totalText.setText(activity.progressValue + "/" + activity.deleteProgressBar.getMax());
        int val = (int) ((((float) activity.progressValue) / activity.deleteProgressBar.getMax()) * 100);
        activity.percentText.setText(val + "%");
    }
}
