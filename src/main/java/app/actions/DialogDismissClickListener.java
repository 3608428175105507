package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Any click dismisses the held dialog; the clicked view is not used.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
   public final j_2 dialog;

   public DialogDismissClickListener(j_2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      dialog.dismiss();
   }
}
