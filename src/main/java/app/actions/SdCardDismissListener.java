/*
 * Stateless listener; several dialogs may share one instance, and dismissing any of them unlocks
 * SdCardActivity's actions the same way.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

/**
 * Clears SdCardActivity.actionsLocked however the dialog was closed.
 */
public final class SdCardDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        SdCardActivity.actionsLocked = false;
    }
}
