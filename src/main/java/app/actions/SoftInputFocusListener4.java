/*
 * When the watched view gains focus, sets the dialog window's soft input mode to 5. Losing focus
 * changes nothing.
 */
package app.actions;

import android.view.View;

public final class SoftInputFocusListener4 implements View.OnFocusChangeListener {

    public final androidx.appcompat.app.AlertDialog activity;

    public SoftInputFocusListener4(androidx.appcompat.app.AlertDialog activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().setSoftInputMode(5);
        }
    }
}
