/*
 * Image-load callback that shows imageView every time apply is called, whatever the result value
 * or type.
 */
package app.handlers;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.image.ImageTransform;

public final class ImageVisibleCallback implements ImageTransform<Drawable>
{
    public final AppCompatImageView imageView;

    public ImageVisibleCallback(AppCompatImageView imageView)
    {
        this.imageView = imageView;
    }

    @Override
    public void apply(Object result) {
        imageView.setVisibility(View.VISIBLE);
    }
}
