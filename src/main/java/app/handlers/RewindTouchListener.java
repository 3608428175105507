package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

/**
 * The video player's rewind button: when the finger lifts, 5 seconds back (the twin of the
 * forward button, DialogButtonClickListener case 4), not before the start. The touch passes on.
 */
public final class RewindTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        VideoViewerActivity activity = (VideoViewerActivity) v.getContext();
        if (event.getAction() == MotionEvent.ACTION_UP && activity.player != null) {
            activity.player.seekTo(Math.max(0L, activity.player.getCurrentPosition() - 5000L));
        }
        return false;
    }
}
