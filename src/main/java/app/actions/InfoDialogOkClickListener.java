/*
 * Click handler that closes the dialog it was built with; StorageCheckTask attaches it to the OK
 * button of its insufficient-storage dialog.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class InfoDialogOkClickListener implements View.OnClickListener {

    public final AlertDialog
            dialog;

    public InfoDialogOkClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
