package app.actions;

import android.content.Intent;

import app.handlers.UiRunnable;

import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

/**
 * Collects the paths of the selected items and hands them to UiRunnable on the UI thread.
 */
public final class SelectedPathsRunnable implements Runnable {
    public final ImagesFragment fragment;
    public final Intent intent;

    public SelectedPathsRunnable(ImagesFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The static list is replaced on every run, even when selection mode is off.
        RecycleBinState.selectedPaths = new ArrayList<>();
        ArrayList<String> selectedPaths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            ImagesActivityNew.isBusy = true;
            // When a filter is active, only the filtered items are scanned.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    if (fragment.adapter.filteredItems.get(i).selected) {
                        selectedPaths.add(fragment.adapter.filteredItems.get(i).path);
                    }
                }
            } else {
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    if (fragment.adapter.items.get(i).selected) {
                        selectedPaths.add(fragment.adapter.items.get(i).path);
                    }
                }
            }
            // ImagesActivityNew.isBusy was set above and is not cleared here, even when no host is
            // attached.
            if (fragment.h() != null)
                fragment.h().runOnUiThread(new UiRunnable(this, selectedPaths, intent, 3));
        }
    }
}
