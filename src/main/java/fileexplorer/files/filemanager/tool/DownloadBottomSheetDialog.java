/*
 * Bottom-sheet dialog built with the BottomSheetDialog style; its back-press handling only passes
 * through to the superclass, so it behaves like the base dialog.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DownloadBottomSheetDialog extends BottomSheetDialog {

    public DownloadBottomSheetDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
