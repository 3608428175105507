/*
 * Dismiss listener that clears MusicActivity's isActionRunning whenever the attached dialog is
 * dismissed, whatever the cause.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.MusicActivity;

public final class MusicDismissListener implements DialogInterface.OnDismissListener {

    private final MusicActivity activity;

    public MusicDismissListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isActionRunning = false;
    }
}
