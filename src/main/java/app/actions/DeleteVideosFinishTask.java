/*
 * Closes a video delete on the UI thread. It leaves selection mode, shows the empty view when no
 * items remain, schedules the dialog's dismissal a second later and clears
 * VideosActivityNew.isLoading.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

public final class DeleteVideosFinishTask implements Runnable {
  public final DeleteSelectedVideosTask task;

  public DeleteVideosFinishTask(DeleteSelectedVideosTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    // The flag picks the exit that brings the search bar back instead of the default toolbar.
    if (this.task.fragment.adapter.flagUnused) {
      this.task.fragment.exitSelectionModeShowingSearch(((VideosActivityNew) this.task.fragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
    } else {
      this.task.fragment.exitSelectionMode(((VideosActivityNew) this.task.fragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
    }

    if (this.task.fragment.adapter.items.size() == 0) {
      this.task.fragment.emptyView.setVisibility(View.VISIBLE);
    } else {
      this.task.fragment.emptyView.setVisibility(View.GONE);
    }

    // Dismiss dialog, reset progress
    if (this.task.fragment.progressDialog != null) {
      // The one-second delay leaves the full bar in view before DismissDialogTask closes the
      // dialog.
      new Handler().postDelayed(new DismissDialogTask(this), 1000);
    }

    // Cleared at once, before the delayed dismissal, so new actions are allowed again.
    VideosActivityNew.isLoading = false;
  }
}
