/*
 * Kind 0 casts the target to FavouriteActivity and clears isActionRunning. Kind 1 casts it to
 * RecentActivity and clears isActionInProgress. Other kinds do nothing. A target of the wrong type
 * for its kind throws ClassCastException on dismiss.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * Dismiss listener of a screen's rename dialog: releases the screen's busy flag. The kind picks
 * the screen.
 */
public final class RenameDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public RenameDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((FavouriteActivity) target).isActionRunning = false;
                return;
            case 1:
                ((RecentActivity) target).isActionInProgress = false;
                return;
            default:
                return;
        }
    }
}
