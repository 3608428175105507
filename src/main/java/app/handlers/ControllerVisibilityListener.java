/*
 * Relays each visibility change of the player's controller to the video screen so its own controls
 * follow the controller.
 */
package app.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerControlView;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

/**
 * The player's toolbar and side buttons come and go with its controller.
 */
public final class ControllerVisibilityListener implements PlayerControlView.VisibilityListener {
    public final VideoViewerActivity activity;

    public ControllerVisibilityListener(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChange(int visibility) {
        // Any state other than VISIBLE, such as GONE or INVISIBLE, counts as hidden and takes the
        // else branch.
        if (visibility == View.VISIBLE) {
            activity.showControls();
        } else {
            activity.hideControls(true);
        }
    }
}
