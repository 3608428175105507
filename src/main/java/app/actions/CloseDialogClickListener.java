package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Dismisses the given dialog on click and changes no other state.
 */
public final  class CloseDialogClickListener implements View.OnClickListener {
    public final j_2 dialog;

    public CloseDialogClickListener( j_2 alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
