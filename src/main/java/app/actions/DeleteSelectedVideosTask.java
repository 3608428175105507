/*
 * When the video list is in selection mode, deletes the checked videos off the UI thread. It sets
 * VideosActivityNew.isLoading, collects the checked paths into the caller's list, and posts
 * DeleteVideosProgressInitTask with their count. It deletes each file through deleteFileAndUpdate,
 * passes the paths to updateAlbumsAfterDelete so the folder view follows, and posts
 * DeleteVideosFinishTask, which clears the flag.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.ArrayList;

import app.model.FileItem2;

public final class DeleteSelectedVideosTask implements Runnable {
  public final VideosFragment fragment;
  public final ArrayList selectedPaths;

  public DeleteSelectedVideosTask(VideosFragment fragment, ArrayList selectedPaths) {
    this.fragment = fragment;
    this.selectedPaths = selectedPaths;
  }

  @Override
  public void run() {
    if (this.fragment.adapter.selectionMode) {
      VideosActivityNew.isLoading = true;

      // Count selected items and collect their paths
      int selectedCount = 0;
      // The filtered list, when present, is the one on screen, so both counting and deleting read
      // from it.
      if (this.fragment.adapter.filteredItems != null) {
        for (int i = 0; i < this.fragment.adapter.filteredItems.size(); i++) {
          if (this.fragment.adapter.filteredItems.get(i).isFileChecked) {
            selectedCount++;
            selectedPaths.add(this.fragment.adapter.filteredItems.get(i).filePath);
          }
        }
      } else {
        for (int i = 0; i < this.fragment.adapter.items.size(); i++) {
          if (this.fragment.adapter.items.get(i).isFileChecked) {
            selectedCount++;
            selectedPaths.add(this.fragment.adapter.items.get(i).filePath);
          }
        }
      }

      // UI update with correct counts
      if (fragment.getActivity() != null) {
        fragment
                .getActivity()
                .runOnUiThread(
                        new DeleteVideosProgressInitTask(
                                this, selectedCount));
      }

      // Delete selected items
      if (this.fragment.adapter.filteredItems != null) {
        // Walks from the end so that each index i handed to deleteFileAndUpdate still matches its
        // row while rows after it drop out.
        for (int i = this.fragment.adapter.filteredItems.size() - 1; i >= 0; i--) {
          FileItem2 item = this.fragment.adapter.filteredItems.get(i);
          if (item.isFileChecked) {
            fragment.deleteFileAndUpdate(new File(item.filePath), i);
          }
        }
      } else {
        for (int i = this.fragment.adapter.items.size() - 1; i >= 0; i--) {
          FileItem2 item = this.fragment.adapter.items.get(i);
          if (item.isFileChecked) {
            fragment.deleteFileAndUpdate(new File(item.filePath), i);
          }
        }
      }

      // Pass the deleted paths to the activity
      VideosActivityNew activity = (VideosActivityNew) fragment.getActivity();
      // Runs on this worker thread after every deletion, with the full list of collected paths.
      if (activity != null) {
        activity.updateAlbumsAfterDelete(selectedPaths);
      }

      // Update UI list
      if (fragment.getActivity() != null) {
        fragment.getActivity().runOnUiThread(new DeleteVideosFinishTask(this));
      }
    }
  }
}
