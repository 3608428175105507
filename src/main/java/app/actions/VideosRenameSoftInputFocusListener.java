/*
 * When the watched view gains focus, sets the dialog window's soft input mode to 5
 * (SOFT_INPUT_STATE_ALWAYS_VISIBLE) so the keyboard opens; losing focus changes nothing.
 */
package app.actions;

import android.view.View;

    public final class VideosRenameSoftInputFocusListener implements View.OnFocusChangeListener {
        public final androidx.appcompat.app.AlertDialog dialog;

        public VideosRenameSoftInputFocusListener(androidx.appcompat.app.AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(5);
            }
        }
    }
