package handlers;

/* Twin of handlers.DetailsDismissListener for ApkActivity, the same step of the downloads screen's twin. */

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivity;

/**
 * The details dialog closed: the screen takes actions again.
 */
public final class ApkDetailsDismissListener implements DialogInterface.OnDismissListener {
    public final ApkActivity activity;

    public ApkDetailsDismissListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.busy = false;
    }
}
