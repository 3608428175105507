/*
 * Closes the AlertDialog given at construction when the view it is attached to is clicked. It does
 * nothing else.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogCloseClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
