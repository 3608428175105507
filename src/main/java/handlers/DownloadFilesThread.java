/*
 * Refreshes DownloadActivity's file list on a worker thread, then applies it on the UI thread. run
 * queries the downloads. The posted step swaps them into fileAdapter, restores the toolbar for the
 * search or normal view, and shows the empty layout with the home menu when nothing is left.
 */
package handlers;

import android.view.View;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.DownloadActivity;

import java.util.ArrayList;

/**
 * Reloads the downloads list after a copy or move (requests 1819/1820), then leaves selection
 * mode, back to the search when one is open.
 */
public final class DownloadFilesThread extends Thread {
    public final DownloadActivity activity;

    public DownloadFilesThread(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Raised before the query and lowered only at the end of the UI step, so it spans the work
        // on both threads.
        activity.isProcessing = true;
        final ArrayList<FileItem2> files = activity.queryDownloadedFiles(activity.getApplicationContext());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingBar.setVisibility(View.GONE);
                activity.fileAdapter.replaceItems(files);
                // With flagUnused set, the current search text is applied again to the new items,
                // so the shown rows match the field.
                if (activity.fileAdapter.flagUnused) {
                    activity.fileAdapter.getFilter().filter(activity.searchEditText.getText().toString());
                    activity.resetToolbarWithSearch();
                } else {
                    activity.resetToolbar();
                }
                // Tests the full items list, so an empty search result alone does not bring up the
                // empty layout.
                if (activity.fileAdapter.items.size() == 0) {
                    activity.noRecLayout.setVisibility(View.VISIBLE);
                    activity.showHomeMenu(activity.optionsMenu);
                } else {
                    activity.noRecLayout.setVisibility(View.GONE);
                }
                activity.isProcessing = false;
            }
        });
    }
}
