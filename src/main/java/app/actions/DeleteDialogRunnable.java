/*
 * Runs on the UI thread with the results of a DeleteCheckTask, opens the fragment's delete
 * confirmation and then clears taskRunning.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class DeleteDialogRunnable implements Runnable {
    public final DeleteCheckTask check;
    public final int count;
    /**
     * True when at least one checked item lies on removable storage; passed on as the second
     * argument of showDeleteDialog.
     */
    public final boolean showDialog;

    public DeleteDialogRunnable(DeleteCheckTask check, int count, boolean z) {
        this.check = check;
        this.count = count;
        this.showDialog = z;
    }

    @Override
    public final void run() {
        boolean z = this.showDialog;
        DeleteCheckTask check = this.check;
        int i = this.count;
        FolderFragment fragment = check.listener.fragment;
        // Exactly one checked item passes true as the third argument, which picks the singular
        // dialog text; 0 or 2 and more pass false.
        if (i == 1) {
            fragment.showDeleteDialog(i, z, true);
        } else {
            fragment.showDeleteDialog(i, z, false);
        }
        ImagesActivityNew.taskRunning = false;
    }
}
