/*
 * Collects the paths of checked items, from the filtered list when one exists, and starts the
 * activity in the given intent for a result. The paths are published through the static
 * RecycleBinState.selectedPaths, not the intent. The extras carry only the grid mode and a copy
 * flag. ApkActivityNew.taskRunning is raised while the selection is gathered.
 */
package app.actions;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.util.ArrayList;

public final class LaunchCopyTask implements Runnable {
    public final Intent intent;
    public final FileBrowserFragment owner;

    public LaunchCopyTask(FileBrowserFragment owner, Intent intent) {

        this.owner = owner;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // Reset before the selection-mode check, so even a run that does nothing leaves an empty
        // selection behind.
        RecycleBinState.selectedPaths = new ArrayList<>();
        // Filled on this thread; the same list object is then stored in RecycleBinState on the UI
        // thread.
        ArrayList<String> paths = new ArrayList<>();
        if (owner.adapter.selectionMode) {
            // isPreparingCopy is cleared after the picker is launched, or at once when the
            // fragment has no activity.
            ApkActivityNew.taskRunning = true;
            if (owner.adapter.filteredItems != null) {
                for (int i = 0; i < owner.adapter.filteredItems.size(); i++) {
                    FileItem2 item = owner.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        paths.add(item.filePath);
                    }
                }
            } else {
                for (int i = 0; i < owner.adapter.items.size(); i++) {
                    FileItem2 item = owner.adapter.items.get(i);
                    if (item.isFileChecked) {
                        paths.add(item.filePath);
                    }
                }
            }
            if (owner.getActivity() != null) {
                owner.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // secondFragment is set to null and then to the activity, which is also
                        // null if the fragment has detached meanwhile.
                        RecycleBinState.secondFragment = null;
                        FragmentActivity activity = owner.getActivity() != null
                                ? owner.getActivity() : null;
                        RecycleBinState.secondFragment = activity;
                        RecycleBinState.selectedPaths = paths;
                        intent.putExtra("is_tile", owner.adapter.gridMode);
                        intent.putExtra("isCopy", true);
                        // 1823 identifies this request when the result comes back to the fragment;
                        // the null options bundle means default launch options.
                        owner.startActivityForResult(intent, 1823, null);
                        ApkActivityNew.taskRunning = false;
                    }
                });
            } else {
                ApkActivityNew.taskRunning = false;
            }
        }
    }
}
