package app.actions;

import android.content.Intent;


import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

/**
 * Collects the paths of the selected items and opens the destination picker with them on the UI thread.
 */
public final class SelectedPathsRunnable implements Runnable {
    public final FolderFragment fragment;
    public final Intent intent;

    public SelectedPathsRunnable(FolderFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The static list is replaced on every run, even when selection mode is off.
        RecycleBinState.selectedPaths = new ArrayList<>();
        ArrayList<String> selectedPaths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            ImagesActivityNew.actionInProgress = true;
            // When a filter is active, only the filtered items are scanned.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    if (fragment.adapter.filteredItems.get(i).isFileChecked) {
                        selectedPaths.add(fragment.adapter.filteredItems.get(i).filePath);
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    if (fragment.adapter.items.get(i).isFileChecked) {
                        selectedPaths.add(fragment.adapter.items.get(i).filePath);
                    }
                }
            }
            // ImagesActivityNew.actionInProgress was set above and is not cleared here, even when no host is
            // attached.
            if (fragment.getActivity() != null)
                // Opens the destination picker for a move (request 1824), as ImagesCopyTask does
                // for a copy.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        RecycleBinState.secondFragment = fragment.getActivity() != null ? fragment.getActivity() : fragment.activity;
                        RecycleBinState.selectedPaths = selectedPaths;
                        intent.putExtra("is_tile", fragment.adapter.gridMode);
                        intent.putExtra("isCopy", false);
                        fragment.startActivityForResult(intent, 1824, null);
                    }
                });
        }
    }
}
