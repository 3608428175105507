package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Clears VideosActivityNew.isMenuBusy on every dismissal, including a cancel.
 */
public final class VideosDeleteDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      VideosActivityNew.isMenuBusy = false;
   }
}
