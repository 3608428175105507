/*
 * Lowers DownloadActivity's action lock once the rename dialog is dismissed, including after its
 * confirm handler closes it, so other actions can start.
 */
package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DownloadActivity;

/**
 * The rename dialog closed: the screen takes actions again.
 */
public final class RenameDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadActivity activity;

    public RenameDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isActionLocked = false;
    }
}
