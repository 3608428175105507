package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Negative-button handler that only dismisses the given dialog.
 */
public final class DialogNegativeClickListener implements View.OnClickListener {
    public final j_2 dialog;

    public DialogNegativeClickListener(j_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
