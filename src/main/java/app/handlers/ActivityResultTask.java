/*
 * Launches a destination screen for a copy from the music screen (kind 0, request code 1827) or
 * the video screen (kind 1, request code 1831); any other kind does nothing. target is the calling
 * activity, format the list of selected paths, and intent the Intent already built for the
 * destination. Before launching, the activity and paths are stored in static RecycleBinState
 * fields. The Intent carries the adapter's grid mode as is_tile and isCopy set to true.
 */
package app.handlers;

import android.content.Intent;


import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;

import java.util.ArrayList;

/**
 * Kinds 0 and 1 pass the selected paths through static RecycleBinState and start a screen for a
 * result. 
 */
public final class ActivityResultTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Object format;
    private final Object intent;

    public ActivityResultTask(Object target, Object format, Object intent, int kind) {
        this.kind = kind;
        this.target = target;
        this.format = format;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Object obj1 = this.target;
        Object obj2 = this.format;
        switch (this.kind) {
            case 0:
                int requestCode = MusicActivity.REQUEST_CODE;
                MusicActivity musicAct = (MusicActivity) obj1;
                musicAct.getClass();
                // Static fields outlive this call, so the activity stays referenced there until
                // something overwrites it.
                RecycleBinState.secondFragment = musicAct;
                RecycleBinState.selectedPaths = (ArrayList) obj2;
                boolean isGridMode = musicAct.adapter.gridMode;
                Intent intent = (Intent) this.intent;
                // The adapter's current gridMode is copied in at launch time, so a later toggle
                // does not reach the started screen.
                intent.putExtra("is_tile", isGridMode);
                intent.putExtra("isCopy", true);
                // Request code 1827 is what comes back in the activity's onActivityResult for this
                // launch.
                musicAct.startActivityForResult(intent, 1827);
                // The busy flag drops right after the launch call, not when the result returns.
                musicAct.isActionInProgress = false;
                return;
            case 1:
                int requestCodeVideo = VideoActivity.REQUEST_CODE;
                VideoActivity videoAct = (VideoActivity) obj1;
                videoAct.getClass();
                RecycleBinState.secondFragment = videoAct;
                RecycleBinState.selectedPaths = (ArrayList) obj2;
                boolean isGridModeVideo = videoAct.adapter.gridMode;
                Intent videoIntent = (Intent) this.intent;
                videoIntent.putExtra("is_tile", isGridModeVideo);
                videoIntent.putExtra("isCopy", true);
                // The video branch differs from the music branch only in its activity type and
                // request code 1831.
                videoAct.startActivityForResult(videoIntent, 1831);
                videoAct.isActionInProgress = false;
                return;
            default:
                return;
        }
    }
}
