/*
 * Shows a short toast saying the name already exists; DocumentRenameFileTask posts it to the UI
 * thread when a file's target path is already taken.
 */
package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;

public final class DocumentNameExistsRunnable implements Runnable {
    public final DocumentRenameFileTask task;

    public DocumentNameExistsRunnable(DocumentRenameFileTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(R.string.name_already_exists_msg), Toast.LENGTH_SHORT).show();
    }
}
