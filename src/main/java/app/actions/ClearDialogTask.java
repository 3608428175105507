/*
 * Runs after the delay set in ScanFinishTask. It dismisses the fragment's progress dialog, drops
 * the reference to it and resets copiedCount to 0 for the next delete run.
 */
package app.actions;

public final class ClearDialogTask implements Runnable {
   public final ScanFinishTask owner;

   public ClearDialogTask(ScanFinishTask owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ScanFinishTask task = owner;
      task.owner.fragment.progressDialog.dismiss();
      StorageBrowserFragment browser = task.owner.fragment;
      browser.progressDialog = null;
      browser.copiedCount = 0;
   }
}
