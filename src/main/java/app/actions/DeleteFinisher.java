package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Runs on the UI thread after the last deletion has been queued. It leaves selection mode, shows
 * the empty view if nothing is left and clears taskRunning.
 */
public final class DeleteFinisher implements Runnable {
    public final DeleteSelectedTask task;

    public DeleteFinisher(DeleteSelectedTask DeleteSelected) {
        this.task = DeleteSelected;
    }

    @Override
    public final void run() {
        DeleteSelectedTask DeleteSelected = this.task;
        FolderFragment fragment = DeleteSelected.fragment;
        if (fragment.adapter.searchMode) {
            fragment.restoreToolbar(((ImagesActivityNew) fragment.h()).toolbar, (ImagesActivityNew) DeleteSelected.fragment.h());
        } else {
            fragment.exitSelectMode(((ImagesActivityNew) fragment.h()).toolbar, (ImagesActivityNew) DeleteSelected.fragment.h());
        }

        if (DeleteSelected.fragment.adapter.items.size() == 0) {
            DeleteSelected.fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            DeleteSelected.fragment.emptyView.setVisibility(View.GONE);
        }
        if (DeleteSelected.fragment.progressDialog != null) {
            // The dialog stays up for one more second before it is dismissed.
            new Handler().postDelayed(new DismissProgressRunnable(this), 1000L);
        }
        ImagesActivityNew.taskRunning = false;
    }
}
