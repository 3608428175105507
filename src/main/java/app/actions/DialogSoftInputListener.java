/*
 * Sets soft-input mode 5 on the dialog's window when the watched view gains focus.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogSoftInputListener implements View.OnFocusChangeListener {
    public final AlertDialog dialog;

    public DialogSoftInputListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Losing focus changes nothing, so the mode set on the last gain stays.
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(5);
        }
    }
}
