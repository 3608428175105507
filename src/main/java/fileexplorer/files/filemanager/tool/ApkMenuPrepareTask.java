/*
 * Runs on a background thread to collect the checked files into the activity's favoriteCandidates
 * list and to work out the favorite entry's wording from favFileDao lookups. The results are then
 * posted to ApkMenuTitleUpdater on the UI thread, which sets the titles and shows the popup. The
 * activity's deleting and busy flags are set here and cleared by the updater, so they cover the
 * whole build of the menu.
 */
package fileexplorer.files.filemanager.tool;

import android.text.SpannableString;
import android.widget.PopupMenu;

import java.util.ArrayList;

import app.model.FileItem2;

import app.favorites.dao.FavFileDao;

public final class ApkMenuPrepareTask implements Runnable {
    public final ApkMoreMenuClickListener clickListener;
    public final PopupMenu menu;

    public ApkMenuPrepareTask(ApkMoreMenuClickListener moreMenuClickListener, PopupMenu menu) {
        this.clickListener = moreMenuClickListener;
        this.menu = menu;

    }

    @Override
    public final void run() {
        // Both flags stay true until ApkMenuTitleUpdater resets them, after it has called show().
        clickListener.activity.deleting = true;
        clickListener.activity.busy = true;

        // A fresh list replaces the previous one on every opening, so candidates from an earlier
        // menu are dropped.
        clickListener.activity.favoriteCandidates = new ArrayList<>();
        boolean addToFavorites = false;
        boolean shouldUpdateMenu;
        SpannableString favTitle = null;

        final SpannableString renameTitle = new SpannableString(clickListener.activity.getString(R.string.rename));
        final SpannableString detailsTitle = new SpannableString(clickListener.activity.getString(R.string.details));

        // With one item selected, that item alone decides the title: rem_from_favs if a favorite
        // row exists for its path, add_to_favs otherwise.
        if (clickListener.activity.adapter.isSingleSelected()) {
            clickListener.activity.favoriteCandidates.add(clickListener.activity.adapter.items.get(clickListener.activity.adapter.getSelectedPosition()));
            FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
            boolean isFavorite = favoriteDao.getByPath(clickListener.activity.adapter.items.get(clickListener.activity.adapter.getSelectedPosition()).filePath) != null;
            shouldUpdateMenu = true;
            if (isFavorite) {
                favTitle = new SpannableString(clickListener.activity.getString(R.string.rem_from_favs));
            } else {
                favTitle = new SpannableString(clickListener.activity.getString(R.string.add_to_favs));
            }
        } else {
            // For multiple selection favTitle stays null; the updater builds its own favorite
            // title from addToFavorites instead.
            shouldUpdateMenu = false;
            // While a filter is active, positions below getItemCount() index filteredItems.
            // mapToSourceIndex maps each one back to items.
            if (clickListener.activity.adapter.filteredItems != null) {
                for (int uiPosition = 0; uiPosition < clickListener.activity.adapter.getItemCount(); uiPosition++) {
                    final FileItem2 item = clickListener.activity.adapter.filteredItems.get(uiPosition);
                    if (item.isFileChecked) {
                        // convert filtered position to index in the full list
                        int actualPosition = clickListener.activity.adapter.mapToSourceIndex(uiPosition);
                        clickListener.activity.favoriteCandidates.add(clickListener.activity.adapter.items.get(actualPosition));
                        FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
                        // addToFavorites turns true once any checked item has no favorite row, and
                        // stays false only if all checked items are already favorites or none is
                        // checked. Example: checked A (favorite) and B (not favorite) gives true,
                        // so the menu offers add_to_favs.
                        if (favoriteDao.getByPath(clickListener.activity.adapter.items.get(actualPosition).filePath) == null) {
                            addToFavorites = true;
                        }
                    }
                }
            } else {
                // Without a filter, positions index items directly and need no mapping.
                for (int position = 0; position < clickListener.activity.adapter.getItemCount(); position++) {
                    final FileItem2 item = clickListener.activity.adapter.items.get(position);

                    if (item.isFileChecked) {
                        clickListener.activity.favoriteCandidates.add(clickListener.activity.adapter.items.get(position));
                        FavFileDao favoriteDao = clickListener.activity.database.favFileDao();
                        if (favoriteDao.getByPath(clickListener.activity.adapter.items.get(position).filePath) == null) {
                            addToFavorites = true;
                        }
                    }
                }
            }
        }

        boolean finalAddToFavorites = addToFavorites;
        SpannableString finalFavTitle = favTitle;
        // Menu titles and show() must run on the UI thread, so the updater is posted with
        // runOnUiThread rather than being called on this thread.
        clickListener.activity.runOnUiThread(new ApkMenuTitleUpdater(this, shouldUpdateMenu, renameTitle, finalFavTitle, detailsTitle, finalAddToFavorites));
    }
}
