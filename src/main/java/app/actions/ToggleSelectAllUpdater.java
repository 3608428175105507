/*
 * On the UI thread it leaves selection mode, shows one of two toasts depending on whether
 * favourites were added, and clears both busy flags, ending the action started in onMenuItemClick.
 */
package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class ToggleSelectAllUpdater implements Runnable {
    public final ToggleSelectAllTask task;
    /**
     * True when the task added favourites, false when it removed them.
     */
    public final boolean select;

    public ToggleSelectAllUpdater(ToggleSelectAllTask ToggleSelectAllTask, boolean select) {
        this.task = ToggleSelectAllTask;
        this.select = select;
    }

    @Override
    public final void run() {
        ToggleSelectAllTask ToggleSelectAllTask = this.task;
        FolderFragment fragment = ToggleSelectAllTask.fragment;
        if (fragment.adapter.flagUnused) {
            fragment.restoreToolbar(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) ToggleSelectAllTask.fragment.getActivity());
        } else {
            fragment.exitSelectMode(((ImagesActivityNew) fragment.getActivity()).toolbar, (ImagesActivityNew) ToggleSelectAllTask.fragment.getActivity());
        }

        if (select) {
            // The toast uses the application context taken from the fragment's activity.
            Toast.makeText(ToggleSelectAllTask.fragment.getActivity().getApplicationContext(), ToggleSelectAllTask.fragment.getString(2131951645), 0).show();
        } else {
            Toast.makeText(ToggleSelectAllTask.fragment.getActivity().getApplicationContext(), ToggleSelectAllTask.fragment.getString(2131952210), 0).show();
        }
        ImagesActivityNew.taskRunning = false;
        ImagesActivityNew.actionInProgress = false;
    }
}
