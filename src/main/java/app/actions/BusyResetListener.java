/*
 * Resets actionInProgress on dismissal; showProgressDialog attaches it to the progress dialog, so
 * closing that dialog unblocks further actions.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class BusyResetListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ImagesActivityNew.actionInProgress = false;
    }
}
