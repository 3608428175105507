/*
 * Clears DocumentActivity's static actionsLocked flag when the dialog it is attached to is
 * dismissed, letting new actions start.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DocumentActivity;

    public final class DocumentDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            DocumentActivity.actionsLocked = false;
        }
    }
