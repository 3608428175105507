/*
 * Loads the image list for a FolderFragment in the background and shows it. The loading bar is
 * shown first through the UI thread. The list cached on ImagesActivityNew is reused unless it is
 * null or a reload is forced. The adapter then gets the result on the UI thread, which also picks
 * between the list and the empty view. The activity passed in must be an ImagesActivityNew, since
 * it is cast to one.
 */
package app.actions;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

public final class ScanThread extends Thread {

    public final FolderFragment owner;
    public final Activity activity;
    public final boolean forceReload;

    public ScanThread(FolderFragment fragment, FragmentActivity activity, boolean forceReload) {
        super();
        this.owner = fragment;
        this.activity = activity;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                owner.loadingBar.setVisibility(View.VISIBLE);
            }
        });

        ImagesActivityNew.taskRunning = true;
        ImagesActivityNew act = (ImagesActivityNew) activity;

        ArrayList<FileItem2> result = act.imageItems;
        // For example, with a cached non-null list and forceReload false, no query runs and the
        // cached list is shown again. A null cache always triggers a load. Below API level 24 the
        // load uses loadImagesLegacy.
        if (result != null) {
            if (forceReload) {
                act.imageItems = new ArrayList<>();
                if (Build.VERSION.SDK_INT < 24) {
                    act.imageItems = act.loadImagesLegacy(act.getApplicationContext());
                } else {
                    act.imageItems = act.loadImages(act.getApplicationContext());
                }
                result = act.imageItems;
            }
        } else {
            act.imageItems = new ArrayList<>();
            if (Build.VERSION.SDK_INT < 24) {
                act.imageItems = act.loadImagesLegacy(act.getApplicationContext());
            } else {
                act.imageItems = act.loadImages(act.getApplicationContext());
            }
            result = act.imageItems;
        }

        final ArrayList<FileItem2> loaded = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                owner.loadingBar.setVisibility(View.GONE);
                // The list or empty view is chosen from the adapter's items after the replacement,
                // not from the loaded list. Both busy flags are cleared only after this UI update.
                owner.adapter.replaceItems(loaded);

                if (owner.adapter.items.size() == 0) {
                    owner.recyclerView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.recyclerView.setVisibility(View.VISIBLE);
                    owner.emptyView.setVisibility(View.GONE);
                }

                ImagesActivityNew.taskRunning = false;
                ImagesActivityNew.actionInProgress = false;
            }
        });
    }
}
