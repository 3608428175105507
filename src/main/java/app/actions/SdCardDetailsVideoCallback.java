/*
 * When an image resource is delivered, casts it to Drawable and sets the held image view to
 * VISIBLE. The view's content is not changed here, and a non-Drawable resource throws
 * ClassCastException.
 */
package app.actions;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageTransform;

public final class SdCardDetailsVideoCallback implements ImageTransform<Drawable> {
    public final AppCompatImageView imageView;

    @Override
    public final void apply(Object resource) {
        Drawable drawable = (Drawable) resource;
        this.imageView.setVisibility(View.VISIBLE);
    }

    public SdCardDetailsVideoCallback(AppCompatImageView appCompatImageView) {
        this.imageView = appCompatImageView;
    }
}
