package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Clears StorageActivity.isRunning on every dismissal of the dialog.
 */
public final class StorageDismissListener5 implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        StorageActivity.isRunning = false;
    }
}
