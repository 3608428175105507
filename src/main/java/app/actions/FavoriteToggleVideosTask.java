/*
 * Adds or removes the videos selection in the favourites table on a background thread, then posts
 * FavoriteDoneTask with the chosen direction. The clicked menu item's title decides the direction.
 * For each selected path, the matching adapter item's flag is changed and its database row is
 * inserted or deleted.
 */
package app.actions;

import android.view.MenuItem;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import app.model.FileItem2;

public final class FavoriteToggleVideosTask implements Runnable {
  public final VideosFragment fragment;
  public final MenuItem item;

  public FavoriteToggleVideosTask(VideosFragment fragment, MenuItem item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void run() {
    VideosActivityNew.isLoading = true;
    boolean movingToFavorite = false;

    // Only a title equal to the add-to-favourites string adds; any other title removes.
    if (item.getTitle().toString().equals(fragment.getString(R.string.popup_file_add_to_fav))) {
      // Add to database
      for (int i = 0; i < fragment.selectedItems.size(); i++) {
        // Paths already in the table are skipped, so repeated adds insert no duplicate rows.
        if (fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i).filePath) == null) {
          // The selected item is matched to the adapter list by path, stopping at the first hit. A
          // selected path with no adapter entry changes nothing.
          for (int j = 0; j < fragment.adapter.getItemCount(); j++) {
            if (fragment.adapter.items.get(j).filePath.equals(fragment.selectedItems.get(i).filePath)) {
              FileItem2 tempFile = fragment.adapter.items.get(j);
              tempFile.isFileFav = true;
              fragment.database.favFileDao().insertAll(tempFile);
              break;
            }
          }
        }
      }
      movingToFavorite = true;
    } else {
      // Remove from database
      for (int i = 0; i < fragment.selectedItems.size(); i++) {
        if (fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i).filePath) != null) {
          for (int j = 0; j < fragment.adapter.getItemCount(); j++) {
            if (fragment.adapter.items.get(j).filePath.equals(fragment.selectedItems.get(i).filePath)) {
              FileItem2 tempFile = fragment.adapter.items.get(j);
              tempFile.isFileFav = false;
              // The row to delete is fetched again by path instead of deleting the adapter item
              // itself.
              fragment.database.favFileDao().delete(fragment.database.favFileDao().getByPath(fragment.selectedItems.get(i).filePath));
              break;
            }
          }
        }
      }
      movingToFavorite = false;
    }

    // Now update UI
    if (fragment.getActivity() != null) {
      fragment
          .getActivity()
          .runOnUiThread(
              new FavoriteDoneTask(
                  this, movingToFavorite));
    }
  }
}
