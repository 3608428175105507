package app.actions;

import android.content.Intent;

import java.io.File;

/**
 * Counts the entries of the current folder and measures its size off the UI thread, then delivers
 * both to the browser as an activity result. isBusy is set at the start and cleared once the
 * result has been delivered, or straight away if the fragment is no longer attached.
 */
public final class FolderStatsTask implements Runnable {
    public final FileListFragment fragment;
    public final Boolean isChanged;
    public final int resultCode;

    public FolderStatsTask(FileListFragment fragment) {
        Boolean b = Boolean.TRUE;
        this.fragment = fragment;
        this.isChanged = b;
        // -1 is the value of Activity.RESULT_OK.
        this.resultCode = -1;
    }

    @Override
    public final void run() {
        final FileListFragment fileListFragment = this.fragment;
        fileListFragment.isBusy = true;
        int numFiles = 0;
        int numFolders = 0;
        for (int i = 0; i < fileListFragment.adapter.items.size(); i++) {
            // Entries of type 10 count as folders, and every other type counts as a file.
            if (fileListFragment.adapter.items.get(i).fileType == 10) {
                numFolders++;
            } else {
                numFiles++;
            }
        }
        // The size is measured here so the UI thread only builds and delivers the intent.
        final double folderSize = FileListFragment.getFolderSize(new File(fileListFragment.currentPath));
        if (fileListFragment.getActivity() != null) {
            final int fileCount = numFiles;
            final int folderCount = numFolders;
            fileListFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("isChanged", isChanged);
                    intent.putExtra("num_files", fileCount);
                    intent.putExtra("num_folders", folderCount);
                    intent.putExtra("size", folderSize);
                    intent.putExtra("index", fileListFragment.position);
                    intent.putExtra("path_str", fileListFragment.storageItem.filePath);
                    fileListFragment.getTargetFragment().onActivityResult(fileListFragment.getTargetRequestCode(), resultCode, intent);
                    fileListFragment.isBusy = false;
                }
            });
        } else {
            fileListFragment.isBusy = false;
        }
    }
}
