package app.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide load callback of the app's thumbnail listeners: apply() gets the loaded resource; a failed
 * load is left to Glide. Returning false lets Glide still set the resource on the target.
 */
public interface ImageTransform<T> extends RequestListener<T> {
    void apply(Object resource);

    @Override
    default boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        apply(resource);
        return false;
    }

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }
}
