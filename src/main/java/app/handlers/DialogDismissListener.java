/*
 * Dismiss listener that clears isActionRunning on the screen that opened a dialog, so the flag
 * drops however the dialog is closed. Kind 0 treats target as a FavouriteActivity, and any other
 * kind treats it as a MusicActivity. A target of another type throws ClassCastException at dismiss
 * time.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.BaseActivity;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    private final int kind;
    private final BaseActivity target;

    public DialogDismissListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                ((FavouriteActivity) this.target).isActionRunning = false;
                return;
            default:
                ((MusicActivity) this.target).isActionRunning = false;
                return;
        }
    }
}
