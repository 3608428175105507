/*
 * Clears VideosActivityNew.isMenuBusy whenever the dialog is dismissed, reopening the actions that
 * check that flag.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

public final class SelectionDismissListener implements DialogInterface.OnDismissListener {
  @Override
  public void onDismiss(DialogInterface dialog) {
    VideosActivityNew.isMenuBusy = false;
  }
}
