/*
 * Dismisses the AlertDialog passed to the constructor whenever the attached view is clicked.
 * Nothing else is done on click.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class StorageDialogCloseClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public StorageDialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
