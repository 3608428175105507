/*
 * Background step before a delete confirmation. It marks the fragment busy, locks SdCardActivity
 * actions and checks whether any checked item's path contains the removable-storage path. It
 * counts the checked items and passes both results to SelectionCountUiTask on the UI thread. Both
 * passes read filteredItems when it exists, otherwise items.
 */
package app.actions;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class SelectionCheckTask implements Runnable {
   public final ScanClickListener owner;

   public SelectionCheckTask(ScanClickListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ScanClickListener listener = owner;
      StorageBrowserFragment browser = listener.fragment;
      boolean inRemovable = true;
      browser.isBusy = true;
      SdCardActivity.actionsLocked = true;
      // Without removable storage, the search below is skipped and control falls through to set
      // inRemovable to false.
      boolean hasSdCard = StorageUtils.hasRemovableStorage(browser.getActivity());
      int i = 0;
      // inRemovable stays true only if a selected item lies on the SD card
      check: {
         if (hasSdCard) {
            String sdCardPath = StorageUtils.getRemovableStoragePath(listener.fragment.getActivity());
            if (listener.fragment.fileAdapter.filteredItems != null) {
               for (int j = 0; j < listener.fragment.fileAdapter.filteredItems.size(); j++) {
                  // contains is a substring test, so a path holding sdCardPath anywhere matches,
                  // not only a path that starts with it.
                  if (listener.fragment.fileAdapter.filteredItems.get(j).isFileChecked && listener.fragment.fileAdapter.filteredItems.get(j).filePath.contains(sdCardPath)) {
                     break check;
                  }
               }
            } else {
               for (int j = 0; j < listener.fragment.fileAdapter.items.size(); j++) {
                  if (listener.fragment.fileAdapter.items.get(j).isFileChecked && listener.fragment.fileAdapter.items.get(j).filePath.contains(sdCardPath)) {
                     break check;
                  }
               }
            }
         }
         inRemovable = false;
      }

      int selectedCount;
      // i is still 0 here, because the search above used its own counter j.
      if (listener.fragment.fileAdapter.filteredItems != null) {
         selectedCount = 0;
         for (; i < listener.fragment.fileAdapter.filteredItems.size(); i++) {
            if (listener.fragment.fileAdapter.filteredItems.get(i).isFileChecked) {
               selectedCount++;
            }
         }
      } else {
         selectedCount = 0;
         for (; i < listener.fragment.fileAdapter.items.size(); i++) {
            if (listener.fragment.fileAdapter.items.get(i).isFileChecked) {
               selectedCount++;
            }
         }
      }

      // Posting needs the host activity; SelectionCountUiTask then opens the confirmation on the
      // UI thread.
      if (listener.fragment.getActivity() != null) {
         listener.fragment.getActivity().runOnUiThread(new SelectionCountUiTask(this, selectedCount, inRemovable));
      }
   }
}
