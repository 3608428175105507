package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Clears ImagesActivityNew.actionInProgress whenever the dialog closes, however it was dismissed.
 */
public final class ImagesAlbumDeleteDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImagesActivityNew.actionInProgress = false;
    }
}
