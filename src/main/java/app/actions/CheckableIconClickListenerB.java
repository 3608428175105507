/*
 * Flips a shared one-element boolean on each click and swaps the icon between the enabled and
 * disabled check images so it shows the new value.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.R;

public final class CheckableIconClickListenerB implements View.OnClickListener {
    /**
     * Element 0 holds the flag, and the caller keeps the same array, so the caller can read each
     * toggle.
     */
    public final boolean[] checkedState;
    public final AppCompatImageView iconView;

    public CheckableIconClickListenerB(boolean[] checked, AppCompatImageView icon) {
        checkedState = checked;
        iconView = icon;
    }

    @Override
    public final void onClick(View v) {
        checkedState[0] = !checkedState[0];
        iconView.setImageResource(
                checkedState[0] ? R.drawable.img_check_enabled : R.drawable.img_check_disabled);
    }
}
