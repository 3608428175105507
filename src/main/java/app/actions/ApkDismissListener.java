package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Clears ApkActivityNew.actionInProgress whenever this dialog is dismissed, by any route.
 */
public final class ApkDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        ApkActivityNew.actionInProgress = false;
    }
}
