/*
 * Finishes a ProgressDeleteTask on the UI thread. Depending on the adapter's active flag, it
 * either restores the search toolbar or leaves selection mode. It shows the empty view when no
 * items remain and schedules DismissProgressTask one second later if a progress dialog exists.
 * actionInProgress is cleared at the end, releasing the flag set at the start of
 * ProgressDeleteTask.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class RefreshImagesTask implements Runnable {
    public final ProgressDeleteTask owner;

    public final void run() {
        if (this.owner.owner.imageAdapter.active) {
            this.owner.owner.restoreSearchToolbar(((ImagesActivityNew) this.owner.owner.getActivity()).toolbar, (ImagesActivityNew) this.owner.owner.getActivity());
        } else {
            this.owner.owner.exitSelectionMode(((ImagesActivityNew) this.owner.owner.getActivity()).toolbar, (ImagesActivityNew) this.owner.owner.getActivity());
        }
        if (this.owner.owner.imageAdapter.items.size() == 0) {
            this.owner.owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.owner.owner.emptyView.setVisibility(View.GONE);
        }
        if (this.owner.owner.progressDialog != null) {
            new Handler().postDelayed(new DismissProgressTask(this), 1000);
        }
        ImagesActivityNew.actionInProgress = false;
    }

    public RefreshImagesTask(ProgressDeleteTask owner) {
        this.owner = owner;
    }
}
