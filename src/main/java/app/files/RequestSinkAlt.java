/*
 * Behaves like RequestSink: apply casts the resource to Drawable, throwing ClassCastException for
 * anything else, and returns with no further effect for every kind.
 */
package app.files;

import android.graphics.drawable.Drawable;

public final class RequestSinkAlt implements app.image.ImageTransform<Drawable> {
    public final int kind;

    public RequestSinkAlt(final int kind) {
        this.kind = kind;
    }

    @Override
    public final void apply(final Object resource) {
        switch (this.kind) {
            case 0:
                final Drawable drawable = (Drawable) resource;
                return;
            default:
                final Drawable drawable2 = (Drawable) resource;
        }
    }
}
