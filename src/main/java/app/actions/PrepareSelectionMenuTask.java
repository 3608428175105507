/*
 * Worker that rebuilds the fragment's selectedItems from the adapter's checks and works out the
 * popup titles, then hands them to MenuTitleUpdater on the UI thread. For one checked entry, the
 * favourite title depends on whether that path has a record. For several, s3 stays null and
 * enable_favorite is true when at least one chosen path has no record. Both busy flags are raised
 * at the start.
 */
package app.actions;

import android.text.SpannableString;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class PrepareSelectionMenuTask implements Runnable {
        public final FileBrowserFragment browser;
        public final PopupMenu menu;

        public PrepareSelectionMenuTask(FileBrowserFragment fileBrowserFragment, PopupMenu popupMenu) {
            this.browser = fileBrowserFragment;
            this.menu = popupMenu;
        }

        @Override
        public void run() {
            ApkActivityNew.taskRunning = true;
            ApkActivityNew.actionInProgress = true;
            // A new list replaces the old one, so FavoriteToggleTask later reads this snapshot
            // rather than a stale selection.
            browser.selectedItems = new ArrayList<>();
            // Titles of items 0 and 3 (rename, details) for a single selection, as the APK screen
            // twin's ApkMenuPrepareTask has them.
            SpannableString s4 = new SpannableString(browser.getString(R.string.rename));
            SpannableString s3;
            SpannableString s5 = new SpannableString(browser.getString(R.string.details));
            boolean enable_favorite = false;
            boolean isSingle = browser.adapter.isSingleSelected();
            if (isSingle) {
                // A single selection is read from items at getSelectedPosition, without filter
                // mapping.
                browser.selectedItems.add(browser.adapter.items.get(browser.adapter.getSelectedPosition()));
                if (browser.database.favFileDao().getByPath(browser.adapter.items.
                        get(browser.adapter.getSelectedPosition()).filePath) != null) {
                    s3 = new SpannableString(browser.getString(R.string.title_action_favorite_remove_single));
                } else {
                    s3 = new SpannableString(browser.getString(R.string.title_action_favorite_add));
                }
            } else {
                s3 = null;
                if (browser.adapter.filteredItems != null) {
                    for (int i = 0; i < browser.adapter.getItemCount(); i++) {
                        if (browser.adapter.filteredItems.get(i).isFileChecked) {
                            // With a filter, the checked filtered index is mapped to items. For
                            // example, filtered index 2 that shows items[7] adds items[7], so
                            // selectedItems always holds entries from items.
                            int position = browser.adapter.mapToSourceIndex(i);
                            browser.selectedItems.add(browser.adapter.items.get(position));
                            if (browser.database.favFileDao().getByPath(browser.adapter.items.get(position).filePath) == null) {
                                // One checked entry without a record is enough. For example, 3
                                // checked with 2 already favourites still gives true; 3 of 3
                                // favourites gives false.
                                enable_favorite = true;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < browser.adapter.getItemCount(); i++) {
                        if (browser.adapter.items.get(i).isFileChecked) {
                            browser.selectedItems.add(browser.adapter.items.get(i));
                            if (browser.database.favFileDao().getByPath(browser.adapter.items.get(i).filePath) == null) {
                                enable_favorite = true;
                            }
                        }
                    }
                }
            }
            boolean finalIsSingle = isSingle;
            boolean finalEnable_favorite = enable_favorite;
            if (browser.getActivity() != null) {
                // When the fragment has detached, no titles are applied.
                browser.getActivity().runOnUiThread(new MenuTitleUpdater(this,
                        finalIsSingle, menu, s4, s3, s5, finalEnable_favorite));
            }
        }
    }
