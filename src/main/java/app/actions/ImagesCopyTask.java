/*
 * Starts a copy of the checked image entries of a FolderFragment, but only in selection mode. It
 * gathers the checked paths from filteredItems when that list is non-null, and from items
 * otherwise. On the UI thread it stores the paths and the host activity in RecycleBinState, marks
 * the intent for copying in grid or list form, and starts it for a result.
 * ImagesActivityNew.taskRunning stays true from the gathering until the launch.
 */
package app.actions;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.util.ArrayList;

public final class ImagesCopyTask implements Runnable {

    public final FolderFragment fragment;
    public final Intent intent;

    public ImagesCopyTask(FolderFragment fragment, Intent intent) {
        this.fragment = fragment;
        this.intent = intent;
    }

    @Override
    public final void run() {
        RecycleBinState.selectedPaths = new ArrayList<>();

        final ArrayList<String> paths = new ArrayList<>();
        if (fragment.adapter.selectionMode) {
            ImagesActivityNew.taskRunning = true;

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

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // getActivity is checked again here because the fragment may detach
                        // between posting and running. In that case the fragment's own activity
                        // field is stored instead.
                        RecycleBinState.secondFragment = null;
                        if (fragment.getActivity() != null) {
                            RecycleBinState.secondFragment = fragment.getActivity();
                        } else {
                            RecycleBinState.secondFragment = fragment.activity;
                        }

                        RecycleBinState.selectedPaths = paths;

                        if (fragment.adapter.gridMode) {
                            intent.putExtra("is_tile", true);
                        } else {
                            intent.putExtra("is_tile", false);
                        }

                        intent.putExtra("isCopy", true);
                        // The started activity's result comes back to this fragment tagged with
                        // request code 1823.
                        fragment.startActivityForResult(intent, 1823, null);
                        ImagesActivityNew.taskRunning = false;
                    }
                });
            } else {
                // With no activity there is nothing to post, so the busy flag is cleared here
                // instead.
                ImagesActivityNew.taskRunning = false;
            }
        }
    }
}
