/*
 * Handles the confirm click of the image delete dialog by choosing between a direct delete and a
 * background delete task, then dismissing the dialog.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

/**
 * Confirm handler for deleting the selected images. The dialog is dismissed in every branch.
 */
public final class ImagesDeleteConfirmClickListener implements View.OnClickListener {
    public final FolderFragment fragment;
    public final boolean allowAll;
    public final boolean[] flags;
    public final AlertDialog dialog;

    public ImagesDeleteConfirmClickListener(FolderFragment fragment, boolean allowAll, boolean[] flags, AlertDialog dialog) {
        this.fragment = fragment;
        this.allowAll = allowAll;
        this.flags = flags;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        FolderFragment fragment = this.fragment;

        // deleteSelected runs when keeping deleted files is off, or when allowAll or flags[0] is
        // set. flags[0] is read at click time, so a change made to the shared array before the
        // click counts.
        if (!fragment.prefs.isKeepDeletedFiles()) {
            fragment.deleteSelected();
        } else if (this.allowAll || this.flags[0]) {
            fragment.deleteSelected();
        } else {
            // The counter is reset before the progress dialog opens and DeleteImagesTask starts
            // with a fresh empty list.
            fragment.processedCount = 0;
            fragment.showProgressDialog(fragment.getString(R.string.delete_sd_card_message));

            ArrayList successfulItems = new ArrayList<>();
            new Thread(new DeleteImagesTask(fragment, successfulItems)).start();
        }
        // The dismiss happens right after the thread starts, without waiting for it.
        this.dialog.dismiss();

    }
}
