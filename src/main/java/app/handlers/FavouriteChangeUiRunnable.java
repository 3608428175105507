package app.handlers;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;

/**
 * UI step after a screen added its selection to the favourites or removed it (kind 0 ImageActivity,
 * kind 1 ZipActivity): leaves selection, tells the user which, clears the busy flag. Same step as
 * MusicFinishRunnable kind 0 for the music screen.
 */
public final class FavouriteChangeUiRunnable implements Runnable {
    public final int kind;
    public final Object host;
    public final boolean added;

    public FavouriteChangeUiRunnable(int kind, Object host, boolean added) {
        this.kind = kind;
        this.host = host;
        this.added = added;
    }

    @Override
    public final void run() {
        // The toast picks the added or removed message (same strings as the music screen).
        int message = added ? 2131951645 : 2131952210;
        switch (kind) {
            case 0:
                ImageActivity imageActivity = (ImageActivity) host;
                if (imageActivity.adapter.flagUnused) {
                    imageActivity.enterSearchMode();
                } else {
                    imageActivity.resetToolbarNormal();
                }
                Toast.makeText(imageActivity.getApplicationContext(), imageActivity.getString(message), Toast.LENGTH_SHORT).show();
                imageActivity.isActionLocked = false;
                break;
            default:
                ZipActivity zipActivity = (ZipActivity) host;
                if (zipActivity.adapter.flagUnused) {
                    zipActivity.applyFlaggedView();
                } else {
                    zipActivity.applyDefaultView();
                }
                Toast.makeText(zipActivity.getApplicationContext(), zipActivity.getString(message), Toast.LENGTH_SHORT).show();
                zipActivity.isActionLocked = false;
                break;
        }
    }
}
