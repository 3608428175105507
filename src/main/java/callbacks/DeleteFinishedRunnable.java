/*
 * Finishes a delete on the video folder screen, reaching the VideoActivity through the
 * SelectionCountUpdater target. The view and menu are refreshed at once, while the dialog cleanup
 * waits a second on the main looper, and kinds other than 4 do nothing.
 */
package callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.SelectionCountUpdater;
import fileexplorer.files.filemanager.tool.VideoActivity;

/**
 * UI step after a delete of selected rows. Kind 4: the videos of a folder (SelectionCountUpdater):
 * the screen leaves selection, shows the empty view if nothing is left, the progress dialog closes
 * a second later, and actions may run again.
 */
public final class DeleteFinishedRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public DeleteFinishedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                final VideoActivity activity = ((SelectionCountUpdater) target).activity;
                // The adapter's flagUnused picks which of the two view setups is applied.
                if (activity.adapter.flagUnused) {
                    activity.applyFlaggedView();
                } else {
                    activity.applyDefaultView();
                }
                boolean empty = activity.adapter.items.size() == 0;
                activity.emptyStateLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
                // If no menu has been stored yet, only the empty view is updated.
                if (activity.optionsMenu != null) {
                    if (empty) {
                        activity.updateMenuForEmpty(activity.optionsMenu);
                    } else {
                        activity.updateMenuForItems(activity.optionsMenu);
                    }
                }
                if (activity.progressDialog != null) {
                    // Captures the dialog shown now, so the delayed callback closes this one even
                    // if the field changes within the second.
                    final AlertDialog shownDialog = activity.progressDialog;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        shownDialog.dismiss();
                        // If a newer dialog replaced the field meanwhile, that field and
                        // deletedCount are left to the newer operation.
                        if (activity.progressDialog != shownDialog) {
                            return;
                        }
                        activity.progressDialog = null;
                        activity.deletedCount = 0;
                    }, 1000);
                }
                // Cleared right away, not after the delay, so a new operation may start while the
                // old dialog is still closing.
                activity.operationRunning = false;
                activity.taskStarted = false;
                return;
            }
            default:
                return;
        }
    }
}
