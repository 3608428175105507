package app.actions;

import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;

/**
 * A row of the APK page's storage sheet: internal storage (StorageActivity) or the SD card
 * (SdCardActivity) as the copy or move destination. Copy checks the free space first
 * (SelectionSizeCalculator, StorageCheckTask, LaunchCopyTask: request 1823); move opens the picker
 * at once (ApkMoveLaunchTask: request 1824). The sheet is dismissed.
 */
public final class ApkStorageClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final boolean copy;
    public final boolean removable;

    public ApkStorageClickListener(FileBrowserFragment fragment, boolean copy, boolean removable) {
        this.fragment = fragment;
        this.copy = copy;
        this.removable = removable;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.requireActivity(), removable ? SdCardActivity.class : StorageActivity.class);
        if (copy) {
            new Thread(new SelectionSizeCalculator(fragment, removable, intent)).start();
        } else {
            new Thread(new ApkMoveLaunchTask(fragment, intent)).start();
        }
        if (fragment.accessDialog != null) {
            fragment.accessDialog.dismiss();
        }
    }
}
