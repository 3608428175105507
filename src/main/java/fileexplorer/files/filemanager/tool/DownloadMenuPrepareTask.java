/*
 * Runs on a background thread to collect the checked files into the download screen's
 * selectedFiles list and to work out the favorite entry's wording from favFileDao lookups. The
 * results are then posted to DownloadMenuTitleUpdater on the UI thread, which sets the titles and
 * shows the popup. The activity's isProcessing and isActionLocked flags are set here and cleared
 * by the updater after show(), so they stay set while the menu is built.
 */
package fileexplorer.files.filemanager.tool;

import android.text.SpannableString;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.model.FileItem2;

import app.favorites.dao.FavFileDao;

public final class DownloadMenuPrepareTask implements Runnable {
    public final DownloadMoreMenuClickListener clickListener;
    public final PopupMenu menu;

    public DownloadMenuPrepareTask(DownloadMoreMenuClickListener moreMenuClickListener, PopupMenu menu) {
        this.clickListener = moreMenuClickListener;
        this.menu = menu;
    }

    @Override
    public final void run() {
        // Both flags stay true until DownloadMenuTitleUpdater resets them, after it has shown the
        // menu.
        clickListener.activity.isProcessing = true;
        clickListener.activity.isActionLocked = true;

        // A new list on every opening, so files selected for an earlier menu do not carry over.
        clickListener.activity.selectedFiles = new ArrayList<>();
        boolean addToFavorites = false;
        boolean shouldUpdateMenu;
        SpannableString favTitle = null;
        final SpannableString renameTitle = new SpannableString(clickListener.activity.getString(R.string.rename));
        final SpannableString detailsTitle = new SpannableString(clickListener.activity.getString(R.string.details));
        if (clickListener.activity.fileAdapter.isSingleSelected()) {
            // one item selected
            clickListener.activity.selectedFiles.add(clickListener.activity.fileAdapter.items.get(clickListener.activity.fileAdapter.getSelectedPosition()));
            FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
            // The single item's favorite row decides the title: rem_from_favs if a row exists for
            // its path, add_to_favs if none does.
            boolean isFavorite = favoriteDao.getByPath(clickListener.activity.fileAdapter.items.get(clickListener.activity.fileAdapter.getSelectedPosition()).filePath) != null;
            shouldUpdateMenu = true;
            if (isFavorite) {
                favTitle = new SpannableString(clickListener.activity.getString(R.string.rem_from_favs));
            } else {
                favTitle = new SpannableString(clickListener.activity.getString(R.string.add_to_favs));
            }
        } else {
            // favTitle stays null for multiple selection; the updater builds that title from
            // addToFavorites instead.
            shouldUpdateMenu = false;
            // Positions below getItemCount() index filteredItems here; mapToSourceIndex maps each one
            // back to items.
            if (clickListener.activity.fileAdapter.filteredItems != null) {
                //We have a filter on the list
                for (int uiPosition = 0; uiPosition < clickListener.activity.fileAdapter.getItemCount(); uiPosition++) {
                    // access items from filteredItems rather than from items
                    final FileItem2 item = clickListener.activity.fileAdapter.filteredItems.get(uiPosition);
                    if (item.isFileChecked) {
                        // convert filtered position to index in the full list
                        int actualPosition = clickListener.activity.fileAdapter.mapToSourceIndex(uiPosition);
                        clickListener.activity.selectedFiles.add(clickListener.activity.fileAdapter.items.get(actualPosition));
                        FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
                        // One checked file without a favorite row is enough to set addToFavorites.
                        // Example: three checked files, two already favorites and one not, gives
                        // true and the add_to_favs title; all three favorites gives false.
                        if (favoriteDao.getByPath(clickListener.activity.fileAdapter.items.get(actualPosition).filePath) == null) {
                            addToFavorites = true;
                        }
                    }
                }
            } else {
                // With no filter active, positions index items directly and need no mapping.
                for (int position = 0; position < clickListener.activity.fileAdapter.getItemCount(); position++) {
                    final FileItem2 item = clickListener.activity.fileAdapter.items.get(position);

                    if (item.isFileChecked) {

                        clickListener.activity.selectedFiles.add(clickListener.activity.fileAdapter.items.get(position));
                        FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
                        if (favoriteDao.getByPath(clickListener.activity.fileAdapter.items.get(position).filePath) == null) {
                            addToFavorites = true;
                        }
                    }
                }
            }
        }

        boolean finalAddToFavorites = addToFavorites;
        SpannableString finalFavTitle = favTitle;
        // Titles must be set and the menu shown on the UI thread, so this work is posted with
        // runOnUiThread instead of done on the background thread.
        clickListener.activity.runOnUiThread(new DownloadMenuTitleUpdater(this, shouldUpdateMenu, renameTitle, finalFavTitle, detailsTitle, finalAddToFavorites));

    }
}
