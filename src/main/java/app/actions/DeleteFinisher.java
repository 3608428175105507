/*
 * Final step of DeleteSelectedImagesTask: it leaves selection mode and shows or hides the empty
 * view by the remaining item count. It then schedules DismissDeleteProgressRunnable if a progress
 * dialog exists and clears taskRunning. It updates views, so it must run on the UI thread.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class DeleteFinisher implements Runnable {
    public final DeleteSelectedImagesTask task;

    public DeleteFinisher(DeleteSelectedImagesTask DeleteSelected) {
        this.task = DeleteSelected;
    }

    @Override
    public final void run() {
        DeleteSelectedImagesTask DeleteSelected = this.task;
        FolderFragment fragment = DeleteSelected.fragment;
        // flagUnused picks restoreToolbar, which brings the search input back, instead of
        // exitSelectMode, which shows the main menu.
        if (fragment.adapter.flagUnused) {
            fragment.restoreToolbar(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) DeleteSelected.fragment.getActivity());
        } else {
            fragment.exitSelectMode(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) DeleteSelected.fragment.getActivity());
        }

        if (DeleteSelected.fragment.adapter.items.size() == 0) {
            DeleteSelected.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            DeleteSelected.fragment.emptyView.setVisibility(View.GONE);
        }
        if (DeleteSelected.fragment.progressDialog != null) {
            // The Handler is bound to the looper of the thread running this, so the runnable is
            // executed there about 1000 ms later, leaving the final count on screen for that time.
            new Handler().postDelayed(new DismissDeleteProgressRunnable(this), 1000L);
        }
        ImagesActivityNew.taskRunning = false;
    }
}
