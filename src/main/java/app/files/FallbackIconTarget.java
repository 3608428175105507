/*
 * Glide target that puts a loaded drawable into the holder's iconImage, or shows a fixed fallback
 * drawable there when loading fails. A cleared load does nothing, so the last image stays. The
 * adapter uses it for list-mode type 6 icons.
 */
package app.files;

import android.graphics.drawable.Drawable;

import app.holders.FileViewHolder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class FallbackIconTarget extends CustomTarget<Drawable> {
        private final FileViewHolder holder;

public FallbackIconTarget(FileViewHolder holder) {
        super();
        this.holder = holder;
}

@Override
public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        holder.iconImage.setImageDrawable(resource);

        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        holder.iconImage.setImageResource(2131231171);
}

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
