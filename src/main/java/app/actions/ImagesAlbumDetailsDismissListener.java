/*
 * Resets ImagesActivityNew's static actionInProgress flag once its dialog is dismissed, so another
 * image action can begin.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

    public final class ImagesAlbumDetailsDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            ImagesActivityNew.actionInProgress = false;
        }
    }
