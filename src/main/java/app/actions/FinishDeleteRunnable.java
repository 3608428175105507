/*
 * UI-thread end of a bulk delete, queued by DeleteSelectedTask after all its per-file steps. It
 * leaves selection mode, shows the empty view when no entries remain, and schedules the dialog's
 * dismissal one second later. It then lowers taskRunning; actionInProgress is lowered by the
 * dialog's dismiss listener.
 */
package app.actions;

import android.os.Handler;
import android.view.View;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

public final class FinishDeleteRunnable implements Runnable {
        public final DeleteSelectedTask task;

        public FinishDeleteRunnable(DeleteSelectedTask deleteSelectedTask) {
            this.task = deleteSelectedTask;
        }

        @Override
        public void run() {
            FileBrowserFragment fileBrowserFragment = task.browser;
            // flagUnused chooses the exit path that also restores the search input, matching how
            // selection mode was entered.
            if (fileBrowserFragment.adapter.flagUnused) {
                fileBrowserFragment.leaveSelectionModeAndShowBars
                        (((ApkActivityNew) fileBrowserFragment.
                                getActivity()).toolbar, (ApkActivityNew)
                                task.browser.getActivity());
            } else {
                fileBrowserFragment.leaveSelectionMode
                        (((ApkActivityNew) fileBrowserFragment.
                                getActivity()).toolbar, (ApkActivityNew)
                                task.browser.getActivity());
            }
            // Emptiness is judged on items, the full list, even when a filter was active.
            if (task.browser.adapter.items.size() == 0) {
                task.browser.emptyView.setVisibility(View.VISIBLE);
            } else {
                task.browser.emptyView.setVisibility(View.GONE);
            }
            if (task.browser.progressDialog != null) {
                // Handler() binds to this thread's looper, which is the UI thread here. The
                // one-second delay keeps the finished count visible before DismissProgressRunnable
                // closes the dialog.
                new Handler().postDelayed(new DismissProgressRunnable(this), 1000);
            }
            ApkActivityNew.taskRunning = false;
        }
    }
