/*
 * UI-thread step after RemoveItemsTask. It refreshes the adapter and leaves selection mode by
 * flagUnused, then shows the empty view when items is empty. Finally it asks the activity to
 * refresh its fragments and clears taskRunning.
 */
package app.actions;

import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class RemoveItemsUpdater implements Runnable {
    public final RemoveItemsTask task;

    public RemoveItemsUpdater(RemoveItemsTask RemoveItems) {
        this.task = RemoveItems;
    }

    @Override
    public final void run() {
        RemoveItemsTask RemoveItems = this.task;
        // The adapter is told about the removals first, before selection mode is left and the
        // empty view is decided.
        RemoveItems.fragment.adapter.notifyDataSetChanged();
        FolderFragment fragment = RemoveItems.fragment;
        if (fragment.adapter.flagUnused) {
            fragment.restoreToolbar(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) RemoveItems.fragment.getActivity());
        } else {
            fragment.exitSelectMode(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) RemoveItems.fragment.getActivity());
        }

        // Only items decides the empty view, not filteredItems.
        if (RemoveItems.fragment.adapter.items.size() == 0) {
            RemoveItems.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            RemoveItems.fragment.emptyView.setVisibility(View.GONE);
        }
        ((ImagesActivityNew) RemoveItems.fragment.getActivity()).refreshFragments();
        ImagesActivityNew.taskRunning = false;
    }
}
