/*
 * Closes the given dialog when the OK view is clicked.
 */
package app.actions;

import android.view.View;

public final class ImagesNoStorageOkClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public ImagesNoStorageOkClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
