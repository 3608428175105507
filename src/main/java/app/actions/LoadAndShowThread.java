/*
 * Background thread that scans one folder for a FileListFragment and hands the result, with the
 * data and obb paths, to EmptyStateUpdateTask on the UI thread.
 */
package app.actions;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.model.FileItem2;

import java.util.ArrayList;

public final class LoadAndShowThread extends Thread {


    public final String
            dataPath,
            obbPath;
    public final FileListFragment
            fragment;
    public final String
            path;

    public final Activity
            activity;
    public LoadAndShowThread(FileListFragment fragment, String path, FragmentActivity activity, String dataPath, String obbPath) {
        this.fragment = fragment;
        this.path = path;
        this.activity = activity;
        this.dataPath = dataPath;
        this.obbPath = obbPath;
    }

    @Override
    public final void run() {
        FileListFragment fragment = this.fragment;
        String path = this.path;
        Activity activity = this.activity;
        String dataPath = this.dataPath;
        String obbPath = this.obbPath;

        // isBusy is set from this thread and cleared by EmptyStateUpdateTask once the list is
        // shown.
        fragment.isBusy = true;
        ArrayList<FileItem2> copy = fragment.scanFolder(path);
        EmptyStateUpdateTask task = new EmptyStateUpdateTask(this, copy, path, dataPath, obbPath);
        // Posts through the activity given at construction, not fragment.getActivity(), so no
        // attachment check is made here.
        activity.runOnUiThread(task);
    }
}
