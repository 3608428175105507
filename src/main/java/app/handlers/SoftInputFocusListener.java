/*
 * Focus listener for a field inside a dialog. When the field gains focus, it sets the dialog
 * window's soft input mode to 5, SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard is requested.
 * Losing focus changes nothing.
 */
package app.handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.ImageActivity;

public final class SoftInputFocusListener implements View.OnFocusChangeListener {

    private final AlertDialog dialog;

    public SoftInputFocusListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int requestCode = ImageActivity.REQUEST_CODE;
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(5);
        }
    }
}
