/*
 * Hides every image in each selected album of the gallery fragment, drops those albums from the
 * adapter and reports progress along the way. It sets ImagesActivityNew.actionInProgress, counts
 * the selected albums while appending their paths to selectedList, and posts the progress-bar
 * setup. Each album's images come from queryImagesInFolder and go to
 * ImageGalleryFragment.hideFile. List removal and the processedCount step are posted to the UI
 * thread. Finally the host is told about each path, and RefreshImagesTask restores the UI and
 * clears the flag.
 */
package app.actions;

import app.model.AlbumItem;
import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.io.File;
import java.util.ArrayList;

public final class ProgressDeleteTask implements Runnable {
    public final ImageGalleryFragment owner;
    /**
     * Receives the paths of selected albums; run appends to it and never clears it, and
     * onFolderDeleted is called once per entry.
     */
    public final ArrayList selectedList;

    public final void run() {
        // Outside selection mode the task returns without touching actionInProgress, the lists or
        // the progress views.
        if (this.owner.imageAdapter.selectionMode) {
            ImagesActivityNew.actionInProgress = true;
            // Counts the selected albums, and that count becomes the progress bar maximum.
            int nullableSize = 0;
            int pos;
            if (this.owner.imageAdapter.filtered != null) {
                for (pos = 0; pos < this.owner.imageAdapter.filtered.size(); pos++) {
                    if (this.owner.imageAdapter.filtered.get(pos).selected) {
                        nullableSize ++;
                        selectedList.add(owner.imageAdapter.filtered.get(pos).path);
                    }
                }
            } else {
                for (pos = 0; pos < this.owner.imageAdapter.items.size(); pos++) {
                    if (this.owner.imageAdapter.items.get(pos).selected) {
                        nullableSize ++;
                        selectedList.add(owner.imageAdapter.items.get(pos).path);
                    }
                }
            }
            // Copied into a final local so the posted runnable can capture it.
            final int size = nullableSize;
            if (this.owner.getActivity() != null) {
                this.owner.getActivity().runOnUiThread(new Runnable() {
                    public final void run() {
                        // Example: 4 selected albums with processedCount 0 show "0/4" and "0%".
                        // With no selection the max is 0, 0f/0f is NaN and the int cast gives 0,
                        // so the text still reads 0%.
                        owner.progressBar.setMax(size);
                        owner.progressBar.setProgress(owner.processedCount);
                        owner.progressCountText.setText(owner.processedCount + "/" + owner.progressBar.getMax());
                        owner.progressPercentText.setText(((int) (((float) owner.processedCount / (float) owner.progressBar.getMax()) * 100.0f)) + "%");
                    }
                });
            }
            File file;
            AlbumItem imageFolder;
            int i;
            if (this.owner.imageAdapter.filtered != null) {
                // Walks backwards, so removing position i later does not shift the indices of
                // albums that still have to be removed.
                // Once the fragment is detached, owner.activity is null and what is left is not
                // hidden.
                for (i = this.owner.imageAdapter.filtered.size() - 1; i >= 0; i--) {
                    imageFolder = this.owner.imageAdapter.filtered.get(i);
                    if (imageFolder.selected && this.owner.activity != null) {
                        // Falls back to owner.activity when getActivity() is null.
                        ArrayList fileItems = this.owner.queryImagesInFolder(this.owner.getActivity() != null ? this.owner.getActivity() : this.owner.activity, imageFolder.path, imageFolder.name);
                        // Images are hidden one at a time, and the loop stops partway if
                        // owner.activity becomes null.
                        for (pos = fileItems.size() - 1; pos >= 0 && this.owner.activity != null; pos--) {
                            FileItem2 item = (FileItem2) fileItems.get(pos);
                            file = new File(item.filePath);
                            ImageGalleryFragment.hideFile(owner, item, file);
                        }
                        // The index into items is taken from findItemIndex(i) here, before the
                        // posted removal runs.
                        final int index = this.owner.imageAdapter.findItemIndex(i);
                        final int position = i;
                        if (this.owner.getActivity() != null) {
                            this.owner.getActivity().runOnUiThread(new Runnable() {
                                public final void run() {
                                    // The bounds check skips a removal whose position is no longer
                                    // valid when the runnable finally runs, rather than throwing.
                                    if (owner.imageAdapter.filtered.size() > 0 && position >= 0 && position < owner.imageAdapter.filtered.size()) {
                                        owner.imageAdapter.filtered.remove(position);
                                    }
                                    // The same album is also removed from items, so both lists
                                    // lose it.
                                    if (owner.imageAdapter.items.size() > 0 && index >= 0 && index < owner.imageAdapter.items.size()) {
                                        owner.imageAdapter.items.remove(index);
                                    }
                                    // Each finished album adds one. With a max of 4, the third
                                    // album gives "3/4" and (int)(0.75f*100) = 75%.
                                    owner.processedCount = owner.processedCount + 1;
                                    owner.progressBar.setProgress(owner.processedCount);
                                    owner.progressCountText.setText(owner.processedCount + "/" + owner.progressBar.getMax());
                                    owner.progressPercentText.setText(((int) (((float) owner.processedCount / (float) owner.progressBar.getMax()) * 100.0f)) + "%");
                                }
                            });
                        }
                    }
                }
            } else {
                // Without a filter, items is walked backwards directly, so each album needs only
                // one removal.
                for (i = this.owner.imageAdapter.items.size() - 1; i >= 0; i--) {
                    imageFolder = this.owner.imageAdapter.items.get(i);
                    if (imageFolder.selected && this.owner.activity != null) {
                        ArrayList fileItems = this.owner.queryImagesInFolder(this.owner.getActivity() != null ? this.owner.getActivity() : this.owner.activity, imageFolder.path, imageFolder.name);
                        for (pos = fileItems.size() - 1; pos >= 0 && this.owner.activity != null; pos--) {
                            FileItem2 item = (FileItem2) fileItems.get(pos);
                            file = new File(item.filePath);
                            ImageGalleryFragment.hideFile(owner, item, file);

                        }
                        final int position = i;
                        if (this.owner.getActivity() != null) {
                            this.owner.getActivity().runOnUiThread(new Runnable() {
                                public final void run() {
                                    if (owner.imageAdapter.items.size() > 0 && position >= 0 && position < owner.imageAdapter.items.size()) {
                                        owner.imageAdapter.items.remove(position);
                                    }
                                    owner.processedCount = owner.processedCount + 1;
                                    owner.progressBar.setProgress(owner.processedCount);
                                    owner.progressCountText.setText(owner.processedCount + "/" + owner.progressBar.getMax());
                                    owner.progressPercentText.setText(((int) (((float) owner.processedCount / (float) owner.progressBar.getMax()) * 100.0f)) + "%");
                                }
                            });
                        }
                    }
                }
            }
            // Runs on this worker thread, after all hiding is done, once per collected album path.
            // Falls back to owner.activity when the fragment has already been detached.
            final ImagesActivityNew host = (ImagesActivityNew) (this.owner.getActivity() != null ? this.owner.getActivity() : this.owner.activity);
            // A null host skips both the notifications and the refresh, so actionInProgress is not
            // cleared.
            for (pos = 0; host != null && pos < this.selectedList.size(); pos++) {
                host.onFolderDeleted((String) this.selectedList.get(pos));
            }
            if (host != null) {
                host.runOnUiThread(new RefreshImagesTask(this));
            }
        }
    }

    public ProgressDeleteTask(ImageGalleryFragment imageGalleryFragment, ArrayList<String> selectedList) {
        this.owner = imageGalleryFragment;
        this.selectedList = selectedList;
    }
}
