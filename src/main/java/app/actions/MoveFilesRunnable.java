/*
 * Gathers the checked paths from the fragment's adapter and opens the target picker for a move.
 * Collection runs on the calling thread; the picker start is posted to the UI thread after
 * RecycleBinState holds the activity and the path list. Outside selection mode only the reset of
 * RecycleBinState.selectedPaths happens.
 */
package app.actions;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import java.util.ArrayList;

public final class MoveFilesRunnable implements Runnable {

    public final FileListFragment fragment;
    public final Intent intent;

    public final boolean includeSrcDirectory;

    public MoveFilesRunnable(FileListFragment fileListFragment, Intent intent, boolean includeSrcDirectory) {
        this.fragment = fileListFragment;
        this.intent = intent;
        this.includeSrcDirectory = includeSrcDirectory;
    }

    @Override
    public final void run() {
        // Reset before collecting, so an earlier operation's paths are not left behind even when
        // selection mode is off.
        RecycleBinState.selectedPaths = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            // Marked busy for the whole collect-and-start sequence; the UI runnable clears it once
            // the picker is launched.
            fragment.isBusy = true;
            // A non-null filteredItems means only the visible subset is scanned. Example: four
            // filtered items with one checked give one path, even if hidden items in items are
            // also checked.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    FileItem2 fileItem = fragment.adapter.filteredItems.get(i);
                    if (fileItem.isFileChecked) {
                        paths.add(fileItem.filePath);
                    }
                }
            } else {
                for (int j = 0; j < fragment.adapter.items.size(); j++) {
                    FileItem2 fileItem2 = fragment.adapter.items.get(j);
                    if (fileItem2.isFileChecked) {
                        paths.add(fileItem2.filePath);
                    }
                }
            }
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public final void run() {
                        // The activity and paths go through RecycleBinState, not the intent. Both
                        // must be set before the picker starts.
                        RecycleBinState.secondFragment = null;
                        RecycleBinState.secondFragment = (fragment.getActivity());
                        RecycleBinState.selectedPaths = paths;

                        // is_tile carries the adapter's grid mode; isCopy false marks the request
                        // as a move.
                        intent.putExtra("is_tile", fragment.adapter.gridMode);
                        intent.putExtra("isCopy", false);
                        if (includeSrcDirectory) {
                            intent.putExtra("src_directory", fragment.currentPath);
                        }
                        // Request code 1816 differs from the 1815 used by CopyFilesRunnable.
                        fragment.startActivityForResult(intent, 1816, null);
                        fragment.isBusy = false;
                    }
                });
            }
        }
    }
}
