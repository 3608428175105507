/*
 * Runs off the main thread after the delete button is tapped and gathers what the delete
 * confirmation needs from the fragment's adapter. It sets both shared busy flags. It then checks
 * whether any checked item's path contains the removable storage path and counts the checked
 * items. Both values go to the UI thread in a DeleteDialogRunnable, which opens the dialog and
 * clears taskRunning. Throughout, filteredItems is read whenever it is non-null and items
 * otherwise.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import app.storage.StorageUtils;

import app.model.FileItem2;

/**
 * Holds the click listener only to reach its fragment, whose adapter lists are read here.
 */
public final class DeleteCheckTask implements Runnable {
    public final DeleteClickListener listener;

    public DeleteCheckTask(DeleteClickListener DeleteClick) {
        this.listener = DeleteClick;
    }

    @Override
    public final void run() {
        // Both flags make item taps, long presses and the other buttons return early while this
        // scan runs; DeleteDialogRunnable clears taskRunning again once the dialog is up.
        ImagesActivityNew.taskRunning = true;
        ImagesActivityNew.actionInProgress = true;
        DeleteClickListener DeleteClick = this.listener;
        // Falls back to the activity stored in onAttach when getActivity() returns null.
        boolean hasRemovableStorage = StorageUtils.hasRemovableStorage(DeleteClick.fragment.getActivity() != null ? DeleteClick.fragment.getActivity() : DeleteClick.fragment.activity);
        // True when any selected file lies on the removable storage
        boolean z = false;
        if (hasRemovableStorage) {
            String removableStoragePath = StorageUtils.getRemovableStoragePath(DeleteClick.fragment.getActivity() != null ? DeleteClick.fragment.getActivity() : DeleteClick.fragment.activity);
            // When filteredItems is non-null, only the entries it holds are checked. The loop
            // stops at the first checked item on removable storage, so z is true if at least one
            // such item exists.
            if (DeleteClick.fragment.adapter.filteredItems != null) {
                for (int i = 0; i < DeleteClick.fragment.adapter.filteredItems.size(); i++) {
                    if (((FileItem2) DeleteClick.fragment.adapter.filteredItems.get(i)).isFileChecked && ((FileItem2) DeleteClick.fragment.adapter.filteredItems.get(i)).filePath.contains(removableStoragePath)) {
                        z = true;
                        break;
                    }
                }
            } else {
                for (int i2 = 0; i2 < DeleteClick.fragment.adapter.items.size(); i2++) {
                    if (((FileItem2) DeleteClick.fragment.adapter.items.get(i2)).isFileChecked && ((FileItem2) DeleteClick.fragment.adapter.items.get(i2)).filePath.contains(removableStoragePath)) {
                        z = true;
                        break;
                    }
                }
            }
        }
        // i3 ends as the number of checked items in the same list; e.g. 3 checked out of 10 gives
        // 3, and a count of exactly 1 later selects the single-item wording.
        int i3 = 0;
        if (DeleteClick.fragment.adapter.filteredItems != null) {
            for (int i4 = 0; i4 < DeleteClick.fragment.adapter.filteredItems.size(); i4++) {
                if (((FileItem2) DeleteClick.fragment.adapter.filteredItems.get(i4)).isFileChecked) {
                    i3++;
                }
            }
        } else {
            for (int i5 = 0; i5 < DeleteClick.fragment.adapter.items.size(); i5++) {
                if (((FileItem2) DeleteClick.fragment.adapter.items.get(i5)).isFileChecked) {
                    i3++;
                }
            }
        }
        // If the fragment has lost its activity by now, no dialog is posted.
        if (DeleteClick.fragment.getActivity() != null) {
            DeleteClick.fragment.getActivity().runOnUiThread(new DeleteDialogRunnable(this, i3, z));
        }
    }
}
