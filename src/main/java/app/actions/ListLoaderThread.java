/*
 * Scans a folder on this thread. Then, on the given activity's UI thread, it hides the loading
 * bar, loads the results into the adapter, shows the empty text if there are none, and clears the
 * fragment's busy flag and SdCardActivity.actionsLocked.
 */
package app.actions;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;

public final class ListLoaderThread extends Thread {
    public final StorageBrowserFragment fragment;
    public final String path;
    public final Activity activity;

    public ListLoaderThread(final StorageBrowserFragment storageBrowserFragment, String str, FragmentActivity activity) {
        this.fragment = storageBrowserFragment;
        this.path = str;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Set on the worker and cleared only in the posted runnable, so it covers both the scan
        // and the adapter update.
        this.fragment.isBusy = true;
        ArrayList items = new ArrayList<>();
        items = fragment.scanFolder(path);
        final ArrayList loadedItems = items;
        final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // 8 is View.GONE.
                fragment.loadingBar.setVisibility(8);
                fragment.fileAdapter.replaceItems(loadedItems);
                // Checked after replaceItems, so it reflects the new contents. An empty folder
                // shows the empty text.
                if (fragment.fileAdapter.items.size() == 0)
                    fragment.emptyText.setVisibility(View.VISIBLE);
                else fragment.emptyText.setVisibility(View.GONE);
                fragment.isBusy = false;
                // The static SdCardActivity.actionsLocked flag is also cleared, not just the fragment's
                // own flag.
                SdCardActivity.actionsLocked = false;
            }
        };
        // Posted through the activity passed in, not fragment.getActivity(), so posting does not
        // depend on the fragment still being attached.
        ListLoaderThread.this.activity.runOnUiThread(runnable);
    }
}
