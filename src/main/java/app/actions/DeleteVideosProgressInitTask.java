/*
 * Prepares the video page's delete progress on the UI thread: its maximum, current value,
 * "done/max" text and percentage.
 */
package app.actions;

import android.widget.TextView;

public final class DeleteVideosProgressInitTask implements Runnable {
  public final DeleteSelectedVideosTask task;
  public final int count;

  public DeleteVideosProgressInitTask(DeleteSelectedVideosTask task, int count) {
    this.task = task;
    this.count = count;
  }

  @Override
  public void run() {
    // The progress is taken from deletedCount, so any count already recorded shows.
    this.task.fragment.deleteProgress.setProgress(this.task.fragment.deletedCount);
    this.task.fragment.deleteProgress.setMax(this.count);
    TextView countText = this.task.fragment.countText;
    countText.setText(
            "" + this.task.fragment.deletedCount + "/" + this.task.fragment.deleteProgress.getMax());
    TextView percentText = this.task.fragment.percentText;
    // With nothing selected and nothing done, 0f/0 is NaN, which the int cast turns into 0, giving
    // "0%".
    percentText.setText((int) ((float) this.task.fragment.deletedCount / this.task.fragment.deleteProgress.getMax() * 100) + "%");
  }
}
