package app.runners;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.ImageActivity;

/** UI step after the image screen's delete (kind 2): toolbar, empty view, progress dialog, busy flag. */
public final class ActivityRunnable implements Runnable {
    public final ImageActivity activity;
    public final int kind;

    public ActivityRunnable(ImageActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Back to the search bar when the delete started in search, else to the plain list.
        if (activity.adapter.flagUnused) {
            activity.enterSearchMode();
        } else {
            activity.resetToolbarNormal();
        }
        activity.emptyView.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        // The dialog stays up for a second; the busy flag is cleared at once.
        if (activity.progressDialog != null) {
            final AlertDialog shownDialog = activity.progressDialog;
            new Handler().postDelayed(() -> {
                shownDialog.dismiss();
                if (activity.progressDialog != shownDialog) {
                    return;
                }
                activity.progressDialog = null;
                activity.deletedCount = 0;
            }, 1000);
        }
        activity.isProcessing = false;
    }
}
