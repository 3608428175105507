/*
 * Key listener that consumes no key, so the dialog keeps its default handling for back and every
 * other key.
 */
package app.actions;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return false;
  }
}
