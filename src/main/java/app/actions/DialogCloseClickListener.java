package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Click handler that only dismisses the given dialog.
 */
public final class DialogCloseClickListener implements View.OnClickListener {
    public final j_2 dialog;

    public DialogCloseClickListener(j_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
