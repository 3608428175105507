/*
 * Loads the video list on a background thread and shows it on the UI thread. Once loaded, the list
 * is swapped into the adapter, and the view shows either the list or the empty-state layout. A
 * menu state is chosen by whether the list is empty, the flagged or default view is applied when
 * items exist, and both busy flags are cleared.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;
import android.view.View;

import app.model.FileItem2;

import java.util.ArrayList;

public final class VideoLoadThread extends Thread {
  public final VideoActivity activity;

  @Override
  public final void run() {
    VideoActivity videoActivity = this.activity;
    // operationRunning stays true from here until the posted UI callback finishes.
    videoActivity.operationRunning = true;

    new ArrayList<>();
    final ArrayList<FileItem2> items;
    // API 24 and above use loadVideos, while older versions fall back to loadVideosLegacy.
    if (Build.VERSION.SDK_INT >= 24) {
      items = videoActivity.loadVideos(videoActivity.getApplicationContext());
    } else {
      items = videoActivity.loadVideosLegacy(videoActivity.getApplicationContext());
    }
    videoActivity.runOnUiThread(new Runnable() {
      public final void run() {
        VideoLoadThread.this.activity.loadingBar.setVisibility(View.GONE);
        VideoLoadThread.this.activity.adapter.replaceItems(items);
        if (VideoLoadThread.this.activity.adapter.items.size() == 0) {
          VideoLoadThread.this.activity.recyclerView.setVisibility(View.GONE);
          VideoLoadThread.this.activity.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
          VideoLoadThread.this.activity.recyclerView.setVisibility(View.VISIBLE);
          VideoLoadThread.this.activity.emptyStateLayout.setVisibility(View.GONE);
        }
        // When optionsMenu is still null the menu update is skipped.
        if (VideoLoadThread.this.activity.optionsMenu != null) {
          if (VideoLoadThread.this.activity.adapter.items.size() == 0) {
            VideoActivity activity3 = VideoLoadThread.this.activity;
            activity3.updateMenuForEmpty(activity3.optionsMenu);
          } else {
            VideoActivity activity3 = VideoLoadThread.this.activity;
            activity3.updateMenuForItems(activity3.optionsMenu);
          }
        }
        // The view mode is applied only when there are items, and flagUnused chooses the flagged
        // view.
        if (VideoLoadThread.this.activity.adapter.items.size() > 0)
          if (VideoLoadThread.this.activity.adapter.flagUnused) {
            VideoLoadThread.this.activity.applyFlaggedView();
          } else {
            VideoLoadThread.this.activity.applyDefaultView();
          }
        // videoActivity is the same object as this.activity, captured before the Runnable was
        // created.
        videoActivity.actionLocked = false;
        videoActivity.operationRunning = false;
      }
    });
  }

  public VideoLoadThread(VideoActivity activity) {
    this.activity = activity;
  }
}
