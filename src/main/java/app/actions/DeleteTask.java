/*
 * Deletes the checked entries of a DocumentFragment's adapter, but only in selection mode. It
 * counts the checked entries and posts a progress-bar setup to the UI thread. It then calls
 * deleteFileAt for each checked entry and posts DeleteFinishTask to restore the screen. Both
 * passes read filteredItems when it is non-null, and otherwise items.
 */
package app.actions;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.io.File;

public final class DeleteTask implements Runnable {

    public final DocumentFragment owner;

    public DeleteTask(DocumentFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        DocumentFragment fragment = owner;
        if (fragment.adapter.selectionMode) {
            DocumentActivity.isLoading = true;
            int selected = 0;

            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    if (fragment.adapter.filteredItems.get(i).isFileChecked) {
                        selected++;
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    if (fragment.adapter.items.get(i).isFileChecked) {
                        selected++;
                    }
                }
            }

            // For example, with 4 checked entries and processedCount 0 the text reads "0/4" and
            // "0%". With none checked the max is 0, and 0f/0 gives NaN, which the int cast turns
            // into "0%".
            final int total = selected;
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        fragment.progressBar.setProgress(fragment.processedCount);
                        fragment.progressBar.setMax(total);
                        fragment.progressCountText.setText(fragment.processedCount + "/" + fragment.progressBar.getMax());
                        fragment.progressPercentText.setText(((int) (((float) fragment.processedCount / fragment.progressBar.getMax()) * 100.0f)) + "%");
                    }
                });
            }

            // The walk runs from the last index down, so if deleteFileAt removes the entry at i,
            // the entries still to be visited keep their indices.
            if (fragment.adapter.filteredItems != null) {
                for (int i = fragment.adapter.filteredItems.size() - 1; i >= 0; i--) {
                    FileItem2 item = fragment.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        fragment.deleteFileAt(new File(item.filePath), i);
                    }
                }
            } else {
                for (int i = fragment.adapter.items.size() - 1; i >= 0; i--) {
                    FileItem2 item = fragment.adapter.items.get(i);
                    if (item.isFileChecked) {
                        fragment.deleteFileAt(new File(item.filePath), i);
                    }
                }
            }

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new DeleteFinishTask(this));
            }
        }
    }
}
