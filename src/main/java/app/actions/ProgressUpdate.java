/*
 * Applies one deletion result: removes an entry from the fragment's adapter lists and moves a
 * progress bar and its count and percent texts forward. action 0 treats the fragment as a
 * FolderFragment with processedCount and progressDialogBar. Any other value treats it as a
 * VideosFragment with deletedCount and deleteProgress.
 */
package app.actions;

import androidx.fragment.app.Fragment;

public final class ProgressUpdate implements Runnable {

    /**
     * Cast by action inside run, so a fragment of the other type makes run throw
     * ClassCastException.
     */
    public final Fragment fragment;
    /**
     * 0 selects the FolderFragment branch; every other value selects VideosFragment.
     */
    public final int action;
    /**
     * Index into the filtered list when a filter is active, otherwise into the full list.
     */
    public final int position;
    /**
     * Index into the full list; used only while a filter is active.
     */
    public final int subPosition;

    /**
     * Argument order differs from field order: action comes last here.
     */
    public ProgressUpdate(Fragment fragment, int pos, int subPos, int action) {
        this.action = action;
        this.fragment = fragment;
        this.position = pos;
        this.subPosition = subPos;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                FolderFragment f1 = (FolderFragment) fragment;
                if (f1.adapter.filteredItems != null) {
                    // Out-of-range or stale indexes are skipped, not thrown; the counter below
                    // still advances.
                    if (f1.adapter.filteredItems.size() > 0 && position >= 0 && position < f1.adapter.filteredItems.size()) {
                        f1.adapter.filteredItems.remove(position);
                    }
                    // With a filter the entry leaves both lists, each at its own index, e.g.
                    // position 2 in filteredItems and subPosition 7 in items.
                    if (f1.adapter.items.size() > 0 && subPosition >= 0 && subPosition < f1.adapter.items.size()) {
                        f1.adapter.items.remove(subPosition);
                    }

                } else {
                    if (f1.adapter.items.size() > 0 && position >= 0 && position < f1.adapter.items.size()) {
                        f1.adapter.items.remove(position);
                    }
                }

                // Counted even when no entry was removed.
                f1.processedCount++;
                f1.progressDialogBar.setProgress(f1.processedCount);

                f1.countText.setText(String.valueOf(f1.processedCount) + "/" + f1.progressDialogBar.getMax());

                // e.g. 5 of 8 gives 5/8*100 = 62.5, shown as 62%.
                int val = (int) ((float) f1.processedCount / (float) f1.progressDialogBar.getMax() * 100f);
                f1.percentText.setText(val + "%");
                break;
            default:
                VideosFragment f2 = (VideosFragment) fragment;
                if (f2.adapter.filteredItems != null) {
                    if (f2.adapter.filteredItems.size() > 0 && position >= 0 && position < f2.adapter.filteredItems.size()) {
                        f2.adapter.filteredItems.remove(position);
                    }
                    if (f2.adapter.items.size() > 0 && subPosition >= 0 && subPosition < f2.adapter.items.size()) {
                        f2.adapter.items.remove(subPosition);
                    }
                } else {
                    if (f2.adapter.items.size() > 0 && position >= 0 && position < f2.adapter.items.size()) {
                        f2.adapter.items.remove(position);
                    }
                }
                // Same counting as case 0, on the VideosFragment's own counter and bar.
                f2.deletedCount++;
                f2.deleteProgress.setProgress(f2.deletedCount);

                f2.countText.setText(String.valueOf(f2.deletedCount) + "/" + f2.deleteProgress.getMax());

                // e.g. 1 of 3 gives 33.33, shown as 33%.
                int val2 = (int) ((float) f2.deletedCount / (float) f2.deleteProgress.getMax() * 100f);
                f2.percentText.setText(val2 + "%");
                break;
        }
    }
}
