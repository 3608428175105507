/*
 * Loads the image list off the UI thread, then updates the ImageActivity screen on the UI thread.
 * run sets isProcessing, fetches the images with one of two activity methods chosen by API level,
 * and posts a block to the UI thread. That block swaps the adapter's items, switches between the
 * list and the empty view, handles any pendingItem and picks the toolbar state. It then clears
 * isProcessing and isActionLocked, so isProcessing stays true until the posted block has run.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;

import java.util.ArrayList;

public final class ImageLoaderThread extends Thread {
    public final ImageActivity activity;

    public ImageLoaderThread(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ArrayList images;
        this.activity.isProcessing = true;
        new ArrayList<>();
        // API 24 and above use fetchImagesModern and older releases use fetchImagesLegacy, both
        // given the application context rather than the activity.
        if (Build.VERSION.SDK_INT >= 24) {
            images = this.activity.fetchImagesModern(this.activity.getApplicationContext());
        } else {
            images = this.activity.fetchImagesLegacy(this.activity.getApplicationContext());
        }
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ImageLoaderThread.this.activity.loadingBar.setVisibility(8);
                ImageLoaderThread.this.activity.adapter.replaceItems(images);
                if (ImageLoaderThread.this.activity.adapter.items.size() == 0) {
                    ImageLoaderThread.this.activity.recyclerView.setVisibility(8);
                    ImageLoaderThread.this.activity.emptyView.setVisibility(0);
                } else {
                    ImageLoaderThread.this.activity.recyclerView.setVisibility(0);
                    ImageLoaderThread.this.activity.emptyView.setVisibility(8);
                }
                // A waiting pendingItem goes to showPendingItem when the new list is empty and to
                // selectPendingItem otherwise.
                if (ImageLoaderThread.this.activity.pendingItem != null) {
                    if (ImageLoaderThread.this.activity.adapter.items.size() == 0) {
                        ImageLoaderThread.this.activity.showPendingItem(ImageLoaderThread.this.activity.pendingItem);
                    } else {
                        ImageLoaderThread.this.activity.selectPendingItem(ImageLoaderThread.this.activity.pendingItem);
                    }
                }
                // The toolbar is changed only when items exist; with an empty list it keeps
                // whatever state it had.
                if (ImageLoaderThread.this.activity.adapter.items.size() > 0) {
                    if (ImageLoaderThread.this.activity.adapter.flagUnused) {
                        ImageLoaderThread.this.activity.enterSearchMode();
                    } else {
                        ImageLoaderThread.this.activity.resetToolbarNormal();
                    }
                }
                ImageLoaderThread.this.activity.isProcessing = false;
                ImageLoaderThread.this.activity.isActionLocked = false;
            }
        });
    }
}
