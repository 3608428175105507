/*
 * Loads the archive list on a background thread and shows it on the UI thread. Once loaded, the
 * list is swapped into the adapter, and the view shows either the list or the empty-state layout.
 * The settings menu is set when the list is empty and the normal menu otherwise, the flagged or
 * default view is applied when items exist, and both busy flags are cleared.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;
import android.view.View;

import app.model.FileItem2;

import java.util.ArrayList;

public final class ZipLoadThread extends Thread {
  public final ZipActivity activity;

  @Override
  public final void run() {
    ZipActivity zipActivity = this.activity;
    // operationRunning stays true until the posted UI callback resets it.
    zipActivity.operationRunning = true;

    new ArrayList<>();
    final ArrayList<FileItem2> items;
    // API 24 and above use loadArchives, while older versions use loadArchivesLegacy.
    if (Build.VERSION.SDK_INT >= 24) {
      items = zipActivity.loadArchives(zipActivity.getApplicationContext());
    } else {
      items = zipActivity.loadArchivesLegacy(zipActivity.getApplicationContext());
    }
    zipActivity.runOnUiThread(new Runnable() {
      public final void run() {
        ZipLoadThread.this.activity.loadingBar.setVisibility(View.GONE);
        ZipLoadThread.this.activity.adapter.replaceItems(items);
        if (ZipLoadThread.this.activity.adapter.items.size() == 0) {
          ZipLoadThread.this.activity.recyclerView.setVisibility(View.GONE);
          ZipLoadThread.this.activity.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
          ZipLoadThread.this.activity.recyclerView.setVisibility(View.VISIBLE);
          ZipLoadThread.this.activity.emptyStateLayout.setVisibility(View.GONE);
        }
        // With no options menu created yet, the menu is left untouched.
        if (ZipLoadThread.this.activity.optionsMenu != null) {
          if (ZipLoadThread.this.activity.adapter.items.size() == 0) {
            ZipActivity activity3 = ZipLoadThread.this.activity;
            activity3.setSettingsMenu(activity3.optionsMenu);
          } else {
            ZipActivity activity3 = ZipLoadThread.this.activity;
            activity3.setNormalMenu(activity3.optionsMenu);
          }
        }
        // The view mode is applied only for a non-empty list, and flagUnused selects
        // applyFlaggedView.
        if (ZipLoadThread.this.activity.adapter.items.size() > 0)
          if (ZipLoadThread.this.activity.adapter.flagUnused) {
            ZipLoadThread.this.activity.applyFlaggedView();
          } else {
            ZipLoadThread.this.activity.applyDefaultView();
          }
        // The flags are cleared last, after the adapter and menu reflect the new list.
        zipActivity.isActionLocked = false;
        zipActivity.operationRunning = false;
      }
    });
  }

  public ZipLoadThread(ZipActivity activity) {
    this.activity = activity;
  }
}
