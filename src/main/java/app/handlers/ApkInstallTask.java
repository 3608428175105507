package app.handlers;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/**
 * Runs each time the favourites open-with sheet appears: the sheet opens fully expanded (as the
 * documents screen's DialogShowListener does).
 */
public final class ApkInstallTask implements DialogInterface.OnShowListener {
    public final FavouriteActivity activity;

    public ApkInstallTask(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        activity.bottomSheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
