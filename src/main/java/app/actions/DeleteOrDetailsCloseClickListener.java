/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package app.actions;

import android.view.View;

public final class DeleteOrDetailsCloseClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DeleteOrDetailsCloseClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
