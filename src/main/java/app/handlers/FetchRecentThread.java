package app.handlers;

import android.content.Context;

import app.models.FileItem;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;

/**
 * Worker that reads the files added in the last 30 days (RecentActivity.fetchRecentFiles) and
 * hands them to the list on the UI thread (ListUpdateTask kind 0, with this thread as holder of
 * the activity).
 */
public final class FetchRecentThread extends Thread {
    public final RecentActivity activity;
    public final Context context;

    public FetchRecentThread(RecentActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        activity.isLoading = true;
        ArrayList<FileItem> recentFiles = activity.fetchRecentFiles(context);
        activity.runOnUiThread(new ListUpdateTask(this, recentFiles, 0));
    }
}
