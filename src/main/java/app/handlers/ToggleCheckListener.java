package app.handlers;

import android.view.View;
import android.widget.ImageView;

import fileexplorer.files.filemanager.tool.R;

/**
 * Check box of a dialog: flips the flag in the one-element array and shows the matching icon.
 */
public final class ToggleCheckListener implements View.OnClickListener {
    public final boolean[] flag;
    public final ImageView checkView;

    public ToggleCheckListener(boolean[] flag, ImageView checkView) {
        this.flag = flag;
        this.checkView = checkView;
    }

    @Override
    public final void onClick(View view) {
        flag[0] = !flag[0];
        checkView.setImageResource(flag[0] ? R.drawable.ic_box_checked : R.drawable.ic_check_box_outline_blank);
    }
}
