/*
 * Runs one of several UI follow-up actions on a target whose class depends on type. Type 0
 * finishes a recent-files scan, 1 shows a toast on a VideoActivity, 2 closes a ZipActivity's
 * progress dialog, and 5 shows an album fragment's loading bar. Types 3, 4 and any others do
 * nothing. The target must match the type, or the cast throws ClassCastException.
 */
package app.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;


import app.actions.AlbumLoaderTask;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;
import fileexplorer.files.filemanager.tool.RecentScanRunnable;
import fileexplorer.files.filemanager.tool.RecentDismissRunnable;

public final class MultiTaskRunnable implements Runnable
{
    public final int type;
    public final Object target;

    public MultiTaskRunnable(Object target, int type)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run()
    {
        switch(type)
        {
            // Leaves search mode or selection mode, whichever the adapter is in, then shows the
            // empty view only when no items remain.
            case 0:
                RecentScanRunnable runnable = (RecentScanRunnable) target;
                RecentActivity act = runnable.activity;
                if (act.adapter.isSearchMode) {
                    act.exitSearchMode();
                } else {
                    act.exitSelectionMode();
                }

                if(act.adapter.items.size() == 0)
                    act.emptyView.setVisibility(View.VISIBLE);
                else
                    act.emptyView.setVisibility(View.GONE);

                if (act.progressDialog != null) {
                    // The progress dialog closes 1000 ms later through a Handler bound to the
                    // current thread's Looper, while isLoading below is cleared at once.
                    new Handler().postDelayed(new RecentDismissRunnable(runnable), 1000);
                }
                act.isLoading = false;
                return;
            case 1:
                VideoActivity act0 = (VideoActivity) target;
                Toast.makeText(act0.getApplicationContext(), act0.getString(R.string.perform_operation), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ZipActivity ZIPPER = (ZipActivity) target;
                // progressDialog must be non-null here; after dismissal it is nulled and
                // progressValue is reset to 0.
                ZIPPER.progressDialog.dismiss();
                ZIPPER.progressDialog = null;
                ZIPPER.progressValue = 0;
                return;
            case 5:
                AlbumLoaderTask loaderTask = (AlbumLoaderTask) target;
                // Reached through the task's fragment; the loading bar becomes visible and nothing
                // is hidden here.
                loaderTask.fragment.loadingBar.setVisibility(View.VISIBLE);
                return;
            default:
                break;
        }
        return;
    }
}
