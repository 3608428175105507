/*
 * Performs a load of DownloadActivity's files. run queries them with the given context off the UI
 * thread. It then posts a step that hides the loading bar, replaces the adapter's items, and
 * switches between the empty layout with the home menu and the list with the browse menu.
 * isProcessing brackets the whole job.
 */
package handlers;

import android.content.Context;
import android.view.View;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.DownloadActivity;

import java.util.ArrayList;

/**
 * Loads the downloads list off the UI thread, then swaps it into the adapter there, with the empty
 * view and the menu that fit.
 */
public final class LoadFilesThread extends Thread {
    public final DownloadActivity activity;
    public final Context context;

    public LoadFilesThread(DownloadActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        activity.isProcessing = true;
        // Runs on this worker thread. Only the resulting list crosses to the UI thread, where the
        // adapter and the views are touched.
        final ArrayList<FileItem2> files = activity.queryDownloadedFiles(context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingBar.setVisibility(View.GONE);
                activity.fileAdapter.replaceItems(files);
                if (activity.fileAdapter.items.size() == 0) {
                    activity.noRecLayout.setVisibility(View.VISIBLE);
                    activity.showHomeMenu(activity.optionsMenu);
                } else {
                    activity.noRecLayout.setVisibility(View.GONE);
                    activity.showBrowseMenu(activity.optionsMenu);
                }
                activity.isProcessing = false;
            }
        });
    }
}
