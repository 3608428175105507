/*
 * When the watched view gains focus, this makes the dialog's window keep the soft keyboard
 * visible. Losing focus leaves the window unchanged.
 */
package app.actions;

import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public final class DocumentImagesRenameSoftInputFocusListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;

    public DocumentImagesRenameSoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }



    @Override
    public final void onFocusChange(View editText, boolean hasFocus) {
        if (hasFocus) {
            // The mode is set on the dialog's own window, so the keyboard stays up together with
            // the dialog.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
