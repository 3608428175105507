/*
 * Background thread that fills an ImageGalleryFragment with the album list held by
 * ImagesActivityNew. It shows the loading bar and loads albums through the activity when none are
 * cached or a reload is asked for. On the UI thread it then copies the list into the gallery
 * adapter, sorts it, and switches between the list and the empty view.
 * ImagesActivityNew.taskRunning is true during the load and is cleared at the end together with
 * actionInProgress. The activity passed in must be an ImagesActivityNew, since it is cast
 * directly.
 */
package app.actions;

import android.app.Activity;
import android.os.Build;

import app.files.FileListAdapter;
import app.model.AlbumItem;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

    public final class LoadImagesThread extends Thread {
        public final ImageGalleryFragment owner;
        public final Activity activity;
        public final boolean reload;

        public LoadImagesThread(ImageGalleryFragment owner, Activity activity, boolean reload) {
            this.owner = owner;
            this.activity = activity;
            this.reload = reload;
        }

        @Override
        public final void run() {
            Runnable showLoading = new Runnable() {
                @Override
                public final void run() {
                    LoadImagesThread.this.owner.loadingBar.setVisibility(0);
                }
            };

            Activity activity = this.activity;
            // The loading bar is posted, not shown inline, so it may appear after loading has
            // already started.
            activity.runOnUiThread(showLoading);
            ImagesActivityNew.taskRunning = true;

            ImagesActivityNew images = (ImagesActivityNew) activity;
            ArrayList<AlbumItem> albums = images.albums;
            ArrayList<AlbumItem> loaded;

            // The cached list is kept only when it exists and reload is false; in every other case
            // the activity's list is rebuilt.
            if (albums != null) {
                if (reload) {
                    images.albums = new ArrayList<>();
                    // API levels below 24 use loadAlbumsLegacy and 24 and up use loadImagesModern,
                    // both given the application context.
                    if (Build.VERSION.SDK_INT < 24) {
                        loaded = images.loadAlbumsLegacy(images.getApplicationContext());
                    } else {
                        loaded = images.loadImagesModern(images.getApplicationContext());
                    }
                    images.albums = loaded;
                    albums = images.albums;
                }
            } else {
                images.albums = new ArrayList<>();
                if (Build.VERSION.SDK_INT < 24) {
                    loaded = images.loadAlbumsLegacy(images.getApplicationContext());
                } else {
                    loaded = images.loadImagesModern(images.getApplicationContext());
                }
                images.albums = loaded;
                albums = images.albums;
            }

            // The list reference is captured here for the UI runnable, which reads it after the
            // background work is done.
            ArrayList result = albums;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    LoadImagesThread loader = LoadImagesThread.this;
                    loader.owner.loadingBar.setVisibility(8);
                    ImageGalleryFragment gallery = loader.owner;
                    FileListAdapter adapter = gallery.imageAdapter;
                    // Clearing before addAll makes the adapter mirror the loaded list exactly;
                    // sorting then runs over the new contents.
                    adapter.items.clear();
                    adapter.items.addAll(result);
                    adapter.sortItems();
                    // An empty result hides the recycler view (8) and shows emptyView (0); any
                    // items give the reverse.
                    if (gallery.imageAdapter.items.size() == 0) {
                        gallery.recyclerView.setVisibility(8);
                        gallery.emptyView.setVisibility(0);
                    } else {
                        gallery.recyclerView.setVisibility(0);
                        gallery.emptyView.setVisibility(8);
                    }
                    ImagesActivityNew.taskRunning = false;
                    ImagesActivityNew.actionInProgress = false;
                }
            });
        }
    }
