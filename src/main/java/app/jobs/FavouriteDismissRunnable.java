package app.jobs;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/** Closes the favourites screen's progress dialog after a delete and resets its counter. */
public final class FavouriteDismissRunnable implements Runnable {
    public final FavouriteActivity activity;

    public FavouriteDismissRunnable(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.progressDialog.dismiss();
        activity.progressDialog = null;
        activity.deletedCount = 0;
    }
}
