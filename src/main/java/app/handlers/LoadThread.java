package app.handlers;

import android.view.View;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.FavouriteActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Worker that reads the favourites from the database and hands the rows whose file still exists to
 * the favourites list on the UI thread. Recycle-bin rows (with a bin folder) are not favourites.
 */
public final class LoadThread extends Thread {
    public final FavouriteActivity activity;

    public LoadThread(FavouriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.isActionRunning = true;
        final ArrayList<FileItem2> favourites = new ArrayList<>();
        for (FileItem2 row : activity.dataBase.favFileDao().getAll()) {
            if (row.isFileFav && row.deleteId == null && new File(row.filePath).exists()) {
                row.isFileChecked = false;
                favourites.add(row);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                activity.loadingBar.setVisibility(View.GONE);
                activity.adapter.replaceItems(favourites);
                activity.adapter.notifyDataSetChanged();
                if (activity.adapter.items.size() == 0) {
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.setEmptyMenu(activity.optionsMenu);
                } else {
                    activity.emptyView.setVisibility(View.GONE);
                    activity.setNormalMenu(activity.optionsMenu);
                }
                activity.isActionRunning = false;
            }
        });
    }
}
