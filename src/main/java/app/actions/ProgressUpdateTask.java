package app.actions;

import android.widget.TextView;

/**
 * Runs on the UI thread and reads processedCount when it runs, not when it was posted.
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
      browser.progressBar.setProgress(browser.processedCount);
      task.fragment.progressBar.setMax(total);
      TextView view = task.fragment.countText;
      StringBuilder builder = new StringBuilder().append(task.fragment.processedCount).append("/");
      // appends the maximum and shows "done/max"
      com.applovin.exoplayer2.C_2.f(task.fragment.progressBar, builder, view);
      StorageBrowserFragment current = task.fragment;
      // The percentage truncates toward zero, so 3 of 8 shows 37. With a maximum of 0, 0/0 is NaN
      // and the int cast gives 0.
      androidx.activity.f.g((int) ((float) current.processedCount / current.progressBar.getMax() * 100.0F), "%", task.fragment.percentText);
   }
}
