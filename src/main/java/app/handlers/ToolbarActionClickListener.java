/*
 * Handles clicks for two different owners, chosen by variant. Variant 0 forwards target, a
 * MenuItem, to the LanguageSelectionActivity's onOptionsItemSelected. Any other variant treats
 * owner as a one-element boolean array, flips element 0 in place and shows one of two images on
 * target depending on the new value.
 */
package app.handlers;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;

public final class ToolbarActionClickListener implements View.OnClickListener {
    public final int variant;
    public final Object owner;
    public final Object target;

    public ToolbarActionClickListener(Object owner, int variant, Object target) {
        this.variant = variant;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        Object owner = this.owner;
        int mode = this.variant;
        switch (mode) {
            case 0:
            int languageId = LanguageSelectionActivity.DEFAULT_INDEX;
            ((LanguageSelectionActivity) owner).onOptionsItemSelected((MenuItem)target);
            return;
            default:
            int zipFlag = ZipActivity.DEFAULT_INDEX;
            // The array is changed in place, so every holder of it sees the flip. A false value
            // becomes true and picks the first image, and the next click picks the second.
            boolean visibility = ((boolean[])owner)[0] ^= true;
            ((AppCompatImageView)target).setImageResource(visibility ? 2131231178 : 2131231179);
        }
    }
}
