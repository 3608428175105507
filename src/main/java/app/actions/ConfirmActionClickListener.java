/*
 * Confirms an action. When prefs keep deleted files and neither allowed nor the shared checked
 * flag is set, it resets processedCount, shows progress with the dialog_clean_app_data_2 text and
 * starts FileListProgressTask on a new thread. Otherwise it calls performAction directly. The
 * dialog is dismissed afterwards on every path.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;

public final class ConfirmActionClickListener implements View.OnClickListener {
    public final FileListFragment fragment;
    public final boolean allowed;
    public final boolean[] checkedState;
    public final AlertDialog dialog;

    public ConfirmActionClickListener(FileListFragment f, boolean a, boolean[] cs, AlertDialog d) {
        this.fragment = f;
        this.allowed = a;
        this.checkedState = cs;
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.prefs.isKeepDeletedFiles()) {
            if (allowed || checkedState[0])
                fragment.performAction();
            else {
                fragment.processedCount = 0;
                fragment.showProgress(fragment.getString(R.string.dialog_clean_app_data_2));
                new Thread(new FileListProgressTask(fragment)).start();
            }
        } else
            fragment.performAction();
        dialog.dismiss();
    }
}
