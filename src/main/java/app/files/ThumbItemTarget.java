/*
 * Glide target that shows a loaded thumbnail in the holder's thumbImage, hides the placeholder and
 * records the outcome in the item's bitmapPath as "thumbnail" or "empty". The adapter reads that
 * value on later binds to choose between a direct reload, only the placeholder, or another load
 * through this target.
 */
package app.files;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.holders.FileViewHolder;
import app.model.FileItem2;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ThumbItemTarget extends CustomTarget<Drawable> {
        private final FileViewHolder holder;
        private final FileItem2 item;

public ThumbItemTarget(FileViewHolder holder, FileItem2 item) {
        super();
        this.holder = holder;
        this.item = item;
}

@Override
public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        holder.thumbImage.setImageDrawable(resource);
        holder.thumbPlaceholder.setVisibility(View.GONE);
        item.bitmapPath = "thumbnail";
        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        item.bitmapPath = "empty";
}

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
