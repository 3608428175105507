/*
 * Runs loadAlbums on a separate thread, then posts one Runnable to the UI thread. That Runnable
 * copies the result into the activity's album list and the adapter's list, sorts, hides the
 * progress bar, and picks the empty view and the menu from the album count.
 */
package g8;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import app.model.AlbumItem;
import fileexplorer.files.filemanager.tool.ImageAlbumActivity;

/** Loads the image folders of ImageAlbumActivity off the UI thread and shows them. */
public class LoadAlbumsTask extends Thread {
    public final ImageAlbumActivity activity;
    public final Context context;

    public LoadAlbumsTask(ImageAlbumActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        // This is the only part run off the UI thread. Every view and list touched afterwards is
        // changed inside the posted Runnable.
        final ArrayList<AlbumItem> loaded = activity.loadAlbums(context);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.albums.clear();
                activity.albums.addAll(loaded);
                // When the adapter holds the same list object as albums, the two lines above have
                // already filled it, so a separate list is refilled only here.
                if (activity.adapter.items != activity.albums) {
                    activity.adapter.items.clear();
                    activity.adapter.items.addAll(loaded);
                }
                activity.adapter.sortItems();
                activity.progressBar.setVisibility(View.GONE);
                // With zero albums the no-record layout and the home menu show; otherwise the
                // browse menu is set.
                if (activity.albums.size() == 0) {
                    activity.noRecordLayout.setVisibility(View.VISIBLE);
                    activity.showHomeMenu(activity.menu);
                } else {
                    activity.noRecordLayout.setVisibility(View.GONE);
                    activity.showBrowseMenu(activity.menu);
                }
            }
        });
    }
}
