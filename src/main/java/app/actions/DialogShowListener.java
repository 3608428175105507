package app.actions;

import android.content.DialogInterface;

/**
 * Runs each time the dialog appears, setting K_3 and calling C(3) on the bottom sheet's h().
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DocumentFragment documentFragment;

    public DialogShowListener(final DocumentFragment fragment) {
        this.documentFragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.documentFragment.bottomSheet.h().K_3 = false;
        this.documentFragment.bottomSheet.h().C(3);
    }
}
