/*
 * Runs with DocumentActivity.isLoading set, and keeps the adapter's items in step with the
 * favourites table. The toolbar restore and the toast are posted to the UI thread, and both busy
 * flags are cleared there.
 */
package app.actions;

import android.view.MenuItem;
import android.widget.Toast;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * Adds otherFiles to or removes them from the favourites, depending on the menu item's title
 * (DocumentMenuTask sets it), then reports the result.
 */
public final class SelectTask implements Runnable {

    public final DocumentFragment owner;
    public final MenuItem item;

    public SelectTask(DocumentFragment fragment, MenuItem item) {
        this.owner = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        // true means the add branch ran, and it picks the "added" toast below. The remove branch
        // sets it to false.
        boolean toBin = true;
        DocumentActivity.isLoading = true;

        if (item.getTitle().toString().equals(owner.getString(R.string.add_to_favs))) {
            for (int i = 0; i < owner.otherFiles.size(); i++) {
                // A path is added only if it is not yet in the table and an adapter item has the
                // same path. Only the first such item is flagged and inserted. For example, with
                // two paths of which one is already a favourite, one row is inserted, yet the
                // toast still says added.
                if (owner.database.favFileDao().getByPath(owner.otherFiles.get(i).filePath) == null) {
                    for (int j = 0; j < owner.adapter.getItemCount(); j++) {
                        if (owner.adapter.items.get(j).filePath.equals(owner.otherFiles.get(i).filePath)) {
                            FileItem2 entry = owner.adapter.items.get(j);
                            entry.isFileFav = true;
                            owner.database.favFileDao().insertAll(entry);
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < owner.otherFiles.size(); i++) {
                // For removal, the stored row is fetched again by path and deleted, and the first
                // adapter item with that path is unflagged. Paths that are not stored, or not
                // shown in the adapter, are skipped.
                if (owner.database.favFileDao().getByPath(owner.otherFiles.get(i).filePath) != null) {
                    for (int j = 0; j < owner.adapter.getItemCount(); j++) {
                        if (owner.adapter.items.get(j).filePath.equals(owner.otherFiles.get(i).filePath)) {
                            owner.adapter.items.get(j).isFileFav = false;
                            owner.database.favFileDao().delete(owner.database.favFileDao().getByPath(owner.otherFiles.get(i).filePath));
                            break;
                        }
                    }
                }
            }
            toBin = false;
        }

        final boolean finalToBin = toBin;
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The fragment may detach before this runs. The flags are still cleared so
                    // that later actions are not blocked, but no toolbar or toast work is done.
                    if (owner.getActivity() == null) {
                        DocumentActivity.isLoading = false;
                        DocumentActivity.actionsLocked = false;
                        return;
                    }
                    DocumentActivity activity = (DocumentActivity) owner.getActivity();

                    if (owner.adapter.flagUnused) {
                        owner.showSearchBar(activity.toolbar, (DocumentActivity) owner.getActivity());
                    } else {
                        owner.restoreDefaultToolbar(activity.toolbar, (DocumentActivity) owner.getActivity());
                    }

                    // The toast depends only on which branch ran, not on how many rows changed.
                    if (finalToBin) {
                        Toast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.added_to_favs),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.removed_from_favs),
                                Toast.LENGTH_SHORT).show();
                    }

                    DocumentActivity.isLoading = false;
                    DocumentActivity.actionsLocked = false;
                }
            });
        }
    }
}
