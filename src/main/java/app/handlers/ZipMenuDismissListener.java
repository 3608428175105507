/*
 * Releases the ZipActivity's action lock when its popup menu closes, whether an item was chosen or
 * the menu was dismissed.
 */
package app.handlers;

import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ZipActivity;

public final class ZipMenuDismissListener implements PopupMenu.OnDismissListener {
    public final ZipActivity activity;

    public ZipMenuDismissListener(ZipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        activity.isActionLocked = false;
    }
}
