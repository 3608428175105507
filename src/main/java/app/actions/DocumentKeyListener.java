/*
 * Returns false for each key, so key presses reach the dialog's normal handling unchanged.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DocumentKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
