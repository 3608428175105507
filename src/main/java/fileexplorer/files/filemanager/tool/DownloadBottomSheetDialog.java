package fileexplorer.files.filemanager.tool;

import android.content.Context;

import com.google.android.material.bottomsheet.b_2;

/**
 * Bottom sheet dialog styled with R.style.BottomSheetDialog; back press only defers to the
 * superclass.
 */
public final class DownloadBottomSheetDialog extends b_2 {

    public DownloadBottomSheetDialog(Context context) {
        super(R.style.BottomSheetDialog, context);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
