/*
 * Counts the folders and files in a StorageBrowserFragment's list and measures the size of its
 * current folder. It then posts the totals to the fragment's target fragment as an
 * onActivityResult intent. The counting and size work run on the calling thread, and the hand-off
 * is posted to the UI thread. The fragment's isBusy flag stays true across both steps. If the
 * fragment has no activity, no result is sent and isBusy is cleared at once.
 */
package app.actions;

import android.content.Intent;

import java.io.File;

    public final class FolderStatsRunnable implements Runnable {
        public final StorageBrowserFragment fragment;
        public final Boolean isChanged;
        public final int requestCode;

        /**
         * The constructor fixes isChanged to true and requestCode to -1 for every instance.
         */
        public FolderStatsRunnable(StorageBrowserFragment fragment) {
            Boolean trueValue = Boolean.TRUE;
            this.fragment = fragment;
            this.isChanged = trueValue;
            this.requestCode = -1;
        }

        @Override
        public final void run() {
            StorageBrowserFragment fragment = this.fragment;
            fragment.isBusy = true;
            int fileCount = 0;
            int folderCount = 0;
            // Counts come from the adapter's items, not from disk; e.g. three entries of type 10
            // and two others give folderCount 3 and fileCount 2.
            for (int index = 0; index < fragment.fileAdapter.items.size(); index++) {
                // type 10 marks a folder entry
                if (fragment.fileAdapter.items.get(index).fileType == 10) {
                    folderCount++;
                } else {
                    fileCount++;
                }
            }
            // The size walks currentPath through getFolderSize and is computed before the activity
            // check, so it runs even when no result is delivered.
            double size = StorageBrowserFragment.getFolderSize(new File(fragment.currentPath));
            if (fragment.getActivity() != null) {
                int files = fileCount;
                int folders = folderCount;
                fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Intent intent = new Intent();
                            FolderStatsRunnable outer = FolderStatsRunnable.this;
                            intent.putExtra("isChanged", outer.isChanged);
                            intent.putExtra("num_files", files);
                            intent.putExtra("num_folders", folders);
                            intent.putExtra("size", size);
                            intent.putExtra("index", outer.fragment.position);
                            intent.putExtra("path_str", outer.fragment.storageItem.filePath);
                            // The intent carries the counts, the size, the fragment's position as
                            // index and its storageItem path, so the receiver can tell which entry
                            // the stats belong to.
                            outer.fragment.getTargetFragment().onActivityResult(outer.fragment.getTargetRequestCode(), outer.requestCode, intent);
                            // isBusy is cleared here, after the results are handed over.
                            outer.fragment.isBusy = false;
                        }
                    });
            } else {
                fragment.isBusy = false;
            }
        }
    }
