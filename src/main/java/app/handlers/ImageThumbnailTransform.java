/*
 * Glide request listener whose two callbacks both return false. That tells Glide the event was not
 * handled here, so Glide itself puts the loaded image or its error drawable on the target.
 */
package app.handlers;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide listener of an image thumbnail: Glide shows the image or nothing; no extra step.
 */
public final class ImageThumbnailTransform implements RequestListener<Drawable> {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning true here would keep Glide from showing its error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
