/*
 * Glide target that puts the loaded drawable into the holder's thumbImage and ignores failure and
 * clearing, so the view keeps its current image. The adapter uses it when bitmapPath already holds
 * "thumbnail".
 */
package app.files;

import android.graphics.drawable.Drawable;

import app.holders.FileViewHolder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ThumbLoadTarget extends CustomTarget<Drawable> {
        private final FileViewHolder holder;

public ThumbLoadTarget(FileViewHolder holder) {
        super();
        this.holder = holder;
}

@Override
public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        holder.thumbImage.setImageDrawable(resource);
        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        }

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
