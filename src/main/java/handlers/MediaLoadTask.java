/*
 * Fills VideoAlbumActivity's album list from loadVideoAlbums on a worker thread. On the UI thread
 * it then copies the result into the activity's albums list and the adapter, sorts, and hides the
 * progress bar. Finally it chooses either the empty layout with the browse menu or the list with
 * the search menu.
 */
package handlers;

import android.content.Context;
import android.view.View;

import app.model.AlbumItem;

import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

import java.util.ArrayList;

/** Loads the video folders of VideoAlbumActivity off the UI thread and shows them. */
public class MediaLoadTask extends Thread {
    public final VideoAlbumActivity activity;
    public final Context context;

    public MediaLoadTask(VideoAlbumActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        final ArrayList<AlbumItem> loaded = activity.loadVideoAlbums(context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.albums.clear();
                activity.albums.addAll(loaded);
                // When the adapter holds the same list object as albums, that list already has the
                // new albums, so the second clear and refill is skipped.
                if (activity.adapter.items != activity.albums) {
                    activity.adapter.items.clear();
                    activity.adapter.items.addAll(loaded);
                }
                activity.adapter.sortItems();
                activity.progressBar.setVisibility(View.GONE);
                // The choice of empty layout and menu rests on albums, which now holds exactly the
                // loaded result.
                if (activity.albums.size() == 0) {
                    activity.noRecordLayout.setVisibility(View.VISIBLE);
                    activity.applyBrowseMenu(activity.optionsMenu);
                } else {
                    activity.noRecordLayout.setVisibility(View.GONE);
                    activity.applySearchMenu(activity.optionsMenu);
                }
            }
        });
    }
}
