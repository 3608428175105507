/*
 * Focus listener that shows or hides the soft keyboard. Kind 0 serves the recent screen: on focus
 * it requests the keyboard for its searchEditText, and on focus loss it hides the keyboard using
 * the window token of the view that lost focus. Any other kind treats target as an AlertDialog and
 * only acts on gaining focus.
 */
package app.handlers;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.RecentActivity;

public final class FocusKeyboardListener implements View.OnFocusChangeListener {

    private final int kind;
    private final Object target;

    public FocusKeyboardListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                RecentActivity act = (RecentActivity) obj;
                InputMethodManager imm = (InputMethodManager) act.getSystemService("input_method");
                if (hasFocus) {
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT, a request the system may ignore.
                    imm.showSoftInput(act.searchEditText, 1);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return;
            default:
                if (hasFocus) {
                    ((AlertDialog) obj).getWindow().setSoftInputMode(5);
                    return;
                }
                return;
        }
    }
}
