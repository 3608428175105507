package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * Delete button of the recent screen's delete dialog: with the recycle bin on and the "delete
 * permanently" box left empty, the selected files move to the bin (startScanDialog); otherwise
 * they are deleted for good, with the same progress dialog.
 */
public final class ConfirmDeleteClickListener implements View.OnClickListener {
    public final RecentActivity activity;
    public final boolean directory;
    public final boolean[] permanent;
    public final AlertDialog dialog;

    public ConfirmDeleteClickListener(RecentActivity activity, boolean directory, boolean[] permanent, AlertDialog dialog) {
        this.activity = activity;
        this.directory = directory;
        this.permanent = permanent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (activity.appSettings.isKeepDeletedFiles() && !permanent[0]) {
            activity.startScanDialog();
        } else {
            activity.progressCount = 0;
            activity.showProgressDialog(activity.getString(R.string.deleting_files_));
            new Thread(new RecentDeleteRunnable(activity)).start();
        }
    }
}
