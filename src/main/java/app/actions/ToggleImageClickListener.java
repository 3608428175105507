/*
 * Flips a checkbox state held in a one-element array and shows the matching check or uncheck
 * image. The array is shared with its creator, so other listeners read the current value from it.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.R;

public final class ToggleImageClickListener implements View.OnClickListener {

    public final boolean[] toggleState;
    public final AppCompatImageView imageView;

    public ToggleImageClickListener(boolean[] toggleState, AppCompatImageView appCompatImageView) {
        this.toggleState = toggleState;
        this.imageView = appCompatImageView;
    }

    @Override
    public final void onClick(View view) {
        // Example: false becomes true and custom_check is shown; a second click restores
        // custom_uncheck.
        toggleState[0] = !toggleState[0];
        imageView.setImageResource(toggleState[0] ? R.drawable.custom_check : R.drawable.custom_uncheck);
    }
}
