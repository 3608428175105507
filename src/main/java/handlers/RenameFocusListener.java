/*
 * Forces the soft keyboard visible for the dialog's window when the watched view gains focus.
 * Losing focus changes nothing, so the keyboard state is then left to the system.
 */
package handlers;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 * The rename field got focus: the keyboard opens with the dialog.
 */
public final class RenameFocusListener implements View.OnFocusChangeListener {
    public final Dialog dialog;

    public RenameFocusListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
