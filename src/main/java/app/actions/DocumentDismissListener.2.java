package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Clears DocumentActivity.isBusy on every dismissal of this dialog.
 */
public final class DocumentDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DocumentActivity.isBusy = false;
    }
}
