/*
 * Glide request listener that makes a play-icon view visible once the image finishes loading; a
 * failed load leaves the icon as it was.
 */
package handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Video frame in the details dialog: the play mark shows once the frame is there.
 */
public final class VideoLoadListener implements RequestListener<Drawable> {
    public final View playIcon;

    public VideoLoadListener(View playIcon) {
        this.playIcon = playIcon;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its own failure handling, such as showing an error
        // drawable on the target.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        playIcon.setVisibility(View.VISIBLE);
        // False leaves setting the drawable on the target to Glide, so the frame appears as usual.
        return false;
    }
}
