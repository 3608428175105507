/*
 * Image transform callback that casts the resource to Drawable and does nothing else. kind selects
 * a branch, and both branches behave the same.
 */
package app.files;

import android.graphics.drawable.Drawable;

public final class RequestSink implements app.image.ImageTransform<Drawable> {
    public final int kind;

    public RequestSink(final int kind) {
        this.kind = kind;
    }


    @Override
    public final void apply(final Object resource) {
        switch (kind) {
            case 0:
                final Drawable drawable = (Drawable) resource;
                return;
            default:
                final Drawable drawable2 = (Drawable) resource;
                return;
        }
    }
}
