/*
 * Dismiss listener that resets the static SdCardActivity.dialogShowing flag to false on every
 * dismissal, cancels included.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class SdCardDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      SdCardActivity.dialogShowing = false;
   }
}
