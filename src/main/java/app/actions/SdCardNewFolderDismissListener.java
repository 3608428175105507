package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

/**
 * Clears SdCardActivity.actionsLocked whenever the dialog is dismissed, however that happens.
 */
public final  class SdCardNewFolderDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        SdCardActivity.actionsLocked = false;
    }
}
