/*
 * Worker-thread body of the bulk delete that FileBrowserFragment.deleteSelected starts. It counts
 * the checked entries, posts that total to the progress dialog, deletes each checked file through
 * deleteFileAt, and finally posts FinishDeleteRunnable. The delete work happens only while the
 * adapter is in selection mode; otherwise run returns without touching anything. taskRunning is
 * raised here and cleared by FinishDeleteRunnable.
 */
package app.actions;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.io.File;

public final class DeleteSelectedTask implements Runnable {
        public final FileBrowserFragment browser;

        public DeleteSelectedTask(FileBrowserFragment fileBrowserFragment) {
            this.browser = fileBrowserFragment;
        }

        @Override
        public void run() {
            FileBrowserFragment fileBrowserFragment = browser;
            if (fileBrowserFragment.adapter.selectionMode) {
                ApkActivityNew.taskRunning = true;
                // The total comes from the list the adapter shows: filteredItems when a filter is
                // active, items otherwise.
                int itemSelectedCount = 0;
                if (fileBrowserFragment.adapter.filteredItems != null) {
                    for (int i = 0; i < fileBrowserFragment.adapter.filteredItems.size(); i++) {
                        if (fileBrowserFragment.adapter.filteredItems.get(i).isFileChecked) {
                            itemSelectedCount += 1;
                        }
                    }
                } else {
                    for (int i = 0; i < fileBrowserFragment.adapter.items.size(); i++) {
                        if (fileBrowserFragment.adapter.items.get(i).isFileChecked) {
                            itemSelectedCount += 1;
                        }
                    }
                }
                int finalSum = itemSelectedCount;
                if (browser.getActivity() != null) {
                    // Posted before any delete, so the UI queue sets the bar's maximum before the
                    // progress steps that deleteFileAt queues afterwards.
                    browser.getActivity().runOnUiThread(new UpdateDeleteProgressRunnable(this, finalSum));
                }
                if (fileBrowserFragment.adapter.filteredItems != null) {
                    // Walks from the last index down. The removals that deleteFileAt posts then
                    // take higher positions first, and the lower positions still waiting to be
                    // removed keep pointing at the right entries.
                    for (int i = fileBrowserFragment.adapter.filteredItems.size()
                            - 1; i >= 0; i--) {
                        FileItem2 file = fileBrowserFragment.adapter.filteredItems.get(i);
                        if (file.isFileChecked) {
                            // Each call deletes the file and queues its list removal. The loop
                            // itself does not change the list it is walking.
                            fileBrowserFragment.deleteFileAt(new File(file.filePath), i);
                        }
                    }
                } else {
                    for (int i = fileBrowserFragment.adapter.items.size() - 1; i >= 0; i--) {
                        FileItem2 file = fileBrowserFragment.adapter.items.get(i);
                        if (file.isFileChecked) {
                            fileBrowserFragment.deleteFileAt(new File(file.filePath), i);
                        }
                    }
                }
                if (browser.getActivity() != null) {
                    // Queued after every deleteFileAt step, so it runs once their list removals
                    // and progress updates have been applied.
                    browser.getActivity().runOnUiThread(new FinishDeleteRunnable(this));
                }
            }
        }
    }
