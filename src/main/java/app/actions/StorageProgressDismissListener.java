package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Releases StorageActivity.actionsLocked on every dismissal of the dialog.
 */
public final class StorageProgressDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        StorageActivity.actionsLocked = false;
    }
}
