package app.files;

import android.graphics.drawable.Drawable;

import app.holders.FileViewHolder;

import imageload.LoadTarget;

/**
 * Grid-mode target for type 6 icons.
 */
public final class IconLoadTarget extends LoadTarget<Drawable> {
        private final FileViewHolder holder;

public IconLoadTarget(FileViewHolder holder) {
        super();
        this.holder = holder;
}

@Override
public void onResourceReady(Object result) {
        Drawable resource = (Drawable) result;
        holder.iconImage.setImageDrawable(resource);

        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        // On failure a fixed icon replaces whatever was showing.
        holder.iconImage.setImageResource(2131231170);
}

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
