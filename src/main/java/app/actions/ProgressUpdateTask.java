package app.actions;

import app.util.StringConcat;
import android.widget.TextView;

/**
 * Runs on the UI thread and reads copiedCount when it runs, not when it was posted.
 */
public final class ProgressUpdateTask implements Runnable {
   public final ScanSelectionTask owner;
   public final int total;

   public ProgressUpdateTask(ScanSelectionTask owner, int total) {
      this.owner = owner;
      this.total = total;
   }

   @Override
   public final void run() {
      ScanSelectionTask task = owner;
      StorageBrowserFragment browser = task.fragment;
      browser.progressBar.setProgress(browser.copiedCount);
      task.fragment.progressBar.setMax(total);
      TextView view = task.fragment.progressText;
      StringBuilder builder = new StringBuilder().append(task.fragment.copiedCount).append("/");
      // appends the maximum and shows "done/max"
      StringConcat.appendMaxAndShow(task.fragment.progressBar, builder, view);
      StorageBrowserFragment current = task.fragment;
      // The percentage truncates toward zero, so 3 of 8 shows 37. With a maximum of 0, 0/0 is NaN
      // and the int cast gives 0.
      StringConcat.setProgressText((int) ((float) current.copiedCount / current.progressBar.getMax() * 100.0F), "%", task.fragment.percentText);
   }
}
