package app.handlers;

import android.widget.PopupMenu;
import android.widget.PopupWindow;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/**
 * Dismiss listener of a screen's popup window. The music player's popup has nothing to reset; the
 * favourites sort popup releases the screen's guard.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener, PopupMenu.OnDismissListener {
    public final FavouriteActivity favouriteActivity;

    public PopupDismissListener() {
        this.favouriteActivity = null;
    }

    public PopupDismissListener(FavouriteActivity favouriteActivity) {
        this.favouriteActivity = favouriteActivity;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        favouriteActivity.isActionRunning = false;
    }

    @Override
    public final void onDismiss() {
    }
}
