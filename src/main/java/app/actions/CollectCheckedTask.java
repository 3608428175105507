/*
 * Gathers the paths of checked entries from the owner's file adapter, reading filteredItems when
 * it is set and items otherwise. It then hands those paths, the intent and the flag to
 * ExtrasIntentTask on the UI thread. Outside selection mode it returns early. Otherwise it sets
 * isBusy, which ExtrasIntentTask clears after starting the activity.
 */
package app.actions;

import android.content.Intent;

import app.settings.RecycleBinState;

import java.util.ArrayList;

public final class CollectCheckedTask implements Runnable {
    public final StorageBrowserFragment owner;
    public final Intent intent;
    public final boolean flag;

    public final void run() {
        // The shared selection is reset before the selection-mode check, so it is emptied even
        // when the task returns early.
        RecycleBinState.selectedPaths = new ArrayList();
        ArrayList<String> selectedPaths = new ArrayList<String>();
        StorageBrowserFragment fragment = this.owner;
        if (fragment.fileAdapter.selectionMode) {
            fragment.isBusy = true;
        } else {
            return;
        }
        if (fragment.fileAdapter.filteredItems != null) {
            for (int i = 0; i < this.owner.fileAdapter.filteredItems.size(); i++) {
                if (this.owner.fileAdapter.filteredItems.get(i).isFileChecked) {
                    selectedPaths.add(this.owner.fileAdapter.filteredItems.get(i).filePath);
                }
            }
        } else {
            for (int j = 0; j < this.owner.fileAdapter.items.size(); j++) {
                if (this.owner.fileAdapter.items.get(j).isFileChecked) {
                    selectedPaths.add(this.owner.fileAdapter.items.get(j).filePath);
                }
            }
        }

        StorageBrowserFragment fileListFragment = this.owner;
        // The intent is only started when getActivity() returns non-null.
        if (fileListFragment.getActivity() != null) {
            fileListFragment.getActivity().runOnUiThread(
                    new ExtrasIntentTask(this, selectedPaths, intent, flag));
        }
    }

    public CollectCheckedTask(StorageBrowserFragment owner, Intent intent, boolean flag) {
        this.owner = owner;
        this.intent = intent;
        this.flag = flag;
    }
}
