/*
 * Runs on the UI thread after RenameWorker has tried to rename a folder. It reports the outcome
 * with a toast, and on success writes the new name and path into the adapter row. In both cases it
 * dismisses the dialog, restores the toolbar state and refreshes the list.
 */
package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

public final class RenameUiUpdate implements Runnable {
    public final RenameWorker worker;
    public final boolean success;
    public final String newPath;

    public RenameUiUpdate(RenameWorker renameWorker, boolean success, String newPath) {
        super();
        this.worker = renameWorker;
        this.success = success;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        boolean success = this.success;
        RenameWorker renameWorker = this.worker;
        if (success) {
            Toast.makeText(renameWorker.listener.fragment.getActivity().getApplicationContext(), renameWorker.listener.fragment.getString(R.string.rename_success), 0).show();
            ApkFilesRenameClickListener renameClickListener = renameWorker.listener;
            // Folders carry no extension, so the row name is the typed text alone. File results
            // instead go through FileRenameResult, which appends one.
            renameClickListener.fragment.adapter.items.get(renameClickListener.position).fileName = renameWorker.listener.nameInput.getText().toString();
            renameWorker.listener.fragment.adapter.items.get(renameWorker.listener.position).filePath = this.newPath;
        } else {
            Toast.makeText(renameWorker.listener.fragment.getActivity().getApplicationContext(), renameWorker.listener.fragment.getString(R.string.rename_error), 0).show();
        }
        renameWorker.listener.dialog.dismiss();
        FileBrowserFragment fileBrowserFragment = renameWorker.listener.fragment;
        // The adapter's selectionMode chooses which toolbar-restoring method runs, the same as in
        // FileRenameResult.
        if (fileBrowserFragment.adapter.selectionMode) {
            fileBrowserFragment.leaveSelectionModeAndShowBars(((ApkActivityNew) fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) renameWorker.listener.fragment.getActivity());
        } else {
            fileBrowserFragment.leaveSelectionMode(((ApkActivityNew) fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) renameWorker.listener.fragment.getActivity());
        }
        renameWorker.listener.fragment.adapter.notifyDataSetChanged();
    }
}
