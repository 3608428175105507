/*
 * Holds one AlertDialog and closes it on click, which also fires any dismiss listener set on that
 * dialog.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A click only dismisses the dialog.
 */
public final class VideoAlbumsDeleteCancelClickListener implements View.OnClickListener {
    /**
     * Must not be null, since onClick calls dismiss on it directly.
     */
    public final AlertDialog dialog;

    public VideoAlbumsDeleteCancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }


}
