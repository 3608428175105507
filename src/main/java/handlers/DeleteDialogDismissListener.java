/*
 * Clears a screen's busy flag when its delete dialog is dismissed, so other actions are accepted
 * again. The two constructors limit the stored activity to VideoAlbumActivity or DownloadActivity,
 * and onDismiss checks the runtime type to pick which flag to reset.
 */
package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.DownloadActivity;
import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

/**
 * A delete dialog closed: its screen's buttons work again (VideoAlbumActivity, DownloadActivity).
 */
public final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Typed as Object so one field can hold either screen. Only the two constructors decide what
     * it holds.
     */
    public final Object activity;

    public DeleteDialogDismissListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    public DeleteDialogDismissListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity instanceof VideoAlbumActivity) {
            ((VideoAlbumActivity) activity).isBusy = false;
        } else if (activity instanceof DownloadActivity) {
            ((DownloadActivity) activity).isActionLocked = false;
        }
    }
}
