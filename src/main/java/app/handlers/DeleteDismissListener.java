package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * Dismiss listener of a screen's delete dialog: releases the screen's guard. The kind picks the
 * screen.
 */
public final class DeleteDismissListener implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DeleteDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((RecentActivity) target).isActionInProgress = false;
                return;
            default:
                return;
        }
    }
}
