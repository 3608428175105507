/*
 * Shows a delete confirmation on the fragment reached through callback.browser, passing
 * requestCode and showFlag through unchanged, then clears the task flag.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Opens the delete confirmation, then clears ApkActivityNew.taskRunning.
 */
public final class ApkOperationRunnable implements Runnable {

    public final CountSelectionTask callback;
    public final int requestCode;
    public final boolean showFlag;

    public ApkOperationRunnable(CountSelectionTask apkFragmentCallback, int requestCode, boolean showFlag) {
        this.callback = apkFragmentCallback;
        this.requestCode = requestCode;
        this.showFlag = showFlag;
    }

    @Override
    public final void run() {
        FileBrowserFragment apkFragment = this.callback.browser;
        int code = requestCode;
        boolean flag = showFlag;
        // Only requestCode 1 makes the third argument true; 0, 2 or any other code passes false.
        // taskRunning is cleared on this same thread right after showDeleteConfirmDialog returns.
        if (code == 1) {
            apkFragment.showDeleteConfirmDialog(code, flag, true);
        } else {
            apkFragment.showDeleteConfirmDialog(code, flag, false);
        }
        ApkActivityNew.taskRunning = false;
    }
}
