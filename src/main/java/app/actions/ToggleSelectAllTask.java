/*
 * Background step for the favourites menu item. If the clicked title equals the add text, a
 * favourites row is inserted for each selectedItems path that lacks one. Otherwise the row of each
 * path that has one is deleted. In both cases isFileFav is set on the matching entry of items, and
 * ToggleSelectAllUpdater then reports which of the two happened.
 */
package app.actions;

import android.view.MenuItem;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import app.model.FileItem2;

public final class ToggleSelectAllTask implements Runnable {
    public final FolderFragment fragment;
    public final MenuItem item;

    public ToggleSelectAllTask(FolderFragment fragment, MenuItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        FolderFragment fragment = this.fragment;
        boolean z = false;
        ImagesActivityNew.taskRunning = true;
        // The choice rests on the title string set by OptionsMenuUpdater, so both must use the
        // same string resource.
        if (this.item.getTitle().toString().equals(fragment.getString(2131951644))) {
            z = true;
            for (int i = 0; i < fragment.selectedItems.size(); i++) {
                if (fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i).filePath) == null) {
                    // Matching walks getItemCount() positions of items and stops at the first
                    // equal path; a selected path without a match gets no row.
                    for (int i2 = 0; i2 < fragment.adapter.getItemCount(); i2++) {
                        if (fragment.adapter.items.get(i2).filePath.equals(fragment.selectedItems.get(i).filePath)) {
                            FileItem2 fileItem = fragment.adapter.items.get(i2);
                            fileItem.isFileFav = true;
                            fragment.database.favFileDao().insertAll(fileItem);
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i3 = 0; i3 < fragment.selectedItems.size(); i3++) {
                if (fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i3).filePath) != null) {
                    for (int i4 = 0; i4 < fragment.adapter.getItemCount(); i4++) {
                        if (fragment.adapter.items.get(i4).filePath.equals(fragment.selectedItems.get(i3).filePath)) {
                            fragment.adapter.items.get(i4).isFileFav = false;
                            // The row is looked up again by path so that the delete receives the
                            // stored entity.
                            fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i3).filePath));
                            break;
                        }
                    }
                }
            }
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ToggleSelectAllUpdater(this, z));
        }
    }
}
