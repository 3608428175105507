package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Sets the dialog window's soft input mode when the view gains focus; losing focus changes
 * nothing.
 */
public final class DialogFocusListener implements View.OnFocusChangeListener {
   public final j_2 dialog;

   public DialogFocusListener(j_2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         dialog.getWindow().setSoftInputMode(5);
      }

   }
}
