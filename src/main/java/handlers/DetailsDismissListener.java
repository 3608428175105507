/*
 * Resets DownloadActivity's action lock whenever its details dialog is dismissed, whether by a
 * button, Back or a tap outside, so the screen responds to actions again.
 */
package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DownloadActivity;

/**
 * The details dialog closed: the screen takes actions again.
 */
public final class DetailsDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadActivity activity;

    public DetailsDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isActionLocked = false;
    }
}
