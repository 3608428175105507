/*
 * Confirms a delete from the videos screen, choosing between deleteSelected and a MultiDeleteTask
 * on a new thread, then dismisses the dialog in every case.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class SelectionConfirmClickListener implements View.OnClickListener {

    public final VideosFragment fragment;
    public final boolean showDialog;
    public final boolean[] selectedFlags;
    public final AlertDialog dialog;

    public SelectionConfirmClickListener(VideosFragment videosFragment, boolean showDialog, boolean[] selectedFlags, AlertDialog dialog) {
        this.fragment = videosFragment;
        this.showDialog = showDialog;
        this.selectedFlags = selectedFlags;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.prefs.isKeepDeletedFiles()) {
            // Example: keep-deleted-files on, showDialog false, box unchecked leads to the
            // MultiDeleteTask path; every other combination calls deleteSelected.
            if (showDialog || selectedFlags[0]) {
                fragment.deleteSelected();
            } else {
                // deletedCount is zeroed and the progress dialog shown before the task starts, so
                // the task begins from a zero count.
                fragment.deletedCount = 0;
                fragment.showProgressDialog(fragment.getString(R.string.message_moving));
                final ArrayList<FileItem2> arrayList = new ArrayList<>();
                new Thread(new MultiDeleteTask(fragment, arrayList)).start();
            }
        } else {
            fragment.deleteSelected();
        }
        dialog.dismiss();
    }
}
