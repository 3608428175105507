/*
 * Counts the checked entries of the file list on a worker thread and checks whether any checked
 * path lies on removable storage. It then passes both results to ApkOperationRunnable on the UI
 * thread. Every pass reads adapter.filteredItems when it is non-null and adapter.items otherwise,
 * so the results follow whichever list the adapter is showing. Both static busy flags in
 * ApkActivityNew are raised before any of this work starts.
 */
package app.actions;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

/**
 * Runnable meant for a background thread; it holds the fragment whose adapter it reads.
 */
public final class CountSelectionTask implements Runnable {
        public final FileBrowserFragment browser;

        public CountSelectionTask(FileBrowserFragment fileBrowserFragment) {
            this.browser = fileBrowserFragment;
        }

        @Override
        public void run() {
            // Raised first, so the fragment's long-press and tap handlers, which check these
            // flags, ignore input while the count runs.
            ApkActivityNew.taskRunning = true;
            ApkActivityNew.actionInProgress = true;
            // Storage is probed first. When no removable storage is reported, removable_available
            // stays false and the path scan below is skipped.
            boolean hasRemovableStorage = StorageUtils.
                    hasRemovableStorage(browser.getActivity() != null ? browser.getActivity() :
                            null);
            FileBrowserFragment fileBrowserFragment = browser;
            boolean removable_available = false;
            if (hasRemovableStorage) {
                // The match is a substring test against this path, so a checked entry counts when
                // remStorage appears anywhere in its filePath. The loop stops at the first such
                // entry.
                String remStorage = StorageUtils.
                        getRemovableStoragePath(fileBrowserFragment.getActivity() != null ?
                                fileBrowserFragment.getActivity() : null);
                if (fileBrowserFragment.adapter.filteredItems != null) {
                    for (int i = 0; i < fileBrowserFragment.adapter.filteredItems.size(); i++) {
                        if (fileBrowserFragment.adapter.filteredItems.get(i).isFileChecked &&
                                fileBrowserFragment.adapter.filteredItems.get(i).filePath.contains(remStorage)) {
                            removable_available = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < fileBrowserFragment.adapter.items.size(); i++) {
                        if (fileBrowserFragment.adapter.items.get(i).isFileChecked &&
                                fileBrowserFragment.adapter.items.get(i).filePath.contains(remStorage)) {
                            removable_available = true;
                            break;
                        }
                    }
                }
            }
            // A second full pass counts every checked entry wherever it lives. For example, three
            // checked out of ten entries gives 3, and an empty list gives 0.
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
            boolean finalRemovable_available = removable_available;
            // After the fragment detaches, getActivity() is null and no result is delivered.
            if (browser.getActivity() != null) {
                browser.getActivity().runOnUiThread(new ApkOperationRunnable(this, finalSum, finalRemovable_available));
            }
        }
    }
