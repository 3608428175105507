/*
 * Finishes a bulk delete on the UI thread. It puts back the toolbar that matches the adapter's
 * flag and shows the empty-state layout when no items remain. It closes the progress dialog after
 * a one-second delay and clears DocumentActivity.isLoading at once, without waiting for that
 * delay.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.DocumentActivity;

public final class DeleteFinishTask implements Runnable {

    public final DeleteTask task;

    public DeleteFinishTask(DeleteTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        DocumentFragment fragment = task.owner;
        DocumentActivity activity = (DocumentActivity) fragment.getActivity();

        if (fragment.adapter.flagUnused) {
            fragment.showSearchBar(activity.toolbar, activity);
        } else {
            fragment.restoreDefaultToolbar(activity.toolbar, activity);
        }

        if (fragment.adapter.items.size() == 0) {
            fragment.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyStateLayout.setVisibility(View.GONE);
        }

        if (fragment.progressDialog != null) {
            final AlertDialog shownDialog = fragment.progressDialog;
            // The dialog is captured now because a new delete may replace fragment.progressDialog
            // within the second. The identity check below then clears the field and processedCount
            // only if they still belong to this run, so a newer dialog is left untouched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    shownDialog.dismiss();
                    if (fragment.progressDialog != shownDialog) {
                        return;
                    }
                    fragment.progressDialog = null;
                    fragment.processedCount = 0;
                }
            }, 1000L);
        }

        DocumentActivity.isLoading = false;
    }
}
