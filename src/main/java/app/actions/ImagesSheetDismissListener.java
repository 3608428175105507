/*
 * Clears the shared ImagesActivityNew.actionInProgress flag when the dialog it listens to closes,
 * the same reset the album-details listener does.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

    public final class ImagesSheetDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            ImagesActivityNew.actionInProgress = false;
        }
    }
