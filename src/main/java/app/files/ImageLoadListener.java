/*
 * An image-load callback that, whatever resource it receives, makes the holder's badge view
 * visible when apply is called.
 */
package app.files;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.holders.FileViewHolder;
import app.image.ImageTransform;

public final class ImageLoadListener implements ImageTransform<Drawable> {
    public final FileViewHolder holder;

    public ImageLoadListener(FileViewHolder fileViewHolder) {
        this.holder=fileViewHolder;
    }

    @Override
    public final void apply(Object resource) {
        this.holder.badgeView.setVisibility(View.VISIBLE);
    }
}
