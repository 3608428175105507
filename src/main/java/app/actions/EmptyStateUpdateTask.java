/*
 * Bridges LoadAndShowThread's background scan back to the screen: it holds the scanned list and
 * the path it came from, and compares that path with dataPath and obbPath to choose between a
 * permission message and a plain empty-folder message.
 */
package app.actions;

import android.os.Build;
import android.view.View;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.StorageActivity;

import app.model.FileItem2;

import java.util.ArrayList;

/**
 * UI-thread step after LoadAndShowThread. It shows the scanned items and picks the empty-state
 * message. It then clears isBusy and StorageActivity.actionsLocked.
 */
public final class EmptyStateUpdateTask implements Runnable {

    public final LoadAndShowThread
            loader;
    public final ArrayList<FileItem2>
            items;
    public final String
            path;
    public final String
            dataPath,
            obbPath;

    public EmptyStateUpdateTask(LoadAndShowThread loader, ArrayList<FileItem2> items, String path, String dataPath, String obbPath) {
        this.loader = loader;
        this.items = items;
        this.path = path;
        this.dataPath = dataPath;
        this.obbPath = obbPath;
    }

    @Override
    public final void run() {
        FileListFragment fragment = loader.fragment;
        fragment.loadingBar.setVisibility(View.GONE);
        // The adapter gets the new list first, because the empty tests below read adapter.items
        // rather than the items field.
        fragment.adapter.replaceItems(items);

        // On Android 11+ the data and obb folders are not readable, so an empty list means no access
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && (path.contains(dataPath) || path.contains(obbPath))) {
            // Matching is by substring, so any path that contains dataPath or obbPath, including
            // deeper subfolders, takes this branch.
            if (fragment.adapter.items.size() == 0) {
                fragment.emptyView.setText(fragment.getString(R.string.no_permission));
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.secondaryEmptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
                fragment.secondaryEmptyView.setVisibility(View.GONE);
            }
        } else {
            // Outside data and obb, or below Android 11, secondaryEmptyView is left untouched and
            // an empty list gets the empty_folder text.
            if (fragment.adapter.items.size() == 0) {
                fragment.emptyView.setText(fragment.getString(R.string.empty_folder));
                fragment.emptyView.setVisibility(View.VISIBLE);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
        }

        // Both flags are cleared only after the list and messages are in place.
        fragment.isBusy = false;
        StorageActivity.actionsLocked = false;
    }
}
