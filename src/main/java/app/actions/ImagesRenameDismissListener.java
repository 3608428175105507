package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

/**
 * Resets ImagesActivityNew.actionInProgress whenever the dialog closes, however it closes.
 */
public final class ImagesRenameDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ImagesActivityNew.actionInProgress = false;
    }
}
