package app.actions;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.SdCardActivity;

/**
 * Clears SdCardActivity.actionsLocked whenever the dialog closes, however it closes.
 */
public final class SdCardInfoDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        SdCardActivity.actionsLocked = false;
    }
}
