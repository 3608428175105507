/*
 * Flips the shared one-element boolean array on each click and shows check_on or check_off to
 * match. Code holding the same array reads the current choice from index 0.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.R;

public final class ImagesDeleteCheckClickListener implements View.OnClickListener {
    public final AppCompatImageView imageView;
    public final boolean[] flagHolder;

    public ImagesDeleteCheckClickListener(boolean[] flagHolder, AppCompatImageView imageView) {
        this.flagHolder = flagHolder;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View v) {
        this.flagHolder[0] = !this.flagHolder[0];
        this.imageView.setImageResource(this.flagHolder[0] ? R.drawable.check_on : R.drawable.check_off);
    }
}
