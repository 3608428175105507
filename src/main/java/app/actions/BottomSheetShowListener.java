/*
 * Locks and expands the given FileListFragment's bottom sheet each time its dialog is shown, so
 * the sheet opens at full height.
 */
package app.actions;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

        public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
            public final FileListFragment sheet;

            public BottomSheetShowListener(FileListFragment sheet) {
                this.sheet = sheet;
            }

            @Override
            public final void onShow(DialogInterface dialog) {
                FileListFragment sheet = this.sheet;
                // Dragging is turned off before the state is set, so the user can't swipe the
                // expanded sheet down or half-closed.
                sheet.bottomSheetDialog.getBehavior().setDraggable(false);
                sheet.bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
