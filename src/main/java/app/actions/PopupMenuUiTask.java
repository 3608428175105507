/*
 * UI-thread half of the file popup menu. It retitles the menu entries by position, using the
 * titles PopupLoadTask prepared for a single selection or building new ones for several. It then
 * routes item clicks to the fragment's onMenuItemClick, shows the menu and clears the busy and
 * lock flags. The inflated menu needs at least four items, in the order that indices 0 to 3
 * assume.
 */
package app.actions;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class PopupMenuUiTask implements Runnable {
   public final PopupLoadTask owner;
   public final boolean isSingle;
   public final SpannableString rename;
   public final SpannableString favoriteTitle;
   public final SpannableString details;
   public final boolean hasNonFavorite;

   public PopupMenuUiTask(PopupLoadTask owner, boolean isSingle, SpannableString rename, SpannableString favoriteTitle, SpannableString details, boolean hasNonFavorite) {
      this.owner = owner;
      this.isSingle = isSingle;
      this.rename = rename;
      this.favoriteTitle = favoriteTitle;
      this.details = details;
      this.hasNonFavorite = hasNonFavorite;
   }

   @Override
   public final void run() {
      boolean single = isSingle;
      PopupLoadTask task = owner;
      // favoriteTitle is non-null on this path, because PopupLoadTask always sets it when single
      // is true. Entry 2 gets a fixed "Locate" title spanned grey over its full length.
      if (single) {
         MenuItem renameItem = task.menu.getMenu().getItem(0);
         MenuItem favoriteItem = task.menu.getMenu().getItem(1);
         MenuItem detailsItem = task.menu.getMenu().getItem(3);
         renameItem.setTitle(rename);
         favoriteItem.setTitle(favoriteTitle);
         detailsItem.setTitle(details);
         MenuItem locateItem = task.menu.getMenu().getItem(2);
         SpannableString locate = new SpannableString("Locate");
         locate.setSpan(new ForegroundColorSpan(Color.GRAY), 0, locate.length(), 0);
         locateItem.setTitle(locate);
      } else {
         // several items selected: only the favourite entry stays enabled-looking
         Fragment fragment = task.owner.fragment;
         PopupMenu menu = task.menu;
         SpannableString favorite;
         // hasNonFavorite picks the same string resource that PopupLoadTask uses for a single
         // non-favourite item, so any mixed selection gets that wording. Only a selection where
         // every item is a favourite gets the other wording.
         if (hasNonFavorite) {
            favorite = new SpannableString(fragment.getString(2131951644));
         } else {
            favorite = new SpannableString(fragment.getString(2131952207));
         }

         // Entries 0, 2 and 3 get new titles from string resources, each coloured grey by a span
         // covering the whole text.
         MenuItem firstItem = menu.getMenu().getItem(0);
         SpannableString firstTitle = new SpannableString(fragment.getString(2131952211));
         firstTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, firstTitle.length(), 0);
         firstItem.setTitle(firstTitle);
         menu.getMenu().getItem(1).setTitle(favorite);
         MenuItem thirdItem = menu.getMenu().getItem(2);
         SpannableString thirdTitle = new SpannableString(fragment.getString(2131951946));
         thirdTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, thirdTitle.length(), 0);
         thirdItem.setTitle(thirdTitle);
         MenuItem fourthItem = menu.getMenu().getItem(3);
         SpannableString fourthTitle = new SpannableString(fragment.getString(2131951815));
         fourthTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, fourthTitle.length(), 0);
         fourthItem.setTitle(fourthTitle);
      }

      PopupMenu menu = task.menu;
      StorageBrowserFragment browser = task.owner.fragment;
      // The listener is attached before show(), so the first tap already reaches the fragment.
      menu.setOnMenuItemClickListener(browser::onMenuItemClick);
      task.menu.show();
      // The flags are cleared only after the menu is shown, which closes the busy period that
      // PopupLoadTask opened.
      task.owner.fragment.isBusy = false;
      SdCardActivity.actionsLocked = false;
   }
}
