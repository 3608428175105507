/*
 * When the dialog it is attached to is dismissed, clears the shared actionInProgress flag so that
 * new user actions are accepted again.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class BusyResetDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ImagesActivityNew.actionInProgress = false;
    }
}
