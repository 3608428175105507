/*
 * Thin BottomSheetDialog subclass built with a theme resource. showStorageAccessDialog keeps an
 * instance in accessDialog to avoid opening a duplicate sheet.
 */
package app.actions;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class StorageBottomSheetDialog extends BottomSheetDialog {
        public StorageBottomSheetDialog(Context context, int themeId) {
            super(context, themeId);
        }
    }
