package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog's cancel button: closes the dialog (its dismiss listener releases the screen).
 */
public final class DeleteCancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int kind;

    public DeleteCancelClickListener(AlertDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
