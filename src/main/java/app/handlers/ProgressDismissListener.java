package app.handlers;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/**
 * Shared by several screens as a dialog's dismiss listener or a dialog button's click listener.
 * The kind picks the action, and the target must be the class that case casts to.
 */
public final class ProgressDismissListener implements DialogInterface.OnDismissListener, View.OnClickListener {
    public final Object target;
    public final int kind;

    public ProgressDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 1:
                // Favourites progress dialog closed: the guard is released.
                ((FavouriteActivity) target).isActionRunning = false;
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5:
                // A dialog button that only closes its dialog.
                ((AlertDialog) target).dismiss();
                return;
            default:
                return;
        }
    }
}
