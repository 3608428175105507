/*
 * Clears ImageAlbumActivity's busy flag when its delete dialog is dismissed, so held actions can
 * start again.
 */
package g8;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImageAlbumActivity;

/** ImageAlbumActivity's delete dialog closed: its buttons work again. */
public final class DeleteDismissListener implements DialogInterface.OnDismissListener {
    public final ImageAlbumActivity activity;

    public DeleteDismissListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal path, including button, back press and outside touch, so
        // the flag does not outlive the dialog.
        activity.busy = false;
    }
}
