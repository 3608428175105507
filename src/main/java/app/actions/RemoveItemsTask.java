/*
 * Runs on a background thread with the paths that onActivityResult received for request 4986. It
 * removes every matching entry from filteredItems and items. It then passes the same list to the
 * activity's onFilesDeleted and posts RemoveItemsUpdater, which clears taskRunning.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import app.model.FileItem2;

import java.util.ArrayList;

public final class RemoveItemsTask implements Runnable {
    public final FolderFragment fragment;
    /**
     * Holds path strings; each element is cast to String when compared with filePath.
     */
    public final ArrayList name;

    public RemoveItemsTask(FolderFragment fragment, ArrayList name) {
        this.fragment = fragment;
        this.name = name;
    }

    @Override
    public final void run() {
        FolderFragment fragment = this.fragment;
        ImagesActivityNew.taskRunning = true;
        ArrayList arrayList = this.name;
        if (fragment.adapter.filteredItems != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                // Walking backwards keeps the lower indices valid after a removal and removes
                // every duplicate of a path; e.g. matches at 2 and 5 are removed as 5 and then 2.
                for (int size = fragment.adapter.filteredItems.size() - 1; size >= 0; size--) {
                    if (((String) arrayList.get(i)).equals(fragment.adapter.filteredItems.get(size).filePath)) {
                        fragment.adapter.filteredItems.remove(size);
                    }
                }
            }
            // The full list is cleaned as well, so the two lists agree after the removal.
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                for (int size2 = fragment.adapter.items.size() - 1; size2 >= 0; size2--) {
                    if (((String) arrayList.get(i2)).equals(((FileItem2) fragment.adapter.items.get(size2)).filePath)) {
                        fragment.adapter.items.remove(size2);
                    }
                }
            }
        } else {
            for (int i3 = 0; i3 < arrayList.size(); i3++) {
                for (int size3 = fragment.adapter.items.size() - 1; size3 >= 0; size3--) {
                    if (((String) arrayList.get(i3)).equals(fragment.adapter.items.get(size3).filePath)) {
                        fragment.adapter.items.remove(size3);
                    }
                }
            }
        }
        // onFilesDeleted is called from this background thread; the view work is posted
        // separately.
        if (fragment.getActivity() != null) {
            ((ImagesActivityNew) fragment.getActivity()).onFilesDeleted(arrayList);
            fragment.getActivity().runOnUiThread(new RemoveItemsUpdater(this));
        }
    }
}
