/*
 * Dialog key listener that returns false for every key, so each event goes on to the dialog's
 * default handling.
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
