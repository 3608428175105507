package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Clears VideosActivityNew.isMenuBusy each time the attached dialog is dismissed.
 */
public final class VideosResetListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        VideosActivityNew.isMenuBusy = false;
    }
}
