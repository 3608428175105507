package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Resets DocumentActivity.actionsLocked whenever the dialog closes, however it closes.
 */
public final class DocumentDismissListenerB implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        DocumentActivity.actionsLocked = false;
    }
}
