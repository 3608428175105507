package app.handlers;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.RecentActivity;

/**
 * Reloads a screen's list after files were copied or moved from it (request codes 1821/1822): the
 * favourites from the database, the recent files from the media store.
 */
public final class ScanThread extends Thread {
    public final Object activity;

    public ScanThread(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity instanceof FavouriteActivity) {
            new LoadThread((FavouriteActivity) activity).run();
        } else if (activity instanceof RecentActivity) {
            RecentActivity recentActivity = (RecentActivity) activity;
            new FetchRecentThread(recentActivity, recentActivity.getApplicationContext()).run();
        }
    }
}
