/*
 * One click listener whose type picks the action taken on target: type 2 opens MusicActivity from
 * a HomeActivity, 3 dismisses an AlertDialog, 4 starts SelectionCountUpdater on a new thread for a
 * VideoActivity, and any other value finishes a VideoViewerActivity. The target must be an
 * instance of the class its type expects, or the cast in onClick throws ClassCastException.
 */
package app.views;

import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.HomeActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import androidx.appcompat.app.AlertDialog;
import fileexplorer.files.filemanager.tool.SelectionCountUpdater;

public final class ActionClickHandler implements View.OnClickListener {

    public final int type;
    public final Object target;

    public ActionClickHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.target;
        switch (this.type) {
            case 2:
                HomeActivity homeActivity = (HomeActivity) obj;
                // The flag is set before the launch and is not cleared here, so repeated taps
                // start MusicActivity only once.
                if (!homeActivity.isNavigating) {
                    homeActivity.isNavigating = true;
                    homeActivity.launchActivity(new Intent(homeActivity, (Class<?>) MusicActivity.class));
                    return;
                }
                return;
            case 3:
                ((AlertDialog) obj).dismiss();
                return;
            case 4:
                VideoActivity videoActivity = (VideoActivity) obj;
                // The same one-shot guard: taskStarted stops a second tap from starting another
                // worker thread.
                if (!videoActivity.taskStarted) {
                    videoActivity.taskStarted = true;
                    new Thread(new SelectionCountUpdater(videoActivity)).start();
                    return;
                }
                return;
            default:
                ((VideoViewerActivity) obj).finish();
                return;
        }
    }
}
