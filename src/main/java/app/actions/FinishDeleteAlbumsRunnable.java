/*
 * Runs on the UI thread after DeleteSelectedAlbumsTask. It restores the toolbar for search or
 * selection mode and toggles the empty view by item count. It clears ImagesActivityNew.taskRunning
 * and closes any progress dialog one second later.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public class FinishDeleteAlbumsRunnable implements Runnable {
    public final DeleteSelectedAlbumsTask task;

    public FinishDeleteAlbumsRunnable(DeleteSelectedAlbumsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = task.fragment;
        if (fragment.imageAdapter.active) {
            fragment.restoreSearchToolbar(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) fragment.getActivity());
        } else {
            fragment.exitSelectionMode(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) fragment.getActivity());
        }
        if (fragment.imageAdapter.items.size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
        if (null != fragment.progressDialog) {
            // A Handler built with no looper uses the current thread's looper, so the dismissal
            // runs on the UI thread after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new DismissProgressDialogRunnable(this), 1000);
        }
        // The running flag is cleared at once, without waiting for the delayed dismissal.
        ImagesActivityNew.taskRunning = false;
    }
}
