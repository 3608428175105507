package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Only closes the dialog, with no other effect.
 */
public final class ClosePopupClickListener implements View.OnClickListener {

    public final j_2 dialog;

    public ClosePopupClickListener(j_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
