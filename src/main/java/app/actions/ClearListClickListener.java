/*
 * Confirms a delete. When the settings keep deleted files and neither allowed nor the shared
 * checked flag is set, it resets processedCount, shows a progress dialog and starts
 * ProgressDeleteTask on a new thread. In every other case it calls deleteSelectedFiles directly.
 * The dialog is dismissed on every path.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class ClearListClickListener implements View.OnClickListener {
    public final ImageGalleryFragment fragment;
    public final boolean allowed;
    public final boolean[] checkedState;
    public final AlertDialog dialog;

    public ClearListClickListener(ImageGalleryFragment f, boolean a, boolean[] cs, AlertDialog d) {
        this.fragment = f;
        this.allowed = a;
        this.checkedState = cs;
        this.dialog = d;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.settings.isKeepDeletedFiles()) {
            if (allowed || checkedState[0])
                fragment.deleteSelectedFiles();
            else {
                // The count is reset before the worker starts, so the task's progress counts from
                // zero.
                fragment.processedCount = 0;
                fragment.showProgressDialog(fragment.getString(2131951814));
                ArrayList itemList = new ArrayList<>();
                new Thread(new ProgressDeleteTask(fragment, itemList)).start();
            }
        } else
            fragment.deleteSelectedFiles();
        dialog.dismiss();
    }
}
