/*
 * Clears the favourites screen's isActionRunning flag whenever the dialog it is attached to is
 * dismissed, however that happens, so another action can start.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

public final class FavouriteDismissListener implements DialogInterface.OnDismissListener {
    public final FavouriteActivity activity;

    public FavouriteDismissListener(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.isActionRunning = false;
    }
}
