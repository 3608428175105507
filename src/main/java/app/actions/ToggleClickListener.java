/*
 * Flips a flag held in a one-element array, which its creator shares, and swaps the icon to match.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.R;

public final class ToggleClickListener implements View.OnClickListener {

    public final boolean[] checked;
    public final AppCompatImageView icon;

    public ToggleClickListener(boolean[] checked, AppCompatImageView icon) {
        this.checked = checked;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        boolean[] state = this.checked;
        // The new value is written back into the shared array first. The icon then shows
        // ic_visibility_on when the flag is true.
        boolean newState = !state[0];
        state[0] = newState;
        icon.setImageResource(newState ? R.drawable.ic_visibility_on : R.drawable.ic_visibility);
    }
}
