/*
 * Keeps no state of its own; any dialog it is attached to unlocks StorageActivity's static flag on
 * every dismissal.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * Releases StorageActivity.actionsLocked however the dialog was closed.
 */
public final class StorageDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        StorageActivity.actionsLocked = false;
    }
}
