package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivity;

/** ApkActivity's delete dialog closed: its buttons work again (twin of DeleteDialogDismissListener). */
public final class ApkDeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    public final ApkActivity activity;

    public ApkDeleteDialogDismissListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.busy = false;
    }
}
