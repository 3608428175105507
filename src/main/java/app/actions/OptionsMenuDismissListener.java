/*
 * Dismiss callback set on the overflow popup; it does nothing when the popup closes.
 */
package app.actions;

import android.widget.PopupMenu;

public final class OptionsMenuDismissListener implements PopupMenu.OnDismissListener {
    @Override
    public final void onDismiss(PopupMenu popupMenu) {
    }
}
