/*
 * Holds the FavoriteToggleTask, for access to its fragment, and the direction that task worked out
 * on its worker thread. run changes the toolbar and shows toasts, so it has to run on the UI
 * thread, which is where the task posts it.
 */
package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

/**
 * UI-thread end of FavoriteToggleTask. It leaves selection mode, reports add or remove, and clears
 * both busy flags. The toast follows the chosen direction, not how many records changed.
 * If the fragment has already detached, only the busy flags are cleared.
 */
public final class FavoriteToggleDoneRunnable implements Runnable {
        public final FavoriteToggleTask task;
        /**
         * True when the menu title was the add title. Any other title gives false, meaning remove.
         */
        public final boolean added;

        public FavoriteToggleDoneRunnable(FavoriteToggleTask favoriteToggleTask, boolean added) {
            this.task = favoriteToggleTask;
            this.added = added;
        }

        @Override
        public void run() {
            FileBrowserFragment fileBrowserFragment = task.browser;
            if (fileBrowserFragment.getActivity() == null) {
                ApkActivityNew.taskRunning = false;
                ApkActivityNew.actionInProgress = false;
                return;
            }
            // flagUnused picks the exit path. leaveSelectionModeAndShowBars also brings back and
            // focuses the search input that a long press hid, while leaveSelectionMode restores
            // the plain title.
            if (fileBrowserFragment.adapter.flagUnused) {
                fileBrowserFragment.leaveSelectionModeAndShowBars(((ApkActivityNew)
                                fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) task.
                        browser.getActivity());
            } else {
                fileBrowserFragment.leaveSelectionMode(((ApkActivityNew)
                                fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) task.
                        browser.getActivity());
            }
            if (added) {
                Toast.makeText(task.browser.getActivity().getApplicationContext(),
                        task.browser.getString(R.string.message_action_favorite_add),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(task.browser.getActivity().getApplicationContext(),
                        task.browser.getString(R.string.message_action_favorite_remove),
                        Toast.LENGTH_SHORT).show();
            }
            // Lowers taskRunning, raised by FavoriteToggleTask, and actionInProgress, raised by
            // the fragment's favourite menu case.
            ApkActivityNew.taskRunning = false;
            ApkActivityNew.actionInProgress = false;
        }
    }
