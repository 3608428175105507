/*
 * Click listener that dismisses its AlertDialog, whichever view was clicked. Kinds 0 and 1 read a
 * request-code constant from ImageActivity or ZipActivity before dismissing, and every other kind
 * just dismisses, so kind never changes the outcome.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;

public final class DialogCloseClickListener implements View.OnClickListener {

    private final int kind;
    private final AlertDialog dialog;

    /**
     * The dialog is fixed at construction, so each listener instance closes only that one dialog.
     */
    public DialogCloseClickListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog dialogRef = this.dialog;
        switch (this.kind) {
            case 0:
                int requestCode = ImageActivity.REQUEST_CODE;
                dialogRef.dismiss();
                return;
            case 1:
                int requestCode2 = ZipActivity.REQUEST_CODE;
                dialogRef.dismiss();
                return;
            default:
                dialogRef.dismiss();
                return;
        }
    }
}
