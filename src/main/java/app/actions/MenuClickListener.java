/*
 * Builds a popup menu anchored to a child of the clicked view and aligned to its end edge. It then
 * hands the menu to PopupLoadTask on a new thread, so the favourites database lookups stay off the
 * UI thread.
 */
package app.actions;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

public final class MenuClickListener implements View.OnClickListener {
   public final StorageBrowserFragment fragment;

   public MenuClickListener(StorageBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      View anchor = view.findViewById(2131362638);
      PopupMenu menu = new PopupMenu(fragment.getActivity(), anchor, Gravity.END);
      menu.getMenuInflater().inflate(2131689482, menu.getMenu());
      (new Thread(new PopupLoadTask(this, menu))).start();
   }
}
