/*
 * Glide target for a file row thumbnail: it shows the drawable in place of the icon and records
 * the outcome in the item's bitmapPath.
 */
package app.files;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import android.view.View;

public final class ThumbnailTarget extends CustomTarget<Drawable> {
    public final app.holders.FileViewHolder holder;
    public final app.model.FileItem2 item;

    public ThumbnailTarget(final app.holders.FileViewHolder holder, final app.model.FileItem2 item) {
        super();
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onResourceReady(final Drawable drawable, final Transition<? super Drawable> transition) {
        final app.holders.FileViewHolder viewHolder = holder;
        viewHolder.thumbImage.setImageDrawable(drawable);
        viewHolder.iconImage.setVisibility(View.GONE);
        // Marks the item as having a thumbnail once it is displayed.
        item.bitmapPath = "thumbnail";
    }

    /**
     * Nothing is reset here, so the thumbnail and icon views keep their current state.
     */
    @Override
    public final void onLoadCleared(final Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(final Drawable errorDrawable) {
        // A failed load sets the state to "empty", so later binds skip it. A cleared load leaves
        // it unchanged.
        item.bitmapPath = "empty";
    }
}
