/*
 * Loads the recycle-bin list on a background thread and then shows it. Every record from the
 * activity's database DAO is checked against its file under the recycle-bin directory. Records
 * whose file exists and passes the hidden-file and removable-storage filters are kept for display,
 * and records whose file is gone are deleted from the database. The kept list is posted to the UI
 * thread, which swaps it into the adapter, switches between the list and the empty-state views,
 * picks a menu state, and clears the activity's busy flags. operationRunning is set first, so the
 * activity counts as busy until that UI callback has run.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;
import android.view.View;

import app.settings.RecycleBinState;
import app.storage.StorageUtils;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RecycleLoadThread extends Thread {
  public final RecycleActivity activity;

  @Override
  public final void run() {
    RecycleActivity recycleActivity = this.activity;
    // The storage checks run once before the loop, and every item's skip test reuses hasRemovable
    // and removablePath.
    final boolean hasRemovable = StorageUtils.hasRemovableStorage(recycleActivity);
    recycleActivity.operationRunning = true;

    String removablePath = StorageUtils.getRemovableStoragePath(recycleActivity);

    final ArrayList<FileItem2> presentItems = new ArrayList<>();
    ArrayList<FileItem2> missingItems = new ArrayList<>();
    new ArrayList<>();

    List<FileItem2> allItems = this.activity.database.favFileDao().getAll();
    for (int i = 0; i < allItems.size(); i++) {
      String path = allItems.get(i).filePath;
      String dir = allItems.get(i).deleteId;

      // Location of the deleted item inside the recycle bin
      String oldPath = RecycleBinState.recycleBinDir + dir + path;
      // Records without a deleteId are passed over completely: they are neither shown nor removed
      // from the database.
      if ((allItems.get(i)).deleteId == null)
        continue;

      File file = new File(oldPath);
      // Only existing files can be shown; a record whose file no longer exists goes to
      // missingItems and is purged after the loop.
      if (file.exists()) {
        (allItems.get(i)).isFileChecked = false;
        if (file.isDirectory()) {
          // Counts only direct children, and hidden ones only when the setting shows hidden files.
          // For example, a folder holding a.txt and .nomedia with hidden files off gets 1. If
          // listFiles returns null the count stays 0.
          File[] files = file.listFiles();
          int dirCount = 0;
          if (files != null)
            for (File childFile : files) {
              if (this.activity.settingsManager.isShowHiddenFile() || !childFile.isHidden())
                dirCount++;
            }
          (allItems.get(i)).subFilesCount = dirCount;
          (allItems.get(i)).subFoldersCount = 0;
          // When getByPath returns a record for this path, the same counts are also written onto
          // the object it returns.
          if (this.activity.database.favFileDao().getByPath(allItems.get(i).filePath) != null) {
            (this.activity.database.favFileDao().getByPath(allItems.get(i).filePath)).subFilesCount = dirCount;
            (this.activity.database.favFileDao().getByPath(allItems.get(i).filePath)).subFoldersCount = 0;
          }

          // On API levels below 30, with no SD card tree chosen ("default"), items on removable
          // storage are skipped. When hidden files are off, hidden items are skipped too. A
          // skipped item lands in neither list, so its record stays in the database.
          if (this.activity.settingsManager.isShowHiddenFile()) {
            if (hasRemovable && file.getAbsolutePath().contains(removablePath) && Build.VERSION.SDK_INT < 30 && this.activity.settingsManager.getSdCardTreePath().equals("default"))
              continue;
          } else if ((file.isHidden() || (hasRemovable && file.getAbsolutePath().contains(removablePath) && Build.VERSION.SDK_INT < 30 && this.activity.settingsManager.getSdCardTreePath().equals("default")))) {
            continue;
          }

        } else if (this.activity.settingsManager.isShowHiddenFile()) {
          // Plain files go through the same removable-storage and hidden-file filter that folders
          // do.
          if (hasRemovable && file.getAbsolutePath().contains(removablePath) && Build.VERSION.SDK_INT < 30 && this.activity.settingsManager.getSdCardTreePath().equals("default"))
            continue;
        } else if ((file.isHidden() || (hasRemovable && file.getAbsolutePath().contains(removablePath) && Build.VERSION.SDK_INT < 30 && this.activity.settingsManager.getSdCardTreePath().equals("default")))) {
          continue;
        }

        presentItems.add(allItems.get(i));
        continue;
      }
      missingItems.add(allItems.get(i));
    }
    // Only records whose file is missing are deleted; records that were skipped by the filters
    // survive.
    this.activity.database.favFileDao().deleteAll(missingItems);
    // The views may only be touched on the UI thread, so the result is posted there. presentItems
    // is final so the Runnable can capture it.
    this.activity.runOnUiThread(new Runnable() {
      public final void run() {
        RecycleLoadThread.this.activity.loadingBar.setVisibility(View.GONE);
        RecycleLoadThread.this.activity.adapter.replaceItems(presentItems);
        // An empty result hides both the list and the text view and shows the empty-state layout
        // instead.
        if (RecycleLoadThread.this.activity.adapter.items.size() == 0) {
          RecycleLoadThread.this.activity.emptyStateText.setVisibility(View.GONE);
          RecycleLoadThread.this.activity.recyclerView.setVisibility(View.GONE);
          RecycleLoadThread.this.activity.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
          RecycleLoadThread.this.activity.emptyStateText.setVisibility(View.VISIBLE);
          RecycleLoadThread.this.activity.recyclerView.setVisibility(View.VISIBLE);
          RecycleLoadThread.this.activity.emptyStateLayout.setVisibility(View.GONE);
        }
        // optionsMenu is null until the menu exists, and in that case the menu update is simply
        // skipped.
        if (RecycleLoadThread.this.activity.optionsMenu != null) {
          if (RecycleLoadThread.this.activity.adapter.items.size() == 0) {
            RecycleActivity activity3 = RecycleLoadThread.this.activity;
            activity3.updateMenuSingleSelection(activity3.optionsMenu);
          } else {
            RecycleActivity activity3 = RecycleLoadThread.this.activity;
            activity3.updateMenuSelecting(activity3.optionsMenu);
          }
        }
        // Both flags are cleared only here, after the adapter and views are updated, so no new
        // action starts in the middle of a load.
        RecycleLoadThread.this.activity.actionLocked = false;
        RecycleLoadThread.this.activity.operationRunning = false;
      }
    });
  }

  public RecycleLoadThread(RecycleActivity activity) {
    this.activity = activity;
  }
}
