/*
 * UI-thread step after the storage list is read: it hides the loading bar, gives the items to the
 * adapter, sets the empty view, then frees the busy flags.
 */
package app.ui;

import android.view.View;

import app.actions.FileListFragment;
import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.StorageActivity;

import java.util.ArrayList;

/** UI step after the internal-storage list was read (kind 9): shows the items and clears the busy flags. */
public final class UiRunnable implements Runnable {
    public final FileListFragment fragment;
    public final int kind;
    public final ArrayList<FileItem2> items;

    public UiRunnable(FileListFragment fragment, int kind, ArrayList<FileItem2> items) {
        this.fragment = fragment;
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void run() {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.adapter.replaceItems(items);
        // Tests the adapter's list after the replace, not the list that was passed in.
        if (fragment.adapter.items.size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        } else {
            fragment.emptyView.setVisibility(View.GONE);
        }
        // The flags are cleared last, once the list is on screen, so new actions start against the
        // updated adapter.
        fragment.isBusy = false;
        StorageActivity.actionsLocked = false;
    }
}
