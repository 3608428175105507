package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Delete of the APK page's confirm dialog: with the recycle bin on, files on removable storage or
 * a ticked "delete permanently" box are deleted for good (deleteSelected); otherwise the selection
 * moves to the bin (ApkBinMoveTask). The dialog is dismissed. Written in the style of
 * SelectionConfirmClickListener, the videos page's twin.
 */
public final class ApkDeleteConfirmClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final boolean onRemovableStorage;
    public final boolean[] deleteForGood;
    public final AlertDialog dialog;

    public ApkDeleteConfirmClickListener(FileBrowserFragment fragment, boolean onRemovableStorage, boolean[] deleteForGood, AlertDialog dialog) {
        this.fragment = fragment;
        this.onRemovableStorage = onRemovableStorage;
        this.deleteForGood = deleteForGood;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.prefs.isKeepDeletedFiles() && !onRemovableStorage && !deleteForGood[0]) {
            fragment.processedCount = 0;
            fragment.showProgressDialog(fragment.getString(2131951813));
            new Thread(new ApkBinMoveTask(fragment)).start();
        } else {
            fragment.deleteSelected();
        }
        dialog.dismiss();
    }
}
