/*
 * UI-thread completion of ScanSelectionTask. It restores the toolbar that matches flagUnused and
 * sets the empty text from the items that remain. It schedules ClearDialogTask and clears isBusy.
 */
package app.actions;

import android.os.Handler;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class ScanFinishTask implements Runnable {
   public final ScanSelectionTask owner;

   public ScanFinishTask(ScanSelectionTask owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      if (owner.fragment.fileAdapter.flagUnused) {
         owner.fragment.showSearchToolbar(((SdCardActivity)owner.fragment.getActivity()).toolbar, (SdCardActivity)owner.fragment.getActivity());
      } else {
         owner.fragment.restoreNormalToolbar(((SdCardActivity)owner.fragment.getActivity()).toolbar, (SdCardActivity)owner.fragment.getActivity());
      }

      if (owner.fragment.fileAdapter.items.size() == 0) {
         owner.fragment.emptyText.setVisibility(0);
      } else {
         owner.fragment.emptyText.setVisibility(8);
      }

      // A Handler on this thread's looper runs ClearDialogTask 1000 ms later. The null check
      // matters because ClearDialogTask calls dismiss on the dialog directly.
      if (owner.fragment.progressDialog != null) {
         (new Handler()).postDelayed(new ClearDialogTask(this), 1000L);
      }

      owner.fragment.isBusy = false;
   }
}
