/*
 * Image callback that only casts the delivered resource to Drawable and takes no further action.
 */
package app.actions;

import android.graphics.drawable.Drawable;

import app.image.ImageTransform;

public final class SdCardDetailsImageCallback implements ImageTransform<Drawable> {
    @Override
    public final void apply(Object resource) {
        Drawable drawable = (Drawable) resource;
    }

    public SdCardDetailsImageCallback() {
    }
}
