package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;

/**
 * Dismisses the dialog on click. Kind 0, kind 1 and any other value all end in the same dismiss.
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    private final int kind;
    private final AlertDialog dialog;

    public DialogDismissClickListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        AppCompatDialog dialogRef = this.dialog;
        // The REQUEST_CODE reads change nothing; each branch differs only in that read.
        switch (this.kind) {
            case 0:
                int requestCode = FavouriteActivity.REQUEST_CODE;
                dialogRef.dismiss();
                return;
            case 1:
                int requestCode2 = ImageActivity.REQUEST_CODE;
                dialogRef.dismiss();
                return;
            default:
                int requestCode3 = MusicActivity.REQUEST_CODE;
                dialogRef.dismiss();
                return;
        }
    }
}
