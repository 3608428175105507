/*
 * Wraps one AlertDialog and dismisses it when the view is clicked, which runs any
 * OnDismissListener the dialog has.
 */
package app.actions;

import android.view.View;

/**
 * Only dismisses the dialog and changes nothing else.
 */
public final class VideosDialogCloseClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor and must not be null by the time of a click.
     */
    public final androidx.appcompat.app.AlertDialog dialog;

    public VideosDialogCloseClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
