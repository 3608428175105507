/*
 * Expands the music player's queue bottom sheet fully as soon as it is shown. Turning
 * skipCollapsed off before setting STATE_EXPANDED means a downward drag can stop at the collapsed
 * state instead of going straight to hidden.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

public final class PlayerDialogShowListener implements DialogInterface.OnShowListener {
    public final MusicPlayerActivity activity;

    public PlayerDialogShowListener(MusicPlayerActivity musicPlayerActivity) {
        activity = musicPlayerActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        MusicPlayerActivity musicPlayerActivity = this.activity;
        musicPlayerActivity.queueSheet.getBehavior().setSkipCollapsed(false);
        musicPlayerActivity.queueSheet.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
    }
}
