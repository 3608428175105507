/*
 * UI-thread step of a folder reload. It hides the loading bar, replaces the adapter contents with
 * the scanned list, toggles the empty text and clears isBusy.
 */
package app.actions;

import app.model.FileItem2;

import java.util.ArrayList;

public final class ReloadListUiTask implements Runnable {
   public final ReloadListTask owner;
   public final ArrayList<FileItem2> list;

   public ReloadListUiTask(ReloadListTask owner, ArrayList<FileItem2> list) {
      this.owner = owner;
      this.list = list;
   }

   @Override
   public final void run() {
      ReloadListTask task = owner;
      task.fragment.loadingBar.setVisibility(8);
      task.fragment.fileAdapter.replaceItems(list);
      // items is checked after replaceItems, so an empty folder shows emptyText (visibility 0,
      // VISIBLE) and any content hides it (8, GONE).
      if (task.fragment.fileAdapter.items.size() == 0) {
         task.fragment.emptyText.setVisibility(0);
      } else {
         task.fragment.emptyText.setVisibility(8);
      }

      task.fragment.isBusy = false;
   }
}
