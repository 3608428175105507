package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.callbacks.DialogTask;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * Handles confirmation in the settings dialog. confirmed is final and always false, so only the
 * background-task branch runs.
 */
public final class SettingsConfirmClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final boolean confirmed = false;
    public final AlertDialog dialog;

    public SettingsConfirmClickListener(SettingsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        boolean confirmed = this.confirmed;
        AppCompatDialog dialog = this.dialog;
        // This branch would keep deleted files enabled, tick the switch and close the dialog.
        if (confirmed) {
            activity.preferences.setKeepDeletedFiles(true);
            activity.repeatSwitch.setChecked(true);
            dialog.dismiss();
        } else {
            int k = SettingsActivity.DEFAULT_INDEX;
            activity.getClass();
            // Task variant 3 empties the recycle bin on a new thread and dismisses the dialog
            // when done.
            new Thread(new DialogTask(activity, 3, dialog)).start();
        }
    }
}
