package handlers;

/* Twin of handlers.RenameDismissListener for ApkActivity, the same step of the downloads screen's twin. */

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivity;

/**
 * The rename dialog closed: the screen takes actions again.
 */
public final class ApkRenameDismissListener implements DialogInterface.OnDismissListener {
    public final ApkActivity activity;

    public ApkRenameDismissListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.busy = false;
    }
}
