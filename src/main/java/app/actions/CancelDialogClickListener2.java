package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A click only dismisses the dialog.
 */
public final class CancelDialogClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;

    public CancelDialogClickListener2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }


}
