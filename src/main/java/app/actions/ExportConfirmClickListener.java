/*
 * Confirms deletion of a VideoAlbumsFragment's selected videos. It either deletes them at once or
 * runs a FileTransferTask on a new thread behind a progress dialog, then closes the confirm
 * dialog.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class ExportConfirmClickListener implements View.OnClickListener {
    public final VideoAlbumsFragment fragment;
    public final boolean allowAll;
    public final boolean[] flags;
    public final AlertDialog dialog;

    public ExportConfirmClickListener(VideoAlbumsFragment fragment, boolean allowAll, boolean[] flags, AlertDialog dialog) {
        this.fragment = fragment;
        this.allowAll = allowAll;
        this.flags = flags;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        VideoAlbumsFragment fragment = this.fragment;

        // Videos are deleted directly when keep-deleted-files is off, or when it is on and
        // allowAll or flags[0] is set. Only the remaining case uses the task.
        if (!fragment.prefs.isKeepDeletedFiles()) {
            fragment.deleteSelectedVideos();
        } else if (this.allowAll || this.flags[0]) {
            fragment.deleteSelectedVideos();
        } else {
            // Progress is reset to 0 before the dialog shows, and ProgressUpdateRunnable later
            // reads this counter.
            fragment.progress = 0;
            fragment.showProgressDialog(fragment.getString(R.string.delete_progress_msg));

            ArrayList successfulDeletions = new ArrayList<>();
            new Thread(new FileTransferTask(fragment, successfulDeletions)).start();
        }

        // The dialog is dismissed in every branch, right after the thread starts rather than when
        // it finishes.
        this.dialog.dismiss();
    }


}
