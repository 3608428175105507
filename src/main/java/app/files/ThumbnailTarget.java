package app.files;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Unlike ImageTarget, this also hides the icon view and records on the item that its thumbnail is
 * loaded.
 */
public final class ThumbnailTarget extends target.LoadTarget<Drawable> {
    public final viewholder.FileViewHolder holder;
    public final model.MediaFile item;

    public ThumbnailTarget(final viewholder.FileViewHolder holder, final model.MediaFile item) {
        super();
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onResourceReady(final Object resource) {
        final Drawable drawable = (Drawable) resource;
        final viewholder.FileViewHolder viewHolder = holder;
        viewHolder.thumbnailView.setImageDrawable(drawable);
        viewHolder.iconView.setVisibility(View.GONE);
        item.thumbnailState = "thumbnail";
    }

    @Override
    public final void onLoadCleared(final Drawable placeholder) {
        // A cleared load resets the state to "empty". A failed load leaves it unchanged.
        item.thumbnailState = "empty";
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
    }
}
