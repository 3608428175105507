/*
 * Glide target that shows the loaded drawable in the holder's iconImage or, when loading fails, a
 * fixed drawable resource. A cleared load leaves the view unchanged. The adapter uses it for
 * grid-mode type 6 icons.
 */
package app.files;

import android.graphics.drawable.Drawable;

import app.holders.FileViewHolder;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class IconLoadTarget extends CustomTarget<Drawable> {
        private final FileViewHolder holder;

public IconLoadTarget(FileViewHolder holder) {
        super();
        this.holder = holder;
}

@Override
public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        holder.iconImage.setImageDrawable(resource);

        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        holder.iconImage.setImageResource(2131231170);
}

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
