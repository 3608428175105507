/*
 * Closes the dialog it was given when the clicked view is tapped. The clicked view itself is
 * ignored.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogClickListenerC implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListenerC(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
