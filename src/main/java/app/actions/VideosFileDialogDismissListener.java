package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Clears VideosActivityNew.isMenuBusy on every dismissal of the dialog it is attached to.
 */
public final class VideosFileDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        VideosActivityNew.isMenuBusy = false;
    }
}
