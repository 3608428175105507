/*
 * Collects the file paths of the checked entries of a DocumentFragment's adapter and hands them,
 * together with the given intent, to DocumentPickerLauncher on the UI thread. It reads
 * filteredItems when non-null, otherwise items. Outside selection mode the only effect is the
 * reset of the shared path list.
 */
package app.actions;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;

public final class DocumentCopyTask implements Runnable {

    public final DocumentFragment fragment;
    public final Intent intent;

    public DocumentCopyTask(DocumentFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The shared list is replaced before anything else, so paths from an earlier operation do
        // not carry over, even when nothing is collected.
        RecycleBinState.selectedPaths = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();

        if (fragment.adapter.selectionMode) {
            DocumentActivity.isLoading = true;

            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    FileItem2 fileItem = fragment.adapter.filteredItems.get(i);
                    if (fileItem.isFileChecked) {
                        paths.add(fileItem.filePath);
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    FileItem2 fileItem = fragment.adapter.items.get(i);
                    if (fileItem.isFileChecked) {
                        paths.add(fileItem.filePath);
                    }
                }
            }

            // The final false argument is passed as is. With no attached activity, nothing is
            // launched.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new DocumentPickerLauncher(fragment, paths, intent, false));
            }
        }
    }
}
