/*
 * Material bottom-sheet dialog subclass that only passes the context and theme on to
 * BottomSheetDialog.
 */
package app.actions;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class StorageBottomSheet extends BottomSheetDialog {
    public StorageBottomSheet(Context context, int theme) {
        super(context, theme);
    }
}
