package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Clears DocumentActivity.actionsLocked on every dismissal of the dialog.
 */
public final class DocumentsDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DocumentActivity.actionsLocked = false;
    }
}
