/*
 * Does nothing outside selection mode. ImagesActivityNew.taskRunning is raised first and lowered
 * either by FinishDelete on the UI thread or right here when the fragment has no activity. Checked
 * paths are appended to the caller's list, and that same list is passed to onFilesDeleted.
 */
package app.actions;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes the selected images: collects their paths, sets up progress, hands each file to
 * FolderFragment.stashFile, notifies the activity and finishes with FinishDelete.
 */
public final class DeleteImagesTask implements Runnable {
    public final FolderFragment owner;
    /**
     * This list belongs to the caller and is appended to, never cleared, so entries already in it
     * are kept and passed on as well.
     */
    public final ArrayList<String> list;

    public DeleteImagesTask(FolderFragment owner, ArrayList<String> list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void run() {
        if (owner.adapter.selectionMode) {
            ImagesActivityNew.taskRunning = true;
            // Number of checked items; it becomes the progress bar's maximum.
            int count = 0;
            if (owner.adapter.filteredItems != null) {
                for (int i = 0; i < owner.adapter.filteredItems.size(); i++) {
                    if (owner.adapter.filteredItems.get(i).isFileChecked) {
                        count++;
                        list.add(owner.adapter.filteredItems.get(i).filePath);
                    }
                }
            } else {
                for (int i = 0; i < owner.adapter.items.size(); i++) {
                    if (owner.adapter.items.get(i).isFileChecked) {
                        count++;
                        list.add(owner.adapter.items.get(i).filePath);
                    }
                }
            }
            int finalCount = count;
            if (owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // processedCount is normally 0 here because DismissDeleteDialog resets it
                        // after the previous run.
                        owner.progressDialogBar.setProgress(owner.processedCount);

                        owner.progressDialogBar.setMax(finalCount);

                        owner.countText.setText(String.valueOf(owner.processedCount) + "/" + owner.progressDialogBar.getMax());

                        // With 3 of 12 done: 3/12*100 = 25%. With a maximum of 0 the float
                        // division gives NaN, and the int cast turns it into 0.
                        int progress = (int) ((float) owner.processedCount / (float) owner.progressDialogBar.getMax() * 100f);
                        owner.percentText.setText(progress + "%");
                    }
                });
            }
            // Walk backwards so removals do not shift the remaining indexes
            if (owner.adapter.filteredItems != null) {
                for (int i = owner.adapter.filteredItems.size() - 1; i >= 0; i--) {
                    FileItem2 item = owner.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        File file = new File(item.filePath);
                        // The index is the item's position in whichever list this loop walks,
                        // filtered or full.
                        FolderFragment.stashFile(owner, item, file,i);
                    }
                }
            } else {
                for (int i = owner.adapter.items.size() - 1; i >= 0; i--) {
                    FileItem2 item = owner.adapter.items.get(i);
                    if (item.isFileChecked) {
                        File file = new File(item.filePath);
                        FolderFragment.stashFile(owner, item, file,i);
                    }
                }
            }
            // The activity is read once, and onFilesDeleted is called only when it is an
            // ImagesActivityNew.
            Object host = owner.getActivity();
            if (host instanceof ImagesActivityNew) {
                ((ImagesActivityNew) host).onFilesDeleted(list);
            }
            if (owner.getActivity() != null) {
                // FinishDelete restores the toolbar and clears taskRunning on the UI thread.
                owner.getActivity().runOnUiThread(new FinishDelete(this));
            } else {
                ImagesActivityNew.taskRunning = false;
            }

        }


    }
}
