package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

/**
 * Clears SdCardActivity.actionsLocked whenever the dialog closes, whatever closed it.
 */
public final class SdCardOpenWithDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        SdCardActivity.actionsLocked = false;
    }
}
