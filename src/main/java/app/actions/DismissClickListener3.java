package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the given dialog on click; its dismiss listener still runs.
 */
public final class DismissClickListener3 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissClickListener3(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
