/*
 * Applies the result of a directory rename on the UI thread. It updates the adapter item and
 * toasts on success, or toasts the failure message otherwise. Then it dismisses the dialog, leaves
 * selection mode and re-sorts.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

public final class RenameDoneRunnable implements Runnable {
    public final RenameTask task;
    public final boolean renamed;
    public final String newName;
    public RenameDoneRunnable(RenameTask task, boolean renamed, String newName) {
        this.task = task;
        this.renamed = renamed;
        this.newName = newName;
    }

    @Override
    public final void run() {
        RenameTask r = task;
        Context ctx;
        // A detached fragment gets nothing, not even the dialog dismissal.
        if (r.listener.fragment.getActivity() == null)
            return;
        if (renamed) {
            ctx = r.listener.fragment.getActivity().getApplicationContext();
            Toast.makeText(ctx, r.listener.fragment.getString(2131952283), 0).show();
            // Directory names are stored exactly as typed, without any extension appended.
            r.listener.fragment.adapter.items.get(r.listener.position).fileName = r.listener.nameInput.getText().toString();
            // newName is the full new directory path built by RenameTask.
            r.listener.fragment.adapter.items.get(r.listener.position).filePath = newName;
        } else {
            ctx = r.listener.fragment.getActivity().getApplicationContext();
            Toast.makeText(ctx, r.listener.fragment.getString(2131952213), 0).show();
        }
        // The dialog closes whether the rename succeeded or failed.
        r.listener.dialog.dismiss();
        // flagUnused picks the selection-exit variant; both are given the activity's toolbar.
        if (r.listener.fragment.adapter.flagUnused)
            r.listener.fragment.exitSelectionModeShowingSearch(((VideosActivityNew)r.listener.fragment.getActivity()).toolbar, (VideosActivityNew)r.listener.fragment.getActivity());
        else
            r.listener.fragment.exitSelectionMode(((VideosActivityNew)r.listener.fragment.getActivity()).toolbar, (VideosActivityNew)r.listener.fragment.getActivity());

        // Sorting runs last, so a renamed entry lands in its sorted position.
        r.listener.fragment.adapter.sortItems();
    }
}
