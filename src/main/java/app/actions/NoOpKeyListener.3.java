/*
 * Dialog key listener that consumes nothing: returning false leaves every key, back included, to
 * the dialog's default handling.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

        public final class NoOpKeyListener implements DialogInterface.OnKeyListener {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        }
