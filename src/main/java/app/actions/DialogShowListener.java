package app.actions;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Runs each time the sheet appears: it opens fully expanded and is not dragged.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final DocumentFragment documentFragment;

    public DialogShowListener(final DocumentFragment fragment) {
        this.documentFragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        this.documentFragment.bottomSheet.getBehavior().setDraggable(false);
        this.documentFragment.bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
