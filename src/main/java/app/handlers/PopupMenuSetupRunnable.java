/*
 * Sets the titles on the image screen's popup menu and shows it, using strings prepared by
 * MultiTaskRunnable2. For a single selection it applies the three given titles. For several it
 * greys items 0, 2 and 3 with a gray span and sets item 1 to a favourite title chosen from
 * hasMissing. It then routes clicks to the activity's onMenuItemClick and clears the activity's
 * two busy flags.
 */
package app.handlers;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ImageActivity;

public final class PopupMenuSetupRunnable implements Runnable {
    public final ImageActivity activity;
    /**
     * MultiTaskRunnable2 passes true here when exactly one item is selected.
     */
    public final boolean allSelected;
    public final PopupMenu menu;
    public final SpannableString titleAll;
    /**
     * Receives the favourite title for a single selection; it is null for several items and is not
     * read then.
     */
    public final SpannableString titleCopy;
    public final SpannableString titleDelete;
    /**
     * True when at least one selected file has no favourite row.
     */
    public final boolean hasMissing;

    public PopupMenuSetupRunnable(ImageActivity activity, boolean allSelected, PopupMenu menu, SpannableString titleAll, SpannableString titleCopy, SpannableString titleDelete, boolean hasMissing) {
        this.activity = activity;
        this.allSelected = allSelected;
        this.menu = menu;
        this.titleAll = titleAll;
        this.titleCopy = titleCopy;
        this.titleDelete = titleDelete;
        this.hasMissing = hasMissing;
    }

    @Override
    public final void run() {
        SpannableString favouriteTitle;
        int defaultValue = ImageActivity.DEFAULT_VALUE;
        ImageActivity imageActivity = this.activity;
        imageActivity.getClass();
        boolean allSelected = this.allSelected;
        PopupMenu popupMenu = this.menu;
        // Items are addressed by position, so the menu needs at least four items; item 2 keeps its
        // current title in this branch.
        if (allSelected) {
            popupMenu.getMenu().getItem(0).setTitle(titleAll);
            popupMenu.getMenu().getItem(1).setTitle(titleCopy);
            popupMenu.getMenu().getItem(3).setTitle(titleDelete);
        } else {
            // Several items selected: grey out the single-item actions
            if (hasMissing) {
                favouriteTitle = new SpannableString(imageActivity.getString(2131951644));
            } else {
                favouriteTitle = new SpannableString(imageActivity.getString(2131952207));
            }
            MenuItem firstItem = popupMenu.getMenu().getItem(0);
            SpannableString greyedAll = new SpannableString(imageActivity.getString(2131952211));
            // The span covers the whole title, so the full text is drawn gray; only the colour
            // changes, and the enabled state of the items is left as it was.
            greyedAll.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyedAll.length(), 0);
            firstItem.setTitle(greyedAll);
            popupMenu.getMenu().getItem(1).setTitle(favouriteTitle);
            MenuItem thirdItem = popupMenu.getMenu().getItem(2);
            SpannableString greyedCopy = new SpannableString(imageActivity.getString(2131951946));
            greyedCopy.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyedCopy.length(), 0);
            thirdItem.setTitle(greyedCopy);
            MenuItem fourthItem = popupMenu.getMenu().getItem(3);
            SpannableString greyedDelete = new SpannableString(imageActivity.getString(2131951815));
            greyedDelete.setSpan(new ForegroundColorSpan(Color.GRAY), 0, greyedDelete.length(), 0);
            fourthItem.setTitle(greyedDelete);
        }
        // Menu clicks are handed to the activity, which decides the action from the menu item.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            return imageActivity.onMenuItemClick(menuItem);
        });
        popupMenu.show();
        // Cleared only after show(), which ends the lock MultiTaskRunnable2 set while it prepared
        // the menu.
        imageActivity.isActionLocked = false;
        imageActivity.isProcessing = false;
    }
}
