/*
 * Makes the image view visible whenever an image result arrives. The result is not cast or read,
 * so any type works.
 */
package app.actions;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageTransform;

public final class ImageViewVisibleTarget implements ImageTransform<Drawable> {
    public final AppCompatImageView imageView;

    public ImageViewVisibleTarget(AppCompatImageView appCompatImageView) {
        this.imageView = appCompatImageView;
    }

    @Override
    public final void apply(Object obj) {
        imageView.setVisibility(View.VISIBLE);
    }
}
