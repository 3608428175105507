package handlers;

/* Twin of handlers.DownloadFilesThread for ApkActivity, the same step of the downloads screen's twin. */

import android.view.View;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivity;

import java.util.ArrayList;

/**
 * Reloads the APK list after a copy or move (requests 1811/1812), then leaves selection
 * mode, back to the search when one is open.
 */
public final class ApkScanThread extends Thread {
    public final ApkActivity activity;

    public ApkScanThread(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.deleting = true;
        final ArrayList<FileItem2> files = activity.queryApkFiles(activity.getApplicationContext());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setVisibility(View.GONE);
                activity.adapter.replaceItems(files);
                if (activity.adapter.flagUnused) {
                    activity.adapter.getFilter().filter(activity.searchEditText.getText().toString());
                    activity.exitSearchMode();
                } else {
                    activity.exitSelectionMode();
                }
                if (activity.adapter.items.size() == 0) {
                    activity.noRecLayout.setVisibility(View.VISIBLE);
                    activity.setSettingsMenu(activity.menu);
                } else {
                    activity.noRecLayout.setVisibility(View.GONE);
                }
                activity.deleting = false;
            }
        });
    }
}
