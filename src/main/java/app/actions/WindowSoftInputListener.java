package app.actions;

import android.view.View;

/**
 * Changes the window's keyboard mode only when the field gains focus; losing focus leaves the mode
 * as it is.
 */
public final class WindowSoftInputListener implements View.OnFocusChangeListener {
    public final androidx.appcompat.app.AlertDialog activity;
    public WindowSoftInputListener(androidx.appcompat.app.AlertDialog activity) { this.activity = activity; }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Keep the soft keyboard visible once the field gains focus
        if (hasFocus)
            activity.getWindow().setSoftInputMode(5);
    }
}
