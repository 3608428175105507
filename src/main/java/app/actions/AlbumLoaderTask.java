package app.actions;

import android.app.Activity;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import app.handlers.MultiTaskRunnable;
import app.model.AlbumItem;
import app.tasks2.DispatchRunnable;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.util.ArrayList;

/**
 * Loads the video folders off the UI thread (as VideoLoadThread does for the videos) and shows
 * them in the folders tab: the cached albumItems unless a reload is asked for.
 */
public final class AlbumLoaderTask extends Thread {

    public final VideoAlbumsFragment fragment;
    public final Activity activity;
    public final boolean reload;

    public AlbumLoaderTask(VideoAlbumsFragment fragment, FragmentActivity activity, boolean reload) {
        this.fragment = fragment;
        this.activity = activity;
        this.reload = reload;
    }

    @Override
    public final void run() {
        // The spinner is shown from the UI thread.
        activity.runOnUiThread(new MultiTaskRunnable(this, 5));
        VideosActivityNew.isLoading = true;
        VideosActivityNew host = (VideosActivityNew) activity;
        if (host.albumItems == null || reload) {
            host.albumItems = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 24) {
                host.albumItems = host.loadAlbumItems(host.getApplicationContext());
            } else {
                host.albumItems = host.loadAllAlbums(host.getApplicationContext());
            }
        }
        ArrayList<AlbumItem> result = host.albumItems;
        activity.runOnUiThread(new DispatchRunnable(this, 4, result));
    }
}
