/*
 * Dismisses the AlertDialog given to the constructor whenever the listener receives a click,
 * whichever view was clicked.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final  class CancelDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public CancelDialogClickListener( AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
