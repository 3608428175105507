package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Clears ImagesActivityNew.actionInProgress whenever the attached dialog is dismissed, however it
 * was closed.
 */
public final class ImagesDismissListener implements DialogInterface.OnDismissListener{
    public ImagesDismissListener () {}

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImagesActivityNew.actionInProgress = false;
    }
}
