/*
 * Image-load callback that makes a view visible when a result arrives. In mode 0 the target image
 * view itself is shown; in any other mode the playIcon of a FileViewHolder target is shown. The
 * result is cast to Drawable first, so a non-Drawable result throws before any visibility change.
 */
package app.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.holders.FileViewHolder;
import app.image.ImageTransform;

public final class ImageVisibilityCallback implements ImageTransform<Drawable>
{
    /**
     * Typed as Object so one class serves both modes; mode decides which cast applies.
     */
    public final Object target;
    public final int mode;

    public ImageVisibilityCallback(Object target, int mode)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void apply(Object result)
    {
        switch (mode)
        {
            case 0:
                // Mode 0 needs target to be an AppCompatImageView; any other mode needs an
                // FileViewHolder. Otherwise the cast throws.
                Drawable dd = (Drawable) result;
                ((AppCompatImageView) target).setVisibility(View.VISIBLE);
                break;
            default:
                Drawable ddd = (Drawable) result;
                ((FileViewHolder) target).playIcon.setVisibility(View.VISIBLE);
                break;
        }

    }
}
