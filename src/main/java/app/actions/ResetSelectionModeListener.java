/*
 * Clears ImagesActivityNew.actionInProgress when the dialog it is attached to is dismissed, so the
 * touch handlers respond again.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public class ResetSelectionModeListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        ImagesActivityNew.actionInProgress= false ;
    }
}
