/*
 * Moves the videos of each selected album into the recycle bin on a worker thread and keeps the
 * album list, progress dialog and host activity in step. run collects the selected albums from the
 * filtered list when one exists and posts the total to the UI. It then walks that list from the
 * end, moving each album's videos and posting that album's removal and a progress step.
 * VideosActivityNew.isLoading stays true from the start of the work until the last UI step, or
 * until an early exit with no host.
 */
package app.actions;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves every video of the selected folders into the recycle bin (off the UI thread), as
 * DeleteVideosTask deletes them: progress per folder, the folders leave the list, the videos tab
 * drops their videos, and the progress dialog closes a second after the end.
 */
public final class FileTransferTask implements Runnable {
    public final VideoAlbumsFragment owner;
    public final ArrayList<String> paths;

    public FileTransferTask(VideoAlbumsFragment owner, ArrayList<String> paths) {
        this.owner = owner;
        this.paths = paths;
    }

    @Override
    public final void run() {
        VideoAlbumsFragment fragment = owner;
        // Nothing is done unless the adapter is in selection mode, and isLoading is not set in
        // that case.
        if (!fragment.adapter.selectionMode) {
            return;
        }
        VideosActivityNew.isLoading = true;
        boolean filtered = fragment.adapter.filtered != null;
        // Indexes below refer to this list. With a filter active they are positions in the
        // filtered list, not in items.
        ArrayList<app.model.AlbumItem> shown = filtered ? fragment.adapter.filtered : fragment.adapter.items;
        int size = 0;
        for (app.model.AlbumItem album : shown) {
            if (album.selected) {
                size++;
                paths.add(album.path);
            }
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ProgressUpdateRunnable(this, size));
        }
        // Walking from the end means each removal posted at index i leaves the lower indices still
        // to come unchanged, since the UI runnables run in posting order.
        for (int i = shown.size() - 1; i >= 0; i--) {
            app.model.AlbumItem album = shown.get(i);
            if (!album.selected) {
                continue;
            }
            ArrayList<FileItem2> videos = fragment.queryVideos(fragment.getActivity() != null ? fragment.getActivity() : fragment.activity, album.path, album.name);
            for (int j = videos.size() - 1; j >= 0; j--) {
                VideoAlbumsFragment.moveToRecycleBin(fragment, videos.get(j), new File(videos.get(j).filePath));
            }
            final int filteredIndex = i;
            // The matching position in items is looked up now on this thread, before the removal
            // is posted.
            final int itemIndex = filtered ? fragment.adapter.findItemIndex(i) : i;
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(() -> {
                    if (filtered && filteredIndex >= 0 && filteredIndex < fragment.adapter.filtered.size()) {
                        fragment.adapter.filtered.remove(filteredIndex);
                    }
                    if (itemIndex >= 0 && itemIndex < fragment.adapter.items.size()) {
                        fragment.adapter.items.remove(itemIndex);
                    }
                    fragment.progress++;
                    fragment.progressBar.setProgress(fragment.progress);
                    fragment.countText.setText(fragment.progress + "/" + fragment.progressBar.getMax());
                    // For example, 1 of 4 done gives (int)(0.25 * 100) = 25%.
                    fragment.percentText.setText((int) ((float) fragment.progress / (float) fragment.progressBar.getMax() * 100.0F) + "%");
                });
            }
        }
        // With no host left, the list and dialog are not touched, but the flag is still cleared.
        if (fragment.getActivity() == null) {
            VideosActivityNew.isLoading = false;
            return;
        }
        final VideosActivityNew host = (VideosActivityNew) fragment.getActivity();
        // This runs on the worker thread, once for each collected path.
        for (String path : paths) {
            host.removeVideosFromFolder(path);
        }
        host.runOnUiThread(() -> {
            if (fragment.adapter.active) {
                fragment.exitSelectionModeAndShowToolbar(host.toolbar, host);
            } else {
                fragment.exitSelectionMode(host.toolbar, host);
            }
            // 0 and 8 are View.VISIBLE and View.GONE.
            fragment.emptyLayout.setVisibility(fragment.adapter.items.size() == 0 ? 0 : 8);
            if (fragment.progressDialog != null) {
                final AlertDialog shownDialog = fragment.progressDialog;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    shownDialog.dismiss();
                    // The captured dialog is always dismissed. The shared fields are reset only if
                    // no newer dialog has replaced it in the meantime.
                    if (fragment.progressDialog != shownDialog) {
                        return;
                    }
                    fragment.progressDialog = null;
                    fragment.progress = 0;
                }, 1000);
            }
            VideosActivityNew.isLoading = false;
        });
    }
}
