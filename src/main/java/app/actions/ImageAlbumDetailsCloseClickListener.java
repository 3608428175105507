/*
 * Click listener that dismisses the AlertDialog given to its constructor, regardless of which view
 * was clicked.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class ImageAlbumDetailsCloseClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    public ImageAlbumDetailsCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
