/*
 * Image-load callback whose apply accepts a result of any type and does nothing with it.
 */
package app.handlers;

import android.graphics.drawable.Drawable;

import app.image.ImageTransform;

public final class DrawableIgnoreCallback implements ImageTransform<Drawable>
{
    @Override
    public void apply(Object result) {
        // nothing.
    }
}
