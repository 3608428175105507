package app.actions;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Opens the delete confirmation, then clears ApkActivityNew.isActionRunning.
 */
public final class ApkOperationRunnable implements Runnable {

    public final ApkFragmentCallback callback;
    public final int requestCode;
    public final boolean showFlag;

    public ApkOperationRunnable(ApkFragmentCallback apkFragmentCallback, int requestCode, boolean showFlag) {
        this.callback = apkFragmentCallback;
        this.requestCode = requestCode;
        this.showFlag = showFlag;
    }

    @Override
    public final void run() {
        ApkFragment apkFragment = this.callback.fragment;
        int code = requestCode;
        boolean flag = showFlag;
        // Only requestCode 1 passes true as the last argument. Every other code passes false.
        if (code == 1) {
            apkFragment.showDeleteConfirmDialog(code, flag, true);
        } else {
            apkFragment.showDeleteConfirmDialog(code, flag, false);
        }
        ApkActivityNew.isActionRunning = false;
    }
}
