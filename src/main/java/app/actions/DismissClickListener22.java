package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the given dialog on any click; the clicked view is ignored.
 */
public final class DismissClickListener22 implements View.OnClickListener {
    public final AlertDialog dialog;

    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissClickListener22(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
