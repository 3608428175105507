/*
 * Reveals the given play view as soon as Glide delivers the thumbnail drawable. Neither callback
 * consumes the event, so Glide still shows the result itself or handles the failure.
 */
package app.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener of a video thumbnail: the play overlay appears once the frame is ready.
 */
public final class VideoThumbnailTransform implements RequestListener<Drawable> {
    public final View playIcon;

    public VideoThumbnailTransform(View playIcon) {
        this.playIcon = playIcon;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide, and the play view keeps whatever visibility
        // it already had.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        playIcon.setVisibility(View.VISIBLE);
        return false;
    }
}
