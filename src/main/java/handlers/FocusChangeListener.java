package handlers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Search field focus: the keyboard shows while the field has focus and hides when it loses it.
 * Kind 1 is the videos screen's search field.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    private final Object target;
    private final int kind;

    public FocusChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 1: {
                VideosActivityNew activity = (VideosActivityNew) target;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    imm.showSoftInput(activity.searchEdit, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return;
            }
            default:
                return;
        }
    }
}
