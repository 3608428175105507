package app.actions;

import android.view.MenuItem;

import app.model.FileItem2;

/**
 * Adds or removes favourites for fragment.pendingItems, choosing by the tapped item's title.
 */
public final class FavoriteToggleTask implements Runnable {
   public final StorageBrowserFragment fragment;
   public final MenuItem item;

   public FavoriteToggleTask(StorageBrowserFragment fragment, MenuItem item) {
      this.fragment = fragment;
      this.item = item;
   }

   @Override
   public final void run() {
      boolean added = false;
      fragment.isBusy = true;
      // PopupLoadTask and PopupMenuUiTask use this same string resource when an item is not yet a
      // favourite, so this title means add.
      if (item.getTitle().toString().equals(fragment.getString(2131951644))) {
         added = true;

         // Paths already stored are skipped, and so is a pending path with no matching entry in
         // items.
         for (int i = 0; i < fragment.pendingItems.size(); ++i) {
            if (fragment.dataBase.favoriteDao().getByPath(fragment.pendingItems.get(i).path) == null) {
               for (int j = 0; j < fragment.fileAdapter.getItemCount(); ++j) {
                  if (fragment.fileAdapter.items.get(j).path.equals(fragment.pendingItems.get(i).path)) {
                     FileItem2 fileItem = fragment.fileAdapter.items.get(j);
                     fileItem.favorite = true;
                     fileItem.favoriteTime = System.currentTimeMillis();
                     fragment.dataBase.favoriteDao().insertAll(fileItem);
                     // Only the first entry with a matching path is updated.
                     break;
                  }
               }
            }
         }
      } else {
         for (int i = 0; i < fragment.pendingItems.size(); ++i) {
            if (fragment.dataBase.favoriteDao().getByPath(fragment.pendingItems.get(i).path) != null) {
               for (int j = 0; j < fragment.fileAdapter.getItemCount(); ++j) {
                  if (fragment.fileAdapter.items.get(j).path.equals(fragment.pendingItems.get(i).path)) {
                     fragment.fileAdapter.items.get(j).favorite = false;
                     // The row is looked up again so that the stored entry itself is passed to
                     // delete.
                     fragment.dataBase.favoriteDao().delete(fragment.dataBase.favoriteDao().getByPath(fragment.pendingItems.get(i).path));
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
