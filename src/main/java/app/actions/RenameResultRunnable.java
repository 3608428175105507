package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * UI-thread handler for folder renames. It shows a toast for the outcome, updates the adapter
 * item once the folder is renamed, dismisses the dialog and restores the toolbar.
 */
public final class RenameResultRunnable implements Runnable {
    public final DocumentRenameFileTask task;
    public final boolean success;
    public final String newPath;

    public RenameResultRunnable(DocumentRenameFileTask task, boolean success, String newPath) {
        this.task = task;
        this.success = success;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        boolean success = this.success;
        DocumentRenameFileTask task = this.task;
        if (success) {
            Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(R.string.saved_to_msg), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(R.string.save_failed_msg), Toast.LENGTH_SHORT).show();
        }

        // After a rename on disk, the adapter item gets the typed name, without an extension, and
        // the new path.
        if (success) {
            task.listener.fragment.adapter.items.get(task.listener.position).fileName = task.listener.nameInput.getText().toString();
            task.listener.fragment.adapter.items.get(task.listener.position).filePath = this.newPath;
        }

        task.listener.dialog.dismiss();

        DocumentFragment fragment = task.listener.fragment;
        // A set flagUnused brings back the search bar; otherwise the default toolbar returns. The
        // items are then re-sorted for the new name.
        if (fragment.adapter.flagUnused) {
            fragment.showSearchBar(((DocumentActivity) fragment.getActivity()).toolbar, (DocumentActivity) task.listener.fragment.getActivity());
        } else {
            fragment.restoreDefaultToolbar(((DocumentActivity) fragment.getActivity()).toolbar, (DocumentActivity) task.listener.fragment.getActivity());
        }
        task.listener.fragment.adapter.sortItems();
    }
}
