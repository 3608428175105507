/*
 * Sets the activity's public isBusy flag back to false whenever the dialog this listener is
 * attached to is dismissed, whether by a button, back or an outside tap.
 */
package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

/** VideoAlbumActivity's details dialog closed: its buttons work again. */
public final class VideoAlbumDetailsDismissListener implements DialogInterface.OnDismissListener {
    public final VideoAlbumActivity activity;

    public VideoAlbumDetailsDismissListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isBusy = false;
    }
}
