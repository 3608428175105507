package app.actions;

import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Redraws the list after RemoveItemsTask. It also leaves selection mode, updates the empty view
 * and refreshes the other fragments before clearing taskRunning.
 */
public final class RemoveItemsUpdater implements Runnable {
    public final RemoveItemsTask task;

    public RemoveItemsUpdater(RemoveItemsTask RemoveItems) {
        this.task = RemoveItems;
    }

    @Override
    public final void run() {
        RemoveItemsTask RemoveItems = this.task;
        RemoveItems.fragment.adapter.notifyDataSetChanged();
        FolderFragment fragment = RemoveItems.fragment;
        if (fragment.adapter.searchMode) {
            fragment.restoreToolbar(((ImagesActivityNew) fragment.h()).toolbar, (ImagesActivityNew) RemoveItems.fragment.h());
        } else {
            fragment.exitSelectMode(((ImagesActivityNew) fragment.h()).toolbar, (ImagesActivityNew) RemoveItems.fragment.h());
        }

        if (RemoveItems.fragment.adapter.items.size() == 0) {
            RemoveItems.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            RemoveItems.fragment.emptyView.setVisibility(View.GONE);
        }
        ((ImagesActivityNew) RemoveItems.fragment.h()).refreshFragments();
        ImagesActivityNew.taskRunning = false;
    }
}
