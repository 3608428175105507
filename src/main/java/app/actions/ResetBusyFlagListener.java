/*
 * Attached by showProgressDialog. However the dialog closes, it lowers
 * ApkActivityNew.actionInProgress and leaves taskRunning untouched.
 */
package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

public final class ResetBusyFlagListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(final DialogInterface dialog) {
            ApkActivityNew.actionInProgress = false;
        }
    }
