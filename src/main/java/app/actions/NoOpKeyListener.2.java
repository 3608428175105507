/*
 * Key listener for the storage sheet that returns false for every key, so each key, Back included,
 * keeps its default handling.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class NoOpKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
