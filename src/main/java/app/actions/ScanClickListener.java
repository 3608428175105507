/*
 * Click handler that starts SelectionCheckTask on a new thread, so counting the selection and the
 * SD-card check run off the UI thread.
 */
package app.actions;

import android.view.View;

public final class ScanClickListener implements View.OnClickListener {
   public final StorageBrowserFragment fragment;

   public ScanClickListener(StorageBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      (new Thread(new SelectionCheckTask(this))).start();
   }
}
