/*
 * UI-thread finish for DeleteImagesTask. It resets the toolbar through one of two fragment methods
 * chosen by flagUnused, shows the empty view when no items remain, schedules DismissDeleteDialog a
 * second later and clears taskRunning.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class FinishDelete implements Runnable {

    public final DeleteImagesTask task;

    public FinishDelete(DeleteImagesTask task) {

        this.task = task;
    }

    @Override
    public final void run() {
        // Both branches cast the activity to ImagesActivityNew, so the host has to be one.
        if (task.owner.adapter.flagUnused) {
            task.owner.restoreToolbar(((ImagesActivityNew)task.owner.getActivity()).toolbar,(ImagesActivityNew)task.owner.getActivity());
        } else {
            task.owner.exitSelectMode(((ImagesActivityNew)task.owner.getActivity()).toolbar,(ImagesActivityNew)task.owner.getActivity());
        }
        if (task.owner.adapter.items.size() == 0) {
            task.owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            task.owner.emptyView.setVisibility(View.GONE);

        }
        if (task.owner.progressDialog != null) {
            new Handler().postDelayed(new DismissDeleteDialog(this), 1000);
        }
        // taskRunning is cleared at once, before the delayed dialog dismissal runs.
        ImagesActivityNew.taskRunning = false;
    }
}
