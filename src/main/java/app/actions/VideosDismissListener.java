/*
 * Holds no state, so a single instance can serve many dialogs; dismissing one only resets the
 * static VideosActivityNew flag.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Clears VideosActivityNew.isMenuBusy however the dialog was closed.
 */
public final class VideosDismissListener implements DialogInterface.OnDismissListener {
    @Override
    final public void onDismiss(DialogInterface dialog) {
        VideosActivityNew.isMenuBusy = false;
    }
}
