/*
 * Click handler that dismisses the dialog given at construction; RecycleActivity's
 * showRestoreDialog attaches it to its cancel button, so actionLocked gets cleared.
 */
package fileexplorer.files.filemanager.tool;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
