/*
 * Applies soft-input mode 5 to the dialog's window whenever the watched view gains focus; losing
 * focus leaves the window's mode as it was.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class CreateFolderSoftInputFocusListener implements View.OnFocusChangeListener {
   public final AlertDialog dialog;

   public CreateFolderSoftInputFocusListener(AlertDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if (hasFocus) {
         dialog.getWindow().setSoftInputMode(5);
      }

   }
}
