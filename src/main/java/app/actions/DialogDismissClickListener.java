/*
 * Click handler that dismisses the AlertDialog given at construction, whichever view was clicked;
 * the view argument is ignored.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogDismissClickListener implements View.OnClickListener {
   public final AlertDialog dialog;

   public DialogDismissClickListener(AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      dialog.dismiss();
   }
}
