/*
 * Runs only when the adapter is in selection mode, and marks DocumentActivity as loading before it
 * collects anything.
 */
package app.actions;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;

/**
 * Gathers the selected document paths in selection mode and hands them, with the intent, to
 * DocumentPickerLauncher on the UI thread.
 */
public final class DocumentSelectTask implements Runnable {

    public final DocumentFragment fragment;
    public final Intent intent;

    public DocumentSelectTask(DocumentFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The shared list is emptied first, so a selection left over from an earlier task does not
        // stay in place.
        RecycleBinState.selectedPaths = new ArrayList<>();

        final ArrayList<String> paths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            DocumentActivity.isLoading = true;

            // A non-null filteredItems takes priority, so only checked entries in the filtered
            // view are gathered.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    FileItem2 item = fragment.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        paths.add(item.filePath);
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    FileItem2 item = fragment.adapter.items.get(i);
                    if (item.isFileChecked) {
                        paths.add(item.filePath);
                    }
                }
            }

            // If the fragment is no longer attached to an activity, the launcher is not posted.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new DocumentPickerLauncher(fragment, paths, intent, false));
            }
        }
    }
}
