package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Resets DocumentActivity.actionsLocked whenever the dialog is dismissed, by any route.
 */
public final class DocumentResetListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DocumentActivity.actionsLocked = false;
    }
}
