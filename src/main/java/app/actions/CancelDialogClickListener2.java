package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * A click only dismisses the dialog.
 */
public final class CancelDialogClickListener2 implements View.OnClickListener {
    public final j_2 dialog;

    public CancelDialogClickListener2(j_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }


}
