/*
 * Flips index 0 of a boolean array given by the caller and swaps the box icon to match the new
 * value.
 */
package handlers;

import android.view.View;
import android.widget.ImageView;

import fileexplorer.files.filemanager.tool.R;

/**
 * The delete dialog's "delete permanently" box: flips the shared flag and its icon.
 */
public final class CheckToggleListener implements View.OnClickListener {
    /**
     * Kept as a one-element array so other holders of the same array, such as a confirm listener,
     * read the flipped value.
     */
    public final boolean[] checked;
    public final ImageView checkImage;

    public CheckToggleListener(boolean[] checked, ImageView checkImage) {
        this.checked = checked;
        this.checkImage = checkImage;
    }

    @Override
    public final void onClick(View view) {
        checked[0] = !checked[0];
        checkImage.setImageResource(checked[0] ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
    }
}
