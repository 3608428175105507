package handlers;

/* Twin of handlers.LoadFilesThread for ApkActivity, the same step of the downloads screen's twin. */

import android.content.Context;
import android.view.View;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivity;

import java.util.ArrayList;

/**
 * Loads the APK list off the UI thread, then swaps it into the adapter there, with the empty
 * view and the menu that fit.
 */
public final class ApkLoadThread extends Thread {
    public final ApkActivity activity;
    public final Context context;

    public ApkLoadThread(ApkActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        activity.deleting = true;
        final ArrayList<FileItem2> files = activity.queryApkFiles(context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.progressBar.setVisibility(View.GONE);
                activity.adapter.replaceItems(files);
                if (activity.adapter.items.size() == 0) {
                    activity.noRecLayout.setVisibility(View.VISIBLE);
                    activity.setSettingsMenu(activity.menu);
                } else {
                    activity.noRecLayout.setVisibility(View.GONE);
                    activity.setNormalMenu(activity.menu);
                }
                activity.deleting = false;
            }
        });
    }
}
