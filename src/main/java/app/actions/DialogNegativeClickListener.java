/*
 * Dismisses its stored AlertDialog on every click of the attached view, with no other side effect
 * or check.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogNegativeClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogNegativeClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
