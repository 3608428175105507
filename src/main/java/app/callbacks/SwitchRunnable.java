/*
 * Runnable whose kind picks between two jobs on different objects. Kind 2 shows a short failure
 * toast for an ImageActivity. Otherwise it scans the fragment's current folder on the calling
 * thread and posts the items to the activity's UI thread.
 */
package app.callbacks;

import android.widget.Toast;



import app.actions.FileListFragment;
import app.model.FileItem2;
import app.ui.UiRunnable;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class SwitchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public SwitchRunnable(Object obj, int i) {

        this.kind = i;

        this.target = obj;

    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 2:

                ImageActivity imageActivity = (ImageActivity) this.target;

                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(imageActivity.getApplicationContext(), imageActivity.getString(R.string.operation_unsuccesful), 0).show();

                return;

            // Any kind other than 2 is treated as a file listing for a FileListFragment.
            default:

                FileListFragment fileListFragment = (FileListFragment) this.target;

                // isBusy is set before the scan and is not reset in this method; the UiRunnable of
                // kind 9 receives the items.
                fileListFragment.isBusy = true;

                new ArrayList<>();

                // The scan runs on whichever thread calls run(); only the delivery of the result
                // moves to the UI thread.
                ArrayList<FileItem2> items = fileListFragment.scanFolder(fileListFragment.currentPath);

                // When the fragment has no activity the scanned items are dropped and nothing is
                // posted.
                if (fileListFragment.getActivity() == null) {

                    return;

                }

                fileListFragment.getActivity().runOnUiThread(new UiRunnable(fileListFragment, 9, items));

                return;

        }

    }
}
