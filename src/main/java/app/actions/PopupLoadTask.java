/*
 * Background half of the file popup menu. It marks the fragment busy, locks SdCardActivity actions
 * and collects the selected FileItem2 entries into pendingItems. It queries the favourites
 * database to choose the wording of the favourite entry. The results go to PopupMenuUiTask on the
 * UI thread, which releases both flags; if the activity is already gone, the flags are released
 * here instead.
 */
package app.actions;

import android.text.SpannableString;
import android.widget.PopupMenu;

import app.favorites.dao.FavFileDao;
import app.files.FileListAdapter3;
import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;

public final class PopupLoadTask implements Runnable {
   public final MenuClickListener owner;
   public final PopupMenu menu;

   public PopupLoadTask(MenuClickListener owner, PopupMenu menu) {
      this.owner = owner;
      this.menu = menu;
   }

   @Override
   public final void run() {
      MenuClickListener listener = owner;
      StorageBrowserFragment browser = listener.fragment;
      // Both flags stay set until PopupMenuUiTask runs, or until the branch without an activity at
      // the end clears them.
      browser.isBusy = true;
      SdCardActivity.actionsLocked = true;
      // A fresh list on each run, so entries from an earlier menu never stay in pendingItems.
      browser.pendingItems = new ArrayList<>();
      SpannableString rename = new SpannableString("Rename");
      SpannableString details = new SpannableString("Details");
      SpannableString favoriteTitle;
      boolean single;
      boolean hasNonFavorite;
      // Single selection: the one selected item is queued and its path is looked up in the
      // favourites table. A match picks one string resource for the favourite entry; no match
      // picks the other.
      if (listener.fragment.fileAdapter.isSingleSelected()) {
         StorageBrowserFragment current = listener.fragment;
         ArrayList<FileItem2> pending = current.pendingItems;
         FileListAdapter3 adapter = current.fileAdapter;
         pending.add(adapter.items.get(adapter.getSelectedPosition()));
         FavFileDao dao = listener.fragment.dataBase.favFileDao();
         FileListAdapter3 selectedAdapter = listener.fragment.fileAdapter;
         if (dao.getByPath(selectedAdapter.items.get(selectedAdapter.getSelectedPosition()).filePath) != null) {
            favoriteTitle = new SpannableString(listener.fragment.getString(2131952207));
         } else {
            favoriteTitle = new SpannableString(listener.fragment.getString(2131951644));
         }
         single = true;
         hasNonFavorite = false;
      } else {
         // Multi-selection with a filter list: the loop index is a position in filteredItems.
         // mapToSourceIndex maps it back, so pendingItems and the lookup use the entry from items.
         // For example, filtered position 2 mapped to source 7 queues items.get(7).
         if (listener.fragment.fileAdapter.filteredItems != null) {
            hasNonFavorite = false;
            for (int i = 0; i < listener.fragment.fileAdapter.getItemCount(); i++) {
               if (listener.fragment.fileAdapter.filteredItems.get(i).isFileChecked) {
                  int sourceIndex = listener.fragment.fileAdapter.mapToSourceIndex(i);
                  StorageBrowserFragment current = listener.fragment;
                  current.pendingItems.add(current.fileAdapter.items.get(sourceIndex));
                  if (listener.fragment.dataBase.favFileDao().getByPath(listener.fragment.fileAdapter.items.get(sourceIndex).filePath) == null) {
                     // Set as soon as any checked item has no favourites row, so a single
                     // non-favourite among several favourites is enough to make it true.
                     hasNonFavorite = true;
                  }
               }
            }
         } else {
            // Without a filter list, loop indices point into items directly.
            hasNonFavorite = false;
            for (int i = 0; i < listener.fragment.fileAdapter.getItemCount(); i++) {
               if (listener.fragment.fileAdapter.items.get(i).isFileChecked) {
                  StorageBrowserFragment current = listener.fragment;
                  current.pendingItems.add(current.fileAdapter.items.get(i));
                  if (listener.fragment.dataBase.favFileDao().getByPath(listener.fragment.fileAdapter.items.get(i).filePath) == null) {
                     hasNonFavorite = true;
                  }
               }
            }
         }
         // No favourite title is prepared for several items; PopupMenuUiTask builds it from
         // hasNonFavorite instead.
         favoriteTitle = null;
         single = false;
      }

      // Posting needs the host activity. Without one, no menu is shown, and the flags set at the
      // start are reset here so they do not stay on.
      if (listener.fragment.getActivity() != null) {
         listener.fragment.getActivity().runOnUiThread(new PopupMenuUiTask(this, single, rename, favoriteTitle, details, hasNonFavorite));
      } else {
         browser.isBusy = false;
         SdCardActivity.actionsLocked = false;
      }

   }
}
