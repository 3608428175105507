/*
 * Runs on the UI thread with what OptionsMenuTask gathered. It sets the popup titles, sends item
 * clicks to FolderFragment.onMenuItemClick, shows the menu and then clears both busy flags. For
 * one selection the titles come from the task, and item 2 keeps its inflated title. For several,
 * items 0, 2 and 3 get a colour span over the whole title and item 1 shows the add or remove
 * favourites text.
 */
package app.actions;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public final class OptionsMenuUpdater implements Runnable {
    public final OptionsMenuTask task;
    public final boolean singleSelected;
    /**
     * titleA, titleB and titleC go to items 0, 1 and 3 in the single case; titleB is null when
     * several are selected.
     */
    public final SpannableString titleA;
    public final SpannableString titleB;
    public final SpannableString titleC;
    public final boolean anyNotFavorite;

    public OptionsMenuUpdater(OptionsMenuTask OptionsMenu, boolean z, SpannableString spannableString, SpannableString spannableString2, SpannableString spannableString3, boolean z2) {
        this.task = OptionsMenu;
        this.singleSelected = z;
        this.titleA = spannableString;
        this.titleB = spannableString2;
        this.titleC = spannableString3;
        this.anyNotFavorite = z2;
    }

    @Override
    public final void run() {
        OptionsMenuTask OptionsMenu = this.task;
        if (this.singleSelected) {
            OptionsMenu.menu.getMenu().getItem(0).setTitle(this.titleA);
            OptionsMenu.menu.getMenu().getItem(1).setTitle(this.titleB);
            OptionsMenu.menu.getMenu().getItem(3).setTitle(this.titleC);
        } else {
            FolderFragment fragment2 = OptionsMenu.listener.fragment;
            PopupMenu menu2 = OptionsMenu.menu;
            // The add title is shown when at least one checked entry has no favourites row; only
            // when every one has a row does the menu offer removal.
            SpannableString favoriteTitle = this.anyNotFavorite ? new SpannableString(fragment2.getString(2131951644))
                    : new SpannableString(fragment2.getString(2131952207));
            // Items not applicable to a multiple selection are greyed out
            MenuItem firstItem = menu2.getMenu().getItem(0);
            SpannableString firstTitle = new SpannableString(fragment2.getString(2131952211));
            firstTitle.setSpan(new ForegroundColorSpan(-7829368), 0, firstTitle.length(), 0);
            firstItem.setTitle(firstTitle);
            menu2.getMenu().getItem(1).setTitle(favoriteTitle);
            MenuItem thirdItem = menu2.getMenu().getItem(2);
            SpannableString thirdTitle = new SpannableString(fragment2.getString(2131951946));
            thirdTitle.setSpan(new ForegroundColorSpan(-7829368), 0, thirdTitle.length(), 0);
            thirdItem.setTitle(thirdTitle);
            MenuItem fourthItem = menu2.getMenu().getItem(3);
            SpannableString fourthTitle = new SpannableString(fragment2.getString(2131951815));
            fourthTitle.setSpan(new ForegroundColorSpan(-7829368), 0, fourthTitle.length(), 0);
            fourthItem.setTitle(fourthTitle);
        }
        FolderFragment fragment = OptionsMenu.listener.fragment;
        // Clicks go to the fragment, which checks the busy flags and the selection state again
        // before acting.
        OptionsMenu.menu.setOnMenuItemClickListener(menuItem -> fragment.onMenuItemClick(menuItem));

        OptionsMenu.menu.show();
        OptionsMenu.menu.setOnDismissListener(new OptionsMenuDismissListener());
        // The flags are cleared only after show, so taps made while the menu is being prepared are
        // refused.
        ImagesActivityNew.actionInProgress = false;
        ImagesActivityNew.taskRunning = false;
    }
}
