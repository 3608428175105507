package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Releases StorageActivity.actionsLocked whenever the dialog closes, however it closes.
 */
public final class StorageDeleteDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        StorageActivity.actionsLocked = false;
    }
}
