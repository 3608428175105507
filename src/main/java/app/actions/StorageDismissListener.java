package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Clears StorageActivity.isBusy however the dialog was closed.
 */
public final class StorageDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        StorageActivity.isBusy = false;
    }
}
