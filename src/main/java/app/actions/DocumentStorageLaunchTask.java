/*
 * Runs on a worker thread once a storage row is picked for a copy. It gathers the checked paths of
 * the shown list and the sum of their fileSize, then compares that sum with the free bytes of
 * internal storage or, when sdRow is set, removable storage. It then hands over to the UI thread:
 * with room, DocumentPickerLauncher gets the paths and the destination intent; without, a dialog
 * opens whose dismissal goes to DocumentDismissListener. isLoading is held from the scan until one
 * of those steps runs; actionsLocked is not touched here.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

/**
 * The documents' copy: sums the selected sizes and checks the free space of the chosen storage
 * (removable when sdRow); with room it opens the destination picker for a copy, otherwise it shows
 * the insufficient-storage dialog. Written in the style of SelectionSizeCalculator and
 * StorageCheckTask, the APK page's twin.
 */
public final class DocumentStorageLaunchTask implements Runnable {
    public final DocumentFragment fragment;
    public final boolean sdRow;
    public final Intent intent;

    public DocumentStorageLaunchTask(DocumentFragment fragment, boolean sdRow, Intent intent) {
        this.fragment = fragment;
        this.sdRow = sdRow;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Reset before the selection check, so even the early return leaves an empty list of
        // selected paths.
        RecycleBinState.selectedPaths = new ArrayList<>();
        // Selection mode can end between the tap and this thread; the task then stops without
        // setting isLoading.
        if (!fragment.adapter.selectionMode) return;
        DocumentActivity.isLoading = true;
        ArrayList<String> paths = new ArrayList<>();
        // Summed as a double and cut to long for the test, which is strictly greater: 700 and 300
        // bytes selected give 1000, so 1000 free bytes does not fit and 1001 does.
        double totalSize = 0;
        for (FileItem2 item : fragment.adapter.filteredItems != null ? fragment.adapter.filteredItems : fragment.adapter.items) {
            if (item.isFileChecked) {
                paths.add(item.filePath);
                totalSize += item.fileSize;
            }
        }
        long available = sdRow ? StorageUtils.getRemovableAvailableBytes(fragment.getActivity()) : StorageUtils.getExternalAvailableBytes();
        final boolean fits = available > (long) totalSize;
        if (fragment.getActivity() == null) {
            DocumentActivity.isLoading = false;
            return;
        }
        if (fits) {
            fragment.getActivity().runOnUiThread(new DocumentPickerLauncher(fragment, paths, intent, true));
        } else {
            fragment.getActivity().runOnUiThread(() -> {
                // Checked again because the fragment can lose its activity between posting and
                // running.
                if (fragment.getActivity() == null) {
                    DocumentActivity.isLoading = false;
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
                View dialogView = fragment.getLayoutInflater().inflate(R.layout.insufficient_storage_dialog, null);
                builder.setView(dialogView);
                Button okay = dialogView.findViewById(R.id.okay);
                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                okay.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(new DocumentDismissListener());
                // Only isLoading is dropped once the dialog is up; the UI lock is left as it is.
                DocumentActivity.isLoading = false;
            });
        }
    }
}
