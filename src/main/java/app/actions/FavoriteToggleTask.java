/*
 * Worker-thread body of the favourite menu action. It picks the direction from the menu item's
 * title. For each entry in the fragment's selectedItems, it adds or removes a record through
 * favFileDao and sets isFileFav on the matching adapter item, then posts
 * FavoriteToggleDoneRunnable with the direction. selectedItems is read as PrepareSelectionMenuTask
 * last filled it.
 */
package app.actions;

import android.view.MenuItem;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

public final class FavoriteToggleTask implements Runnable {
        public final FileBrowserFragment browser;
        public final MenuItem item;

        public FavoriteToggleTask(FileBrowserFragment fileBrowserFragment, MenuItem menuItem) {
            this.browser = fileBrowserFragment;
            this.item = menuItem;
        }

        @Override
        public void run() {
            boolean added = true;
            ApkActivityNew.taskRunning = true;
            String menuTitle = item.getTitle().toString();
            // Only the exact add title adds. Any other title, such as the single-item remove
            // title, takes the remove branch.
            if (menuTitle.equals(browser.getString(R.string.title_action_favorite_add))) {
                for (int i = 0; i < browser.selectedItems.size(); i++) {
                    // Only paths with no record yet are inserted, so existing favourites and
                    // repeated selection entries add nothing.
                    if (browser.database.favFileDao()
                            .getByPath(browser.selectedItems.get(i).filePath) == null) {
                        // Looks up the selected path in adapter.items over getItemCount() entries.
                        // The first match is marked and stored, and a path missing from the list
                        // is skipped without a record.
                        for (int j = 0; j < browser.adapter.getItemCount(); j++) {
                            if ((browser.adapter.items.get(j).filePath).
                                    equals(browser.selectedItems.get(i).filePath)) {
                                FileItem2 file = browser.adapter.items.get(j);
                                file.isFileFav = true;
                                browser.database.favFileDao().insertAll(file);
                                break;
                            }
                        }
                    }
                }
            } else {
                added = false;
                for (int i = 0; i < browser.selectedItems.size(); i++) {
                    // Only paths that already have a record are removed; the rest are left as they
                    // are.
                    if (browser.database.favFileDao()
                            .getByPath(browser.selectedItems.get(i).filePath) != null) {
                        for (int j = 0; j < browser.adapter.getItemCount(); j++) {
                            if ((browser.adapter.items.get(j).filePath).
                                    equals(browser.selectedItems.get(i).filePath)) {
                                browser.adapter.items.get(j).isFileFav = false;
                                // The record is fetched again by path and the fetched row is
                                // passed to delete.
                                browser.database.favFileDao()
                                        .delete(browser.database.favFileDao()
                                                .getByPath(browser.selectedItems.get(i).filePath));
                                break;
                            }
                        }
                    }
                }
            }
            boolean isAdded = added;
            if (browser.getActivity() != null) {
                browser.getActivity().runOnUiThread(new FavoriteToggleDoneRunnable(this, isAdded));
            }
        }
    }
