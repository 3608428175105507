package app.files;

import android.graphics.drawable.Drawable;

import app.holders.FileViewHolder;

import imageload.LoadTarget;

/**
 * Grid-mode target for type 9 entries already known to have a thumbnail.
 */
public final class ThumbLoadTarget extends LoadTarget<Drawable> {
        private final FileViewHolder holder;

public ThumbLoadTarget(FileViewHolder holder) {
        super();
        this.holder = holder;
}

@Override
public void onResourceReady(Object result) {
        Drawable resource = (Drawable) result;
        holder.thumbImage.setImageDrawable(resource);
        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        }

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
