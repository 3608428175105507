/*
 * When the album grid is in selection mode, deletes every image in each selected album off the UI
 * thread. It flags ImagesActivityNew.taskRunning, collects the selected album paths into the
 * caller's list while counting them, and posts the count so the progress bar gets its maximum. It
 * then deletes each selected album's images through deleteFileFromMediaStore and posts a row
 * removal per album. It tells the activity about each deleted folder and finally posts
 * FinishDeleteAlbumsRunnable.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import app.model.AlbumItem;
import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public class DeleteSelectedAlbumsTask implements Runnable {
    public final ImageGalleryFragment fragment;
    public final ArrayList paths;

    public DeleteSelectedAlbumsTask(ImageGalleryFragment fragment, ArrayList paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public void run() {
        ImageGalleryFragment fragment = this.fragment;
        if (fragment.imageAdapter.selectionMode) {
            final int count;
            ImagesActivityNew.taskRunning = true;

            // A non-null filtered list means the grid shows a filtered view, so the selection is
            // read from it; otherwise it comes from items.
            if (null != fragment.imageAdapter.filtered) {
                int selectedCount = 0;
                for (int i = 0; i < fragment.imageAdapter.filtered.size(); i++) {
                    if (fragment.imageAdapter.filtered.get(i).selected) {
                        selectedCount++;
                        paths.add(fragment.imageAdapter.filtered.get(i).path);
                    }
                }
                count = selectedCount;
            } else {
                int selectedCount = 0;
                for (int i = 0; i < fragment.imageAdapter.items.size(); i++) {
                    if (fragment.imageAdapter.items.get(i).selected) {
                        selectedCount++;
                        paths.add(fragment.imageAdapter.items.get(i).path);
                    }
                }
                count = selectedCount;
            }

            if (null != fragment.getActivity()) {
                // The count becomes the progress maximum, for example three selected albums give a
                // bar out of 3.
                fragment.getActivity().runOnUiThread(new ProgressMaxRunnable(this, count));
            }

            if (null != fragment.imageAdapter.filtered) {
                // Walking from the end keeps the positions still to visit valid while earlier rows
                // are removed.
                for (int i = fragment.imageAdapter.filtered.size() - 1; i >= 0; i--) {
                    AlbumItem currentFolder = fragment.imageAdapter.filtered.get(i);
                    if (currentFolder.selected) {
                        // Falls back to the fragment's stored activity when the fragment is
                        // detached, so the image query still gets a context.
                        ArrayList<FileItem2> imageList = fragment.queryImagesInFolder((null != fragment.getActivity()) ? fragment.getActivity() : fragment.activity, currentFolder.path, currentFolder.name);
                        for (int j = imageList.size() - 1; j >= 0; j--) {
                            fragment.deleteFileFromMediaStore(new File(imageList.get(j).filePath), j);
                        }
                        // The removal step gets both the filtered position i and the index
                        // findItemIndex derives from it, like BinProgressUpdate's position and
                        // sourcePosition.
                        int itemIndex = fragment.imageAdapter.findItemIndex(i);
                        if (null != fragment.getActivity()) {
                            fragment.getActivity().runOnUiThread(new RemoveFolderAndProgressRunnable(this, i, itemIndex));
                        }
                    }
                }
            } else {
                for (int i = fragment.imageAdapter.items.size() - 1; i >= 0; i--) {
                    AlbumItem currentItem = fragment.imageAdapter.items.get(i);
                    if (currentItem.selected) {
                        ArrayList<FileItem2> imageList = fragment.queryImagesInFolder((null != fragment.getActivity()) ? fragment.getActivity() : fragment.activity, currentItem.path, currentItem.name);
                        for (int j = imageList.size() - 1; j >= 0; j--) {
                            fragment.deleteFileFromMediaStore(new File(imageList.get(j).filePath), j);
                        }
                        if (null != fragment.getActivity()) {
                            fragment.getActivity().runOnUiThread(new RemoveImageAndProgressRunnable(this, i));
                        }
                    }
                }
            }

            // Runs after all deletions. The activity is fetched again on each pass, so a detach
            // partway through skips the remaining notifications.
            for (int i = 0; i < paths.size(); i++) {
                ImagesActivityNew activity = (ImagesActivityNew) fragment.getActivity();
                if (null != activity) {
                    activity.onFolderDeleted((String) paths.get(i));
                }
            }

            if (null != fragment.getActivity()) {
                fragment.getActivity().runOnUiThread(new FinishDeleteAlbumsRunnable(this));
            }
        }
    }
}
