/*
 * Glide target that puts a loaded drawable into a FileViewHolder's thumbnail image.
 */
package app.files;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ImageTarget extends CustomTarget<Drawable> {
    public final app.holders.FileViewHolder holder;

    public ImageTarget(final app.holders.FileViewHolder holder) {
        super();
        this.holder = holder;
    }

    /**
     * The transition is ignored and the drawable is set at once.
     */
    @Override
    public final void onResourceReady(final Drawable drawable, final Transition<? super Drawable> transition) {
        holder.thumbImage.setImageDrawable(drawable);
    }

    /**
     * A cleared or failed load leaves the thumbnail showing whatever drawable it already had.
     */
    @Override
    public final void onLoadCleared(final Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
    }
}
