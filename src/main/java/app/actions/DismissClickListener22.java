package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Closes the given dialog on any click; the clicked view is ignored.
 */
public final class DismissClickListener22 implements View.OnClickListener {
    public final j_2 dialog;

    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public DismissClickListener22(j_2 dialog) {
        this.dialog = dialog;
    }
}
