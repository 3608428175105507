/*
 * Rescans the fragment's current folder off the UI thread and passes the list to ListUpdateTask.
 */
package app.actions;

import app.handlers.ListUpdateTask;
import app.model.FileItem2;

import java.util.ArrayList;

public final class LoadListThread extends Thread {


    public final FileListFragment
            fragment;

    public LoadListThread(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        FileListFragment fragment = this.fragment;

        fragment.isBusy = true;

        ArrayList<FileItem2> copy = new ArrayList<>();

        copy = fragment.scanFolder(fragment.currentPath);

        // When the fragment has no activity, nothing is posted and the scanned list is dropped.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ListUpdateTask(this, copy, 2));
        }
    }
}
