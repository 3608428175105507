/*
 * Bottom sheet dialog that passes the context and theme resource straight to BottomSheetDialog.
 */
package app.actions;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SelectSheetDialog extends BottomSheetDialog {
    public SelectSheetDialog(Context context, int theme) {
        super(context, theme);
    }
}
