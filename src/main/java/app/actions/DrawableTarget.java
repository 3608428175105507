/*
 * Receives a loaded image and casts it to Drawable, with no effect on any view.
 */
package app.actions;

import android.graphics.drawable.Drawable;

import app.image.ImageTransform;

public final class DrawableTarget implements ImageTransform<Drawable> {
    @Override
    public final void apply(Object obj) {
        Drawable drawable = (Drawable) obj;
    }
}
