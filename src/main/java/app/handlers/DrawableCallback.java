/*
 * Holds a mode fixed at construction and, when apply is called, casts the result to Drawable in
 * both the mode-0 and the default branch. A result that is not a Drawable therefore throws
 * ClassCastException.
 */
package app.handlers;

import android.graphics.drawable.Drawable;

import app.image.ImageTransform;

public final class DrawableCallback implements ImageTransform<Drawable>
{
    public final int mode;

    public DrawableCallback(int mode)
    {
        this.mode = mode;
    }

    @Override
    public void apply(Object result)
    {
        switch (mode)
        {
            case 0:
                Drawable d = (Drawable) result;
                break;
            default:
                Drawable drawable = (Drawable) result;
                break;
        }
    }
}
