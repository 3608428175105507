package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;

/**
 * Shows the name-exists toast and leaves the rename dialog open, so another name can be entered.
 */
public final class NameExistsRunnable implements Runnable {
    public final RenameFileTask task;

    public NameExistsRunnable(RenameFileTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.listener.fragment.h().getApplicationContext(), task.listener.fragment.o(R.string.name_already_exists_msg), Toast.LENGTH_SHORT).show();
    }
}
