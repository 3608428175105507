/*
 * Returns false for every key, so the dialog handles all key events in its usual way.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
