/*
 * BottomSheetDialog subclass built from a context and a theme resource; it adds no behaviour of
 * its own.
 */
package app.actions;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class OptionsSheetDialog extends BottomSheetDialog {
    public OptionsSheetDialog(Context context, int i) {
        super(context, i);
    }
}
