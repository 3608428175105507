/*
 * Closes the given dialog on any click of the attached view; the dialog reference is its only
 * state.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ClosePopupClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public ClosePopupClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
