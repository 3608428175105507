package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Clears DocumentActivity.actionsLocked each time the dialog closes, however dismissed.
 */
public final class DocumentCloseListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DocumentActivity.actionsLocked = false;
    }
}
