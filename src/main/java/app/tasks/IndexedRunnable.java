package app.tasks;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.R;

/** UI step of the image folder screen's rename (kind 2): the new name is taken. */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ImageActivity activity = (ImageActivity) target;
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.already_exists1), Toast.LENGTH_SHORT).show();
    }
}
