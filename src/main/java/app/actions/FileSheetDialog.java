/*
 * Thin BottomSheetDialog subclass that only passes the context and theme id to the superclass
 * constructor.
 */
package app.actions;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class FileSheetDialog extends BottomSheetDialog {
   public FileSheetDialog(Context context, int themeId) {
      super(context, themeId);
   }
}
