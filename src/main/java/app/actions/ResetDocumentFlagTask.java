/*
 * Shows the owner's confirm dialog and then clears DocumentActivity.isLoading. The third argument
 * to showConfirmDialog is true only when mode is 1, so mode 2 gets false. The flag, the activity
 * and mode itself pass through unchanged.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.DocumentActivity;

public final class ResetDocumentFlagTask implements Runnable {
    public final DocumentFragment owner;
    public final int mode;
    public final boolean flag;

    public final void run() {
        int mode = this.mode;
        boolean flag = this.flag;
        DocumentFragment fragment = this.owner;
        if (mode == 1) {
            fragment.showConfirmDialog(flag, fragment.getActivity(), true, this.mode);
        } else {
            fragment.showConfirmDialog(flag, fragment.getActivity(), false, this.mode);
        }
        DocumentActivity.isLoading = false;
    }

    public ResetDocumentFlagTask(DocumentFragment owner, int mode, boolean flag) {
        this.owner = owner;
        this.mode = mode;
        this.flag = flag;
    }
}
