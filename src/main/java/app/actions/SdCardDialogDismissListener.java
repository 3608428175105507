package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

/**
 * Clears SdCardActivity.isBusy however the dialog was closed.
 */
public final class SdCardDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        SdCardActivity.isBusy = false;
    }
}
