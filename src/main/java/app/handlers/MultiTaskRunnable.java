package app.handlers;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;

import app.actions.AlbumLoaderTask;
import app.util.PendingStateHolder;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;
import fileexplorer.files.filemanager.tool.RecentScanRunnable;

/**
 * Runs one of several unrelated UI steps chosen by type. target must be the matching type for that
 * step, or the cast throws ClassCastException.
 */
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
            case 0:
                RecentScanRunnable runnable = (RecentScanRunnable) target;
                RecentActivity act = runnable.activity;
                // Grid mode leaves search mode, and list mode leaves selection mode.
                if (act.adapter.isGrid) {
                    act.exitSearchMode();
                } else {
                    act.exitSelectionMode();
                }

                // The empty view shows only when no items remain.
                if(act.adapter.items.size() == 0)
                    act.emptyView.setVisibility(View.VISIBLE);
                else
                    act.emptyView.setVisibility(View.GONE);

                // new Handler() binds to the calling thread's looper, so this step must run on a
                // looper thread such as the UI thread. The progress dialog closes one second
                // later.
                if (act.progressDialog != null) {
                    new Handler().postDelayed(new RecentScanRunnable.RecentDismissRunnable(runnable), 1000);
                }
                // isLoading is cleared at once, before the delayed dismiss runs.
                act.isLoading = false;
                return;
            case 1:
                VideoActivity act0 = (VideoActivity) target;
                Toast.makeText(act0.getApplicationContext(), act0.getString(R.string.perform_operation), Toast.LENGTH_SHORT).show();
                return;
            case 2:
                // progressDialog must be non-null here, or dismiss throws. Progress restarts at 0.
                ZipActivity ZIPPER = (ZipActivity) target;
                ZIPPER.progressDialog.dismiss();
                ZIPPER.progressDialog = null;
                ZIPPER.progressValue = 0;
                return;
            case 3:
                com.applovin.exoplayer2.ui.f.u((com.applovin.exoplayer2.ui.f) target);
                return;
            case 4:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) target);
                return;
            case 5:
                AlbumLoaderTask loaderTask = (AlbumLoaderTask) target;
                loaderTask.host.targetView.setVisibility(View.VISIBLE);
                return;
            default:
                // The state is reapplied only when a change was pending, and pending ends false
                // either way.
                PendingStateHolder valre = (PendingStateHolder) target;
                PendingStateHolder inner = (PendingStateHolder) valre;
                if (inner.pending) {
                    inner.applyState(inner.state, true);
                }
                inner.pending = false;
                break;
        }
        return;
    }
}
