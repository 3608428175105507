/*
 * UI-thread step that opens the fragment's delete confirmation with the removable-storage result.
 * It passes true as the last argument only when exactly one item is checked, then clears isBusy.
 */
package app.actions;

public final class SelectionCountUiTask implements Runnable {
   public final SelectionCheckTask owner;
   public final int count;
   public final boolean inRemovable;

   public SelectionCountUiTask(SelectionCheckTask owner, int count, boolean inRemovable) {
      this.owner = owner;
      this.count = count;
      this.inRemovable = inRemovable;
   }

   @Override
   public final void run() {
      boolean removable = inRemovable;
      SelectionCheckTask task = owner;
      // A count of 0 takes the same branch as 2 or more, passing false.
      if (count == 1) {
         StorageBrowserFragment browser = task.owner.fragment;
         browser.showDeleteConfirm(removable, browser.getActivity(), true);
      } else {
         StorageBrowserFragment browser = task.owner.fragment;
         browser.showDeleteConfirm(removable, browser.getActivity(), false);
      }

      task.owner.fragment.isBusy = false;
   }
}
