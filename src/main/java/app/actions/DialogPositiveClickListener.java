package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Positive-button handler that only dismisses the given dialog.
 */
public final class DialogPositiveClickListener implements View.OnClickListener {
    public final j_2 dialog;

    public DialogPositiveClickListener(j_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
