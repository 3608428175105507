package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Releases StorageActivity.actionsLocked whenever the dialog is dismissed, however that happens.
 */
public final  class StorageNewFolderDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        StorageActivity.actionsLocked = false;
    }
}
