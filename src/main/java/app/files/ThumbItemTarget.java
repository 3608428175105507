package app.files;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.holders.FileViewHolder;
import app.model.FileItem2;

import imageload.LoadTarget;

/**
 * Writes the load outcome back to the item so the next bind can skip or repeat loading.
 */
public final class ThumbItemTarget extends LoadTarget<Drawable> {
        private final FileViewHolder holder;
        private final FileItem2 item;

public ThumbItemTarget(FileViewHolder holder, FileItem2 item) {
        super();
        this.holder = holder;
        this.item = item;
}

@Override
public void onResourceReady(Object result) {
        Drawable resource = (Drawable) result;
        holder.thumbImage.setImageDrawable(resource);
        holder.thumbPlaceholder.setVisibility(View.GONE);
        item.thumbState = "thumbnail";
        }

@Override
public void onLoadFailed(Drawable errorDrawable) {
        // "empty" makes later binds show the placeholder without trying again.
        item.thumbState = "empty";
}

@Override
public void onLoadCleared(Drawable placeholder) {
        }
}
