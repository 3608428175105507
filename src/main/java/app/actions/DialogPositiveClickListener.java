/*
 * Each click on the attached view dismisses the AlertDialog passed to the constructor. Nothing
 * else happens on click.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogPositiveClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogPositiveClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
