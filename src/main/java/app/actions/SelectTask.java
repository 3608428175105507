package app.actions;

import android.view.MenuItem;
import android.widget.Toast;

import app.models.FileItem2;
import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * Moves otherFiles into or out of the recycle bin, depending on the menu item's title, then
 * reports the result.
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
        boolean toBin = true;
        DocumentActivity.isLocked = true;

        // The direction comes from comparing title text, so the menu title must match this string
        // exactly.
        if (item.getTitle().toString().equals(owner.o(R.string.move_to_recycle_bin))) {
            for (int i = 0; i < owner.otherFiles.size(); i++) {
                // Paths that already have a record are skipped, so a repeated path is inserted
                // once.
                if (owner.database.fileDao().findByPath(owner.otherFiles.get(i).path) == null) {
                    for (int j = 0; j < owner.adapter.getItemCount(); j++) {
                        // Only the first adapter item with a matching path is updated; paths
                        // absent from the adapter are ignored.
                        if (owner.adapter.items.get(j).path.equals(owner.otherFiles.get(i).path)) {
                            FileItem2 entry = owner.adapter.items.get(j);
                            entry.inRecycleBin = true;
                            owner.database.fileDao().insert(entry);
                            break;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < owner.otherFiles.size(); i++) {
                // Only paths that have a record are restored, and the record is looked up again
                // for deletion.
                if (owner.database.fileDao().findByPath(owner.otherFiles.get(i).path) != null) {
                    for (int j = 0; j < owner.adapter.getItemCount(); j++) {
                        if (owner.adapter.items.get(j).path.equals(owner.otherFiles.get(i).path)) {
                            owner.adapter.items.get(j).inRecycleBin = false;
                            owner.database.fileDao().delete(owner.database.fileDao().findByPath(owner.otherFiles.get(i).path));
                            break;
                        }
                    }
                }
            }
            toBin = false;
        }

        final boolean finalToBin = toBin;
        if (owner.h() != null) {
            owner.h().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    DocumentActivity activity = (DocumentActivity) owner.h();

                    if (owner.adapter.flagUnused) {
                        owner.showSearchBar(activity.toolbar, (DocumentActivity) owner.h());
                    } else {
                        owner.restoreDefaultToolbar(activity.toolbar, (DocumentActivity) owner.h());
                    }

                    if (finalToBin) {
                        Toast.makeText(owner.h().getApplicationContext(), owner.o(R.string.moved_to_recycle_bin),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(owner.h().getApplicationContext(), owner.o(R.string.restored_from_recycle_bin),
                                Toast.LENGTH_SHORT).show();
                    }

                    // Both flags are cleared on the UI thread, after the toast is shown.
                    DocumentActivity.isLocked = false;
                    DocumentActivity.isBusy = false;
                }
            });
        }
    }
}
