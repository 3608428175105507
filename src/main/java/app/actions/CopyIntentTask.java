/*
 * Collects checked file paths from the owner's adapter, using filteredItems when set and items
 * otherwise. On the UI thread it publishes the activity and paths through RecycleBinState, then
 * starts the intent for a result with request code 1813. Extras carry the adapter's grid mode,
 * isCopy set to true, and src_directory holding currentPath only when hasSource is true. isBusy is
 * raised while collecting and lowered after startActivityForResult.
 */
package app.actions;

import android.content.Intent;

import app.settings.RecycleBinState;

import java.util.ArrayList;

public final class CopyIntentTask implements Runnable {
    public final StorageBrowserFragment owner;
    public final Intent intent;
    public final boolean hasSource;

    public final void run() {
        // Cleared first, so any earlier selection is gone even when the adapter is not in
        // selection mode and nothing else runs.
        RecycleBinState.selectedPaths = new ArrayList();
        ArrayList paths = new ArrayList<String>();
        StorageBrowserFragment fragment = this.owner;
        if (fragment.fileAdapter.selectionMode) {

            fragment.isBusy = true;


            if (fragment.fileAdapter.filteredItems != null) {
                for (int i = 0; i < this.owner.fileAdapter.filteredItems.size(); i++) {
                    if (this.owner.fileAdapter.filteredItems.get(i).isFileChecked) {
                        paths.add(this.owner.fileAdapter.filteredItems.get(i).filePath);
                    }
                }
            } else {
                for (int j = 0; j < this.owner.fileAdapter.items.size(); j++) {
                    if (this.owner.fileAdapter.items.get(j).isFileChecked) {
                        paths.add(this.owner.fileAdapter.items.get(j).filePath);
                    }
                }
            }

            // If the fragment has no activity, the intent is never started and isBusy remains
            // true.
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        RecycleBinState.secondFragment = null;
                        // The fragment and paths are published before startActivityForResult starts the intent.
                        RecycleBinState.secondFragment = owner.getActivity();
                        RecycleBinState.selectedPaths = paths;
                        intent.putExtra("is_tile", owner.fileAdapter.gridMode);
                        intent.putExtra("isCopy", true);
                        if (hasSource) {
                            intent.putExtra("src_directory", owner.currentPath);
                        }
                        owner.startActivityForResult(intent, 1813, null);
                        owner.isBusy = false;
                    }
                });
            }
        }
    }

    public CopyIntentTask(StorageBrowserFragment owner, Intent intent, boolean hasSource) {
        this.owner = owner;
        this.intent = intent;
        this.hasSource = hasSource;
    }
}
