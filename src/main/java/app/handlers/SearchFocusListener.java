/*
 * Shows the soft keyboard for the SD card screen's search input when the watched view gains focus,
 * and hides it when focus leaves.
 */
package app.handlers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SdCardActivity activity;

    public SearchFocusListener(SdCardActivity sdCardActivity) {
        activity = sdCardActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean defaultFlag = SdCardActivity.DEFAULT_FLAG;
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            // The keyboard is requested for activity.searchInput rather than for the view passed
            // in, with flag 1, which is SHOW_IMPLICIT.
            inputMethodManager.showSoftInput(activity.searchInput, 1);
        } else {
            // Hiding uses the window token of the view that lost focus, with no flags.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
