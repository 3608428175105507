/*
 * RenameTask posts this when a file already sits at the target path. It shows a toast and leaves
 * the rename dialog open.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

public final class NameExistsRunnable implements Runnable {
    public final RenameTask task;
    public NameExistsRunnable(RenameTask task) { this.task = task; }

    @Override
    public final void run() {
        // A detached fragment gets no toast.
        if (task.listener.fragment.getActivity() == null)
            return;
        Context ctx = task.listener.fragment.getActivity().getApplicationContext();
        Toast.makeText(ctx, task.listener.fragment.getString(2131952229), 0).show();
    }
}
