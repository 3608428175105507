/*
 * Handles a storage choice from a ZipActivity dialog. It builds an intent for StorageActivity and
 * passes it to a background task: DelegationCheckTask when openStorage is true, MenuTask variant 3
 * otherwise. Then it closes the activity's open dialog, if there is one.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import app.callbacks.DelegationCheckTask;
import app.tasks.MenuTask;

import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;

public final class ZipStorageClickListener implements View.OnClickListener {
    public final ZipActivity activity;
    public final boolean openStorage;

    public ZipStorageClickListener(ZipActivity activity, boolean openStorage) {
        this.activity = activity;
        this.openStorage = openStorage;
    }

    @Override
    public final void onClick(View view) {
        int k = ZipActivity.DEFAULT_INDEX;
        ZipActivity activity = this.activity;
        activity.getClass();
        Intent intent = new Intent(activity.getApplicationContext(), StorageActivity.class);
        if (openStorage) {
            new Thread(new DelegationCheckTask(activity, false, intent, 1)).start();
        } else {
            new Thread(new MenuTask(activity, 3, intent)).start();
        }

        // Dismissal does not wait for the started thread, so the dialog closes while the task may
        // still be running.
        AppCompatDialog dialog = activity.activeDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
