/*
 * Makes the image view visible when an image result arrives; the drawable is not set on the view
 * here.
 */
package app.actions;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageTransform;

public final class ImageLoadTarget implements ImageTransform<Drawable> {
    public final AppCompatImageView imageView;

    public ImageLoadTarget(AppCompatImageView appCompatImageView) {
        this.imageView = appCompatImageView;
    }

    @Override
    public final void apply(Object obj) {
        // The cast comes first, so a result that is not a Drawable throws ClassCastException
        // before visibility changes.
        Drawable drawable = (Drawable) obj;
        imageView.setVisibility(View.VISIBLE);
    }
}
