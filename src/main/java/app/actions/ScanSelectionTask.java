/*
 * Background deletion of every checked item. It counts the checked entries, posts
 * ProgressUpdateTask with that total, deletes each checked file through deleteAndRemove and
 * finally posts ScanFinishTask. It reads filteredItems when that list exists, otherwise items.
 */
package app.actions;

import app.files.FileListAdapter3;
import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class ScanSelectionTask implements Runnable {
   public final StorageBrowserFragment fragment;

   public ScanSelectionTask(StorageBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      StorageBrowserFragment browser = fragment;
      FileListAdapter3 adapter = browser.fileAdapter;
      // Outside selection mode nothing happens and isBusy is left as it was; the flag set here is
      // cleared by ScanFinishTask.
      if (adapter.selectionMode) {
         browser.isBusy = true;
         ArrayList<FileItem2> filtered = adapter.filteredItems;
         int i = 0;
         int selectedCount;
         // Counting comes before any deletion, so the progress maximum is fixed first. For
         // example, 3 checked entries out of 10 give a total of 3 for ProgressUpdateTask.
         if (filtered != null) {
            selectedCount = 0;
            for (; i < browser.fileAdapter.filteredItems.size(); i++) {
               if (browser.fileAdapter.filteredItems.get(i).isFileChecked) {
                  selectedCount++;
               }
            }
         } else {
            selectedCount = 0;
            for (; i < browser.fileAdapter.items.size(); i++) {
               if (browser.fileAdapter.items.get(i).isFileChecked) {
                  selectedCount++;
               }
            }
         }

         if (browser.getActivity() != null) {
            browser.getActivity().runOnUiThread(new ProgressUpdateTask(this, selectedCount));
         }

         // walk backwards so removing entries keeps the remaining indices valid
         FileListAdapter3 currentAdapter = browser.fileAdapter;
         ArrayList<FileItem2> currentFiltered = currentAdapter.filteredItems;
         if (currentFiltered != null) {
            for (int index = currentFiltered.size() - 1; index >= 0; index--) {
               FileItem2 item = browser.fileAdapter.filteredItems.get(index);
               if (item.isFileChecked) {
                  // The index passed is the item's position in filteredItems, the list it was read
                  // from.
                  browser.deleteAndRemove(new File(item.filePath), index);
               }
            }
         } else {
            for (int index = currentAdapter.items.size() - 1; index >= 0; index--) {
               FileItem2 item = browser.fileAdapter.items.get(index);
               if (item.isFileChecked) {
                  // Here the index is a position in items.
                  browser.deleteAndRemove(new File(item.filePath), index);
               }
            }
         }

         // Posted only after every deleteAndRemove call has returned, so the finish step sees the
         // final list size.
         if (browser.getActivity() != null) {
            browser.getActivity().runOnUiThread(new ScanFinishTask(this));
         }
      }
   }
}
