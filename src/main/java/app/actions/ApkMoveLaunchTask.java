/*
 * Runs on a worker thread started by ApkStorageClickListener. It collects the checked paths, then
 * on the UI thread publishes them to RecycleBinState and starts the picker for a result.
 * taskRunning is set only after the selection-mode check, and each path after that clears it.
 */
package app.actions;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.util.ArrayList;

/**
 * The APK page's move: gathers the selected paths and opens the destination picker with
 * request code 1824 ("isCopy" false). The twin of LaunchCopyTask (copy, 1823).
 */
public final class ApkMoveLaunchTask implements Runnable {
    public final FileBrowserFragment owner;
    public final Intent intent;

    public ApkMoveLaunchTask(FileBrowserFragment owner, Intent intent) {
        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Reset before the selection-mode check, so even an early return leaves an empty list.
        RecycleBinState.selectedPaths = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        if (!owner.adapter.selectionMode) return;
        ApkActivityNew.taskRunning = true;
        // While a filter is active only the filtered rows are scanned.
        for (FileItem2 item : owner.adapter.filteredItems != null ? owner.adapter.filteredItems : owner.adapter.items) {
            if (item.isFileChecked) paths.add(item.filePath);
        }
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(() -> {
                // Both static fields are set on the UI thread right before the launch.
                RecycleBinState.secondFragment = owner.getActivity();
                RecycleBinState.selectedPaths = paths;
                intent.putExtra("is_tile", owner.adapter.gridMode);
                intent.putExtra("isCopy", false);
                owner.startActivityForResult(intent, 1824, null);
                ApkActivityNew.taskRunning = false;
            });
        } else {
            // No activity means nothing is launched, but the lock is still released.
            ApkActivityNew.taskRunning = false;
        }
    }
}
