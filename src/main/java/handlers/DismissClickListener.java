/*
 * Dismisses the dialog it was built with when the attached view is clicked, which also fires that
 * dialog's dismiss listener.
 */
package handlers;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button that closes its dialog.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
