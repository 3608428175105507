/*
 * Loads the video list on this thread and shows it in the fragment. It shows the loading bar
 * through the UI thread, then reuses the activity's cached fileItems or rebuilds them, and finally
 * posts the list to the adapter and clears VideosActivityNew.isLoading and isMenuBusy. The
 * activity must be a VideosActivityNew.
 */
package app.actions;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import app.model.FileItem2;

import java.util.ArrayList;

public final class VideoLoadThread extends Thread {

    public final VideosFragment fragment;
    public final Activity activity;
    public final boolean reload;

    public VideoLoadThread(VideosFragment videosFragment, FragmentActivity pActivity, boolean reload) {
        this.fragment = videosFragment;
        this.activity = pActivity;
        this.reload = reload;
    }

    @Override
    public final void run() {
        // View changes are posted because this runs off the UI thread; the post is asynchronous,
        // so the bar may appear after loading has begun.
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                fragment.loadingBar.setVisibility(View.VISIBLE);
            }
        });
        VideosActivityNew.isLoading = true;
        // The cast throws ClassCastException if the activity passed in is any other type.
        VideosActivityNew pActivity = (VideosActivityNew) activity;
        ArrayList<FileItem2> videos = pActivity.fileItems;
        // Reuses the cached list unless it is missing or a reload was asked for
        if (videos != null) {
            if (reload) {
                // fileItems is set to an empty list before the load, so anything reading it
                // meanwhile sees no items rather than the old ones.
                pActivity.fileItems = new ArrayList<>();
                // Below API 24 loadVideoItems builds the list, otherwise loadAllVideos.
                if (Build.VERSION.SDK_INT < 24) {
                    pActivity.fileItems = pActivity.loadVideoItems(pActivity.getApplicationContext());
                } else {
                    pActivity.fileItems = pActivity.loadAllVideos(pActivity.getApplicationContext());
                }
                // The local is refreshed so the UI gets the new list, not the old cached one.
                videos = pActivity.fileItems;
            }
        } else {
            pActivity.fileItems = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 24) {
                pActivity.fileItems = pActivity.loadVideoItems(pActivity.getApplicationContext());
            } else {
                pActivity.fileItems = pActivity.loadAllVideos(pActivity.getApplicationContext());
            }
            videos = pActivity.fileItems;
        }
        final ArrayList<FileItem2> result = videos;
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.adapter.replaceItems(result);
                // An empty result hides the list and shows the empty view.
                if (fragment.adapter.items.size() == 0) {
                    fragment.recyclerView.setVisibility(View.GONE);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                } else {
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                }
                VideosActivityNew.isLoading = false;
                VideosActivityNew.isMenuBusy = false;
            }
        });
    }
}
