/*
 * Collects the paths of checked videos and posts them, with the intent, to the UI thread in an
 * ExtraRunnable. It acts only in selection mode; otherwise it just resets
 * RecycleBinState.selectedPaths.
 */
package app.actions;

import android.content.Intent;

import app.handlers.ExtraRunnable;
import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.util.ArrayList;

public final class VideoSelectionRunnable implements Runnable {

    public final VideosFragment fragment;
    public final Intent intent;

    public VideoSelectionRunnable(VideosFragment videosFragment, Intent intent) {
        this.fragment = videosFragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Reset before anything else, so a stale list from an earlier action is not left behind.
        RecycleBinState.selectedPaths = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            // isLoading is set here and not cleared anywhere in this class.
            VideosActivityNew.isLoading = true;
            // Only the filtered subset is scanned while a filter is active; checked items outside
            // it are ignored.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    FileItem2 fileItem = fragment.adapter.filteredItems.get(i);
                    if (fileItem.isFileChecked) {
                        paths.add(fileItem.filePath);
                    }
                }
            } else {
                for (int j = 0; j < fragment.adapter.items.size(); j++) {
                    FileItem2 fileItem2 = fragment.adapter.items.get(j);
                    if (fileItem2.isFileChecked) {
                        paths.add(fileItem2.filePath);
                    }
                }
            }
            // If fragment.getActivity() is null, the collected paths are dropped and nothing is posted.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new ExtraRunnable(this, paths, intent, 3));
            }
        }
    }
}
