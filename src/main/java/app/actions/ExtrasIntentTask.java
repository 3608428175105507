/*
 * Runs on the UI thread after CollectCheckedTask has gathered checked paths. It publishes the
 * owner's activity and those paths through RecycleBinState, then starts the intent for a result
 * with request code 1814. Extras carry the grid mode, isCopy set to false, and src_directory only
 * when this task's isCopy field is true. isBusy, raised by CollectCheckedTask, is cleared last.
 */
package app.actions;

import android.content.Intent;

import app.settings.RecycleBinState;

import java.util.ArrayList;

public final class ExtrasIntentTask implements Runnable {
    public final CollectCheckedTask owner;
    public final ArrayList selectedPaths;
    public final Intent intent;
    public final boolean isCopy;

    public final void run() {
        RecycleBinState.secondFragment = null;
        StorageBrowserFragment fragment = this.owner.owner;
        RecycleBinState.secondFragment = fragment.getActivity();
        RecycleBinState.selectedPaths = this.selectedPaths;
        Intent intent = this.intent;
        intent.putExtra("is_tile", fragment.fileAdapter.gridMode);
        this.intent.putExtra("isCopy", false);
        if (this.isCopy) {
            this.intent.putExtra("src_directory", fragment.currentPath);
        }
        fragment.startActivityForResult(this.intent, 1814, null);
        fragment.isBusy = false;
    }

    public ExtrasIntentTask(CollectCheckedTask owner, ArrayList<String> selectedPaths, Intent intent, boolean isCopy) {
        this.owner = owner;
        this.selectedPaths = selectedPaths;
        this.intent = intent;
        this.isCopy = isCopy;
    }
}
