/*
 * Adds or removes the storage browser's pending items in the favourites table on a background
 * thread, then posts FavoriteToastTask with whether it added. It matches each pending path to the
 * adapter list. It then updates the item's flag and inserts or deletes its database row.
 */
package app.actions;

import android.view.MenuItem;

import app.model.FileItem2;

public final class SdCardFavoriteToggleTask implements Runnable {
   public final StorageBrowserFragment fragment;
   public final MenuItem item;

   public SdCardFavoriteToggleTask(StorageBrowserFragment fragment, MenuItem item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void run() {
      boolean added = false;
      fragment.isBusy = true;
      // 2131951644 is the same string id DocumentMenuTask sets as the add title; any other title
      // removes.
      if (item.getTitle().toString().equals(fragment.getString(2131951644))) {
         added = true;

         for (int i = 0; i < fragment.pendingItems.size(); ++i) {
            // Already-stored paths are skipped, so adding twice leaves one row.
            if (fragment.dataBase.favFileDao().getByPath(fragment.pendingItems.get(i).filePath) == null) {
               for (int j = 0; j < fragment.fileAdapter.getItemCount(); ++j) {
                  if (fragment.fileAdapter.items.get(j).filePath.equals(fragment.pendingItems.get(i).filePath)) {
                     FileItem2 fileItem = fragment.fileAdapter.items.get(j);
                     fileItem.isFileFav = true;
                     // Only newly added favourites get a timestamp, taken as current epoch
                     // milliseconds when the row is inserted.
                     fileItem.addedTime = System.currentTimeMillis();
                     fragment.dataBase.favFileDao().insertAll(fileItem);
                     break;
                  }
               }
            }
         }
      } else {
         for (int i = 0; i < fragment.pendingItems.size(); ++i) {
            if (fragment.dataBase.favFileDao().getByPath(fragment.pendingItems.get(i).filePath) != null) {
               for (int j = 0; j < fragment.fileAdapter.getItemCount(); ++j) {
                  if (fragment.fileAdapter.items.get(j).filePath.equals(fragment.pendingItems.get(i).filePath)) {
                     fragment.fileAdapter.items.get(j).isFileFav = false;
                     // The row is looked up by path again and deleted, while the adapter item only
                     // loses its flag.
                     fragment.dataBase.favFileDao().delete(fragment.dataBase.favFileDao().getByPath(fragment.pendingItems.get(i).filePath));
                     break;
                  }
               }
            }
         }
      }

      if (fragment.getActivity() != null) {
         fragment.getActivity().runOnUiThread(new FavoriteToastTask(this, added));
      }

   }
}
