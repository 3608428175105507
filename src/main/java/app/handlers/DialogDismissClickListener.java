/*
 * Click listener that dismisses the AlertDialog it was built with. All three switch paths make the
 * same dismiss call, so the result does not depend on kind.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;


public final class DialogDismissClickListener implements View.OnClickListener {

    private final int kind;
    private final AlertDialog dialog;

    /**
     * Any int is accepted as kind, because the default branch also dismisses.
     */
    public DialogDismissClickListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog dialogRef = this.dialog;
        switch (this.kind) {
            case 0:
                dialogRef.dismiss();
                return;
            case 1:
                dialogRef.dismiss();
                return;
            default:
                dialogRef.dismiss();
                return;
        }
    }
}
