/*
 * Deletes the checked items on the video screen, but only while the adapter is in selection mode;
 * otherwise it does nothing. It first counts the checked items and posts that count as the
 * progress bar's maximum, along with the current deletedCount and the progress texts. It then
 * walks the same list from the end, records each checked path in deletedPaths and calls
 * VideoActivity.deleteItem on it. Finally it posts DeleteFinishedRunnable.
 */
package fileexplorer.files.filemanager.tool;

import android.widget.TextView;

import callbacks.DeleteFinishedRunnable;

import app.util.StringConcat;

import app.model.FileItem2;

import java.io.File;

public final class SelectionCountUpdater implements Runnable {
  public SelectionCountUpdater(VideoActivity activity) {
    this.activity = activity;
  }

  public final VideoActivity activity;

  @Override
  public final void run() {
    if (this.activity.adapter.selectionMode) {
      VideoActivity videoActivity = this.activity;
      // operationRunning is set here but is not cleared anywhere in this class.
      videoActivity.operationRunning = true;

      int count = 0;
      // When filteredItems is non-null it is used instead of items, both for counting and for
      // deleting, so both passes work on the same list.
      if (videoActivity.adapter.filteredItems != null) {
        for (int i = 0; i < this.activity.adapter.filteredItems.size(); i++) {
          if (this.activity.adapter.filteredItems.get(i).isFileChecked) {
            count++;
          }
        } 
      } else {
        for (int i = 0; i < this.activity.adapter.items.size(); i++) {
          if (this.activity.adapter.items.get(i).isFileChecked) {
            count++;
          }
        } 
      } 
      final int count2 = count;
      this.activity.runOnUiThread(new Runnable() {
            public final void run() {
              SelectionCountUpdater.this.activity.deleteProgressBar.setProgress(SelectionCountUpdater.this.activity.deletedCount);
              SelectionCountUpdater.this.activity.deleteProgressBar.setMax(count2);
              TextView view = SelectionCountUpdater.this.activity.progressCountText;
              StringBuilder builder = new StringBuilder().append(SelectionCountUpdater.this.activity.deletedCount).append("/");
              StringConcat.appendMaxAndShow(SelectionCountUpdater.this.activity.deleteProgressBar, builder, view);
              VideoActivity videoActivity3 = SelectionCountUpdater.this.activity;
              // The percentage uses float division. For example, deletedCount 3 with a maximum of
              // 12 gives 3/12*100 = 25.
              app.util.StringConcat.setProgressText((int) ((float) videoActivity3.deletedCount / videoActivity3.deleteProgressBar.getMax() * 100.0F), "%", SelectionCountUpdater.this.activity.progressPercentText);
            }
          });
      if (this.activity.adapter.filteredItems != null) {
        // Walking backwards keeps each index i that is passed to deleteItem valid, even if
        // deleteItem removes earlier-visited entries from the list.
        for (int i = this.activity.adapter.filteredItems.size() - 1; i >= 0; i--) {
          FileItem2 item = this.activity.adapter.filteredItems.get(i);
          if (item.isFileChecked) {
            this.activity.deletedPaths.add(item.filePath);
            VideoActivity.deleteItem(this.activity, item, new File(item.filePath), i);
          } 
        } 
      } else {
        for (int i = this.activity.adapter.items.size() - 1; i >= 0; i--) {
          FileItem2 item = this.activity.adapter.items.get(i);
          if (item.isFileChecked) {
            this.activity.deletedPaths.add(item.filePath);
            VideoActivity.deleteItem(this.activity, item, new File(item.filePath), i);
          } 
        } 
      }

      // The completion callback is posted only after every checked item has been processed.
      this.activity.runOnUiThread(new DeleteFinishedRunnable(this, 4));
    }
  }
}
