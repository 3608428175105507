/*
 * Reaches through the finish task to its fragment, dismisses the delete progress dialog, drops the
 * reference to it and resets deletedCount to zero.
 */
package app.actions;

public final class DismissDialogTask implements Runnable {
  public final DeleteVideosFinishTask finish;

  public DismissDialogTask(DeleteVideosFinishTask finish) {
    this.finish = finish;
  }

  @Override
  public void run() {
    this.finish.task.fragment.progressDialog.dismiss();
    this.finish.task.fragment.progressDialog = null;
    this.finish.task.fragment.deletedCount = 0;
  }
}
