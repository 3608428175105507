/*
 * Applies the titles prepared by ZipMenuPrepareTask to the popup on the UI thread, then shows it
 * and clears the two activity flags the task set. Items are addressed by position in vert_menu,
 * with rename at 0, favourite at 1, locate at 2 and details at 3. A single selection uses the
 * precomputed titles; otherwise rename, locate and details are greyed and the favourite title
 * follows addToFavorites.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 * The archives screen's twin of the APK screen's ApkMenuTitleUpdater.
 * Runs on the UI thread after ZipMenuPrepareTask. It sets the vert_menu item titles by position,
 * attaches the click handler and shows the menu.
 */
public final class ZipMenuTitleUpdater implements Runnable {
    public final ZipMenuPrepareTask prepareTask;
    /**
     * Holds the task's shouldUpdateMenu, true only when the adapter reported a single selection.
     */
    public final boolean singleSelection;
    public final SpannableString renameTitle;
    /**
     * Null for multiple selection; only the single branch reads it.
     */
    public final SpannableString favTitle;
    public final SpannableString detailsTitle;
    public final boolean addToFavorites;

    public ZipMenuTitleUpdater(ZipMenuPrepareTask task,
                        boolean singleSelection,
                        SpannableString renameTitle, SpannableString favTitle, SpannableString detailsTitle,
                        boolean addToFavorites) {
        this.prepareTask = task;
        this.singleSelection = singleSelection;
        this.renameTitle = renameTitle;
        this.favTitle = favTitle;
        this.detailsTitle = detailsTitle;
        this.addToFavorites = addToFavorites;
    }

    @Override
    public final void run() {
        if (singleSelection) {

            // Index 2 is left alone here, so locate keeps the title it was inflated with.
            MenuItem renameItem = prepareTask.menu.getMenu().getItem(0);
            MenuItem favoriteMenuItem = prepareTask.menu.getMenu().getItem(1);
            MenuItem detMenuItem = prepareTask.menu.getMenu().getItem(3);

            renameItem.setTitle(renameTitle);
            favoriteMenuItem.setTitle(favTitle);
            detMenuItem.setTitle(detailsTitle);
        } else {
            // multiple selection: single-item entries are shown in grey
            Context context = prepareTask.clickListener.activity;
            PopupMenu vertMenu = prepareTask.menu;
            // True means at least one checked file is not yet a favourite, so adding is offered
            // even if the others already are.
            SpannableString favoriteTitle = addToFavorites
                    ? new SpannableString(context.getString(R.string.add_to_favs))
                    : new SpannableString(context.getString(R.string.rem_from_favs));
            MenuItem renameItem = vertMenu.getMenu().getItem(0);
            SpannableString greyRename = new SpannableString(context.getString(R.string.rename));
            // The span covers the whole title. Grey only changes the look; no item is disabled
            // here, so its clicks still reach onMenuItemClick.
            greyRename.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyRename.length(), 0);
            renameItem.setTitle(greyRename);
            vertMenu.getMenu().getItem(1).setTitle(favoriteTitle);
            MenuItem locateItem = vertMenu.getMenu().getItem(2);
            SpannableString greyLocate = new SpannableString(context.getString(R.string.locate));
            greyLocate.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyLocate.length(), 0);
            locateItem.setTitle(greyLocate);
            MenuItem detailsItem = vertMenu.getMenu().getItem(3);
            SpannableString greyDetails = new SpannableString(context.getString(R.string.details));
            greyDetails.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyDetails.length(), 0);
            detailsItem.setTitle(greyDetails);
        }

        PopupMenu popupMenu = prepareTask.menu;
        ZipActivity mainActivity = prepareTask.clickListener.activity;

        // Every click is forwarded to the activity, which handles the chosen item.
        popupMenu.setOnMenuItemClickListener(item -> mainActivity.onMenuItemClick(item));

        // Showing comes after all titles are set, so the menu never appears half-updated.
        prepareTask.menu.show();

        // These flags were set at the start of ZipMenuPrepareTask and are cleared only after
        // show().
        prepareTask.clickListener.activity.isActionLocked = false;
        prepareTask.clickListener.activity.operationRunning = false;

    }
}
