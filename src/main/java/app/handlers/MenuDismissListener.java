package app.handlers;

import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * The videos screen's sort popup closed: menu actions may run again.
 */
public final class MenuDismissListener implements PopupMenu.OnDismissListener {
    @Override
    public final void onDismiss(PopupMenu menu) {
        VideosActivityNew.isMenuBusy = false;
    }
}
