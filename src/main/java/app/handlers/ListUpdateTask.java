/*
 * Applies a finished background list load to the screen, touching views, so it must run on the UI
 * thread. Kind 0 takes a FetchRecentThread whose activity gets the payload as its new recent list,
 * with empty-view, menu and mode handling. Any other kind takes a LoadListThread and gives the
 * payload to its fragment's adapter. Each branch ends by clearing busy flags: kind 0 on the
 * activity, the other on the fragment and the static StorageActivity.actionsLocked.
 */
package app.handlers;

import android.view.View;


import app.actions.FileListFragment;
import app.actions.LoadListThread;
import app.files.RecentAdapter;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Kind 0 refreshes the recent list. Any other kind fills a file list fragment. (Kind 1, an
 * ExoPlayer audio-error forward merged into this class, is library code and is left out.)
 */
public final class ListUpdateTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Serializable payload;

    public ListUpdateTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                FetchRecentThread holder = (FetchRecentThread) obj;
                RecentActivity activity = holder.activity;
                activity.loadingProgressBar.setVisibility(View.GONE);
                RecentAdapter adapter = activity.adapter;
                // Clearing and then adding keeps the adapter's own list object. A null payload
                // throws in addAll after the list was already cleared.
                adapter.items.clear();
                ArrayList recentFiles = (ArrayList) payload;
                adapter.items.addAll(recentFiles);
                adapter.notifyDataSetChanged();
                // Exactly one of the list and the empty view is visible afterwards, chosen by
                // whether any items arrived.
                if (activity.adapter.items.size() == 0) {
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                } else {
                    activity.recyclerView.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                }
                // The menu may not exist yet, and then menu updates are skipped. An empty list
                // gets the empty menu state, and any other list gets the selection menu.
                if (activity.optionsMenu != null) {
                    if (activity.adapter.items.size() == 0) {
                        activity.setEmptyMenuState(activity.optionsMenu);
                    } else {
                        activity.updateSelectionMenu(activity.optionsMenu);
                    }
                }
                // Modes are left only when items arrived: search mode takes precedence, otherwise
                // selection mode ends. An empty result keeps whichever mode was active.
                if (activity.adapter.items.size() > 0) {
                    if (activity.adapter.isSearchMode) {
                        activity.exitSearchMode();
                    } else {
                        activity.exitSelectionMode();
                    }
                }
                // Both flags are cleared last, after all view updates above.
                activity.isActionInProgress = false;
                activity.isLoading = false;
                return;
            default:
                LoadListThread thread = (LoadListThread) obj;
                FileListFragment fragment = thread.fragment;
                fragment.loadingBar.setVisibility(View.GONE);
                ArrayList filteredList = (ArrayList) payload;
                fragment.adapter.replaceItems(filteredList);
                // The check reads the adapter after replaceItems, so it reflects what the adapter
                // actually holds.
                if (fragment.adapter.items.size() == 0) {
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyView.setVisibility(View.GONE);
                }
                fragment.isBusy = false;
                // This static flag is shared across screens, so clearing it here unlocks actions
                // everywhere it is read.
                StorageActivity.actionsLocked = false;
                return;
        }
    }
}
