package tasks;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RenameTask;

/**
 * UI step of a rename that cannot run. Kind 5: a video of a folder, the new name is taken.
 */
public final class RenameFailureRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public RenameFailureRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                RenameTask task = (RenameTask) target;
                Toast.makeText(task.activity.getApplicationContext(), task.activity.getString(R.string.name_already_exists), Toast.LENGTH_SHORT).show();
                task.dialog.dismiss();
                return;
            }
            default:
                return;
        }
    }
}
