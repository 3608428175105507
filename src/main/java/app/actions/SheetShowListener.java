/*
 * When the chooser sheet appears, dragging is turned off and the sheet is forced into the expanded
 * state. The sheet is read from owner.bottomSheetDialog rather than the callback argument, so that
 * field must already hold the shown dialog.
 */
package app.actions;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.content.DialogInterface;

public final class SheetShowListener implements DialogInterface.OnShowListener {

    public final StorageBrowserFragment owner;

    public SheetShowListener(StorageBrowserFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        StorageBrowserFragment fragment = owner;
        fragment.bottomSheetDialog.getBehavior().setDraggable(false);
        fragment.bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
