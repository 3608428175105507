package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Clears ApkActivityNew.actionInProgress whenever the dialog it is attached to closes.
 */
public final class ApkNoSpaceDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ApkActivityNew.actionInProgress = false;
    }
}
