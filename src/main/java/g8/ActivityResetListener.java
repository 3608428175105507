/*
 * Sets the album screen's busy flag back to false whenever its dialog is dismissed, which covers
 * buttons, back and outside taps.
 */
package g8;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImageAlbumActivity;

/** ImageAlbumActivity's details dialog closed: its buttons work again. */
public final class ActivityResetListener implements DialogInterface.OnDismissListener {
    public final ImageAlbumActivity activity;

    public ActivityResetListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.busy = false;
    }
}
