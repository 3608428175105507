package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * Dismiss listener of the recent screen's progress dialog: releases the screen's guard.
 */
public final class ProgressDialogDismissListener implements DialogInterface.OnDismissListener {
    public final RecentActivity activity;

    public ProgressDialogDismissListener(RecentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isActionInProgress = false;
    }
}
