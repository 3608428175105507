package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Clears ImagesActivityNew.actionInProgress whenever this dialog is dismissed, by any route.
 */
public final class ImagesResetListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ImagesActivityNew.actionInProgress = false;
    }
}
