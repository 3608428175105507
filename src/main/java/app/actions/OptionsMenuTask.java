/*
 * Prepares the overflow menu off the UI thread. It rebuilds fragment.selectedItems, reads the
 * favourites table and posts OptionsMenuUpdater to set the titles and show the menu. With one item
 * selected, the favourites title depends on whether that item's path has a row. With several,
 * anyNotFavorite records whether any checked entry lacks one. Both busy flags stay set until
 * OptionsMenuUpdater clears them, or are cleared here when the fragment has no activity.
 */
package app.actions;

import android.text.SpannableString;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

import app.files.FileListAdapter3;
import app.model.FileItem2;

public final class OptionsMenuTask implements Runnable {
    public final OptionsClickListener listener;
    public final PopupMenu menu;

    public OptionsMenuTask(OptionsClickListener OptionsClick, PopupMenu popupMenu) {
        this.listener = OptionsClick;
        this.menu = popupMenu;
    }

    @Override
    public final void run() {
        ImagesActivityNew.taskRunning = true;
        ImagesActivityNew.actionInProgress = true;
        FolderFragment fragment2 = this.listener.fragment;
        // A fresh list on every opening, so ToggleSelectAllTask later acts on exactly the
        // selection seen here.
        fragment2.selectedItems = new ArrayList<>();
        // Titles for menu items 0 and 3 in the single case; the multi case rebuilds its own.
        SpannableString spannableString2 = new SpannableString(fragment2.getString(2131952211));
        SpannableString spannableString3 = new SpannableString(fragment2.getString(2131951815));
        SpannableString spannableString;
        boolean singleSelected;
        boolean anyNotFavorite;
        // spannableString becomes one of two favourites titles: one when the selected path already
        // has a row, the add title when it has none.
        if (fragment2.adapter.isSingleSelected()) {
            ArrayList<FileItem2> arrayList = fragment2.selectedItems;
            FileListAdapter3 fileListAdapter3 = fragment2.adapter;
            arrayList.add(fileListAdapter3.items.get(fileListAdapter3.getSelectedPosition()));
            if (fragment2.database.favFileDao().getByPath(fragment2.adapter.items.get(fragment2.adapter.getSelectedPosition()).filePath) != null) {
                spannableString = new SpannableString(fragment2.getString(2131952207));
            } else {
                spannableString = new SpannableString(fragment2.getString(2131951644));
            }
            singleSelected = true;
            anyNotFavorite = false;
        } else {
            anyNotFavorite = false;
            if (fragment2.adapter.filteredItems != null) {
                for (int i3 = 0; i3 < fragment2.adapter.getItemCount(); i3++) {
                    if (fragment2.adapter.filteredItems.get(i3).isFileChecked) {
                        // Positions walk the filtered list, but entries are taken from items
                        // through mapToSourceIndex, so selectedItems holds entries of items in
                        // both branches.
                        int iMapToSourceIndex = fragment2.adapter.mapToSourceIndex(i3);
                        fragment2.selectedItems.add(fragment2.adapter.items.get(iMapToSourceIndex));
                        if (fragment2.database.favFileDao().getByPath(fragment2.adapter.items.get(iMapToSourceIndex).filePath) == null) {
                            anyNotFavorite = true;
                        }
                    }
                }
            } else {
                for (int i2 = 0; i2 < fragment2.adapter.getItemCount(); i2++) {
                    if (fragment2.adapter.items.get(i2).isFileChecked) {
                        fragment2.selectedItems.add(fragment2.adapter.items.get(i2));
                        if (fragment2.database.favFileDao().getByPath(fragment2.adapter.items.get(i2).filePath) == null) {
                            anyNotFavorite = true;
                        }
                    }
                }
            }
            // The multi case leaves the favourites title null; OptionsMenuUpdater picks it from
            // anyNotFavorite.
            spannableString = null;
            singleSelected = false;
        }
        if (fragment2.getActivity() != null) {
            fragment2.getActivity().runOnUiThread(new OptionsMenuUpdater(this, singleSelected, spannableString2, spannableString, spannableString3, anyNotFavorite));
        } else {
            ImagesActivityNew.taskRunning = false;
            ImagesActivityNew.actionInProgress = false;
        }
    }
}
