/*
 * When the file list is in selection mode, deletes the checked image files off the UI thread. It
 * flags ImagesActivityNew.taskRunning, counts the checked items and copies their paths into the
 * caller's list, and posts the count to DeleteProgressUpdater. It deletes each file through
 * deleteFile, then hands the paths to the activity's onFilesDeleted and posts DeleteFinisher. The
 * filtered list is used whenever it is non-null.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;

import app.files.FileListAdapter3;
import app.model.FileItem2;

public final class DeleteSelectedImagesTask implements Runnable {
    public final FolderFragment fragment;
    public final ArrayList paths;

    public DeleteSelectedImagesTask(FolderFragment fragment, ArrayList paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    @Override
    public final void run() {
        FolderFragment fragment = this.fragment;
        if (fragment.adapter.selectionMode) {
            ImagesActivityNew.taskRunning = true;
            int itemCount = 0;
            ArrayList paths = this.paths;
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    if (fragment.adapter.filteredItems.get(i).isFileChecked) {
                        itemCount++;
                        paths.add(fragment.adapter.filteredItems.get(i).filePath);
                    }
                }
            } else {
                for (int i2 = 0; i2 < fragment.adapter.items.size(); i2++) {
                    if (fragment.adapter.items.get(i2).isFileChecked) {
                        itemCount++;
                        paths.add(fragment.adapter.items.get(i2).filePath);
                    }
                }
            }
            if (fragment.getActivity() != null) {
                // Sets up the progress dialog with the number to delete, for example 5 checked
                // files give a maximum of 5.
                fragment.getActivity().runOnUiThread(new DeleteProgressUpdater(this, itemCount));
            }
            FileListAdapter3 fileListAdapter3 = fragment.adapter;
            if (fileListAdapter3.filteredItems != null) {
                // Goes from the last index down, so the positions passed to deleteFile still point
                // at the right rows as earlier ones are removed.
                for (int i3 = fileListAdapter3.filteredItems.size() - 1; i3 >= 0; i3--) {
                    FileItem2 fileItem = (FileItem2) fragment.adapter.filteredItems.get(i3);
                    if (fileItem.isFileChecked) {
                        fragment.deleteFile(new File(fileItem.filePath), i3);
                    }
                }
            } else {
                for (int size = fileListAdapter3.items.size() - 1; size >= 0; size--) {
                    FileItem2 fileItem2 = (FileItem2) fragment.adapter.items.get(size);
                    if (fileItem2.isFileChecked) {
                        fragment.deleteFile(new File(fileItem2.filePath), size);
                    }
                }
            }
            // With no activity, no finisher is posted, so the running flag is cleared here so that
            // later actions are not blocked.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                ((ImagesActivityNew) activity).onFilesDeleted(paths);
                activity.runOnUiThread(new DeleteFinisher(this));
            } else {
                ImagesActivityNew.taskRunning = false;
            }
        }
    }
}
