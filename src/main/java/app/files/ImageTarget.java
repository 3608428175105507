package app.files;

import android.graphics.drawable.Drawable;

/**
 * Shows the loaded drawable in the holder's thumbnail. Cleared and failed loads leave the view as
 * it is.
 */
public final class ImageTarget extends target.LoadTarget<Drawable> {
    public final viewholder.FileViewHolder holder;

    public ImageTarget(final viewholder.FileViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onResourceReady(final Object resource) {
        final Drawable drawable = (Drawable) resource;
        holder.thumbnailView.setImageDrawable(drawable);
    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
    }
}
