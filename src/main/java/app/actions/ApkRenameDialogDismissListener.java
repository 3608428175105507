package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Clears ApkActivityNew.actionInProgress on every dismissal, including a cancel.
 */
public final class ApkRenameDialogDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      ApkActivityNew.actionInProgress = false;
   }
}
