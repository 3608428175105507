/*
 * Animation listener that shows the activity's thumbnailView when an animation starts and sets it
 * to GONE when it ends; repeats change nothing.
 */
package app.handlers;

import android.view.View;
import android.view.animation.Animation;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

public final class VideoAnimationListener implements Animation.AnimationListener
{
    public final VideoViewerActivity activity;

    public VideoAnimationListener(VideoViewerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        activity.thumbnailView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // GONE also releases the view's layout space, unlike INVISIBLE.
        activity.thumbnailView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
