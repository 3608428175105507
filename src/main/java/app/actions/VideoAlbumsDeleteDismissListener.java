package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Clears VideosActivityNew.isMenuBusy on every dismissal, however the dialog was closed.
 */
public final class VideoAlbumsDeleteDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        VideosActivityNew.isMenuBusy = false;
    }
}
