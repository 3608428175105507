/*
 * Fills in and shows the selection popup menu prepared by a PrepareSelectionMenuTask, then clears
 * two static busy flags on ApkActivityNew. Either three given titles replace items 0, 1 and 3, or
 * four titles are built from string resources, with items 0, 2 and 3 tinted in a fixed color.
 * Clicks are forwarded to the browser fragment taken from the task. Because it shows a PopupMenu,
 * run must execute on the UI thread.
 */
package app.actions;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

public final  class MenuTitleUpdater implements Runnable {
    public final PrepareSelectionMenuTask holder;

    public final PopupMenu popupMenu;
    public final boolean isFolder;
    public final SpannableString titleFirst;
    public final SpannableString titleSecond;
    public final SpannableString titleThird;
    public final boolean useCustomTitles;

    public MenuTitleUpdater( PrepareSelectionMenuTask prepareSelectionMenuTask, boolean useCustomTitles, PopupMenu popupMenu, SpannableString spannableString, SpannableString spannableString2, SpannableString spannableString3, boolean isFolder) {
        this.holder = prepareSelectionMenuTask;
        this.useCustomTitles = useCustomTitles;
        this.popupMenu = popupMenu;
        this.titleFirst = spannableString;
        this.titleSecond = spannableString2;
        this.titleThird = spannableString3;
        this.isFolder = isFolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PrepareSelectionMenuTask prepareSelectionMenuTask = this.holder;
        final FileBrowserFragment fileBrowserFragment = prepareSelectionMenuTask.browser;
        // Custom titles leave item 2 untouched. Either way, the menu needs at least four items for
        // getItem(3).
        if (this.useCustomTitles) {
            MenuItem item = this.popupMenu.getMenu().getItem(0);
            MenuItem item2 = this.popupMenu.getMenu().getItem(1);
            MenuItem item3 = this.popupMenu.getMenu().getItem(3);
            item.setTitle(this.titleFirst);
            item2.setTitle(this.titleSecond);
            item3.setTitle(this.titleThird);
        } else {
            // Item 1 is the only one left untinted; isFolder chooses which of two string resources
            // it shows.
            SpannableString spannableString = this.isFolder ? new SpannableString(fileBrowserFragment.getString(2131951644)) : new SpannableString(fileBrowserFragment.getString(2131952207));
            MenuItem item4 = this.popupMenu.getMenu().getItem(0);
            SpannableString spannableString2 = new SpannableString(fileBrowserFragment.getString(2131952211));
            // The ForegroundColorSpan covers the whole string, from 0 to its length, with flags 0.
            spannableString2.setSpan(new ForegroundColorSpan(-7829368), 0, spannableString2.length(), 0);
            item4.setTitle(spannableString2);
            this.popupMenu.getMenu().getItem(1).setTitle(spannableString);
            MenuItem item5 = this.popupMenu.getMenu().getItem(2);
            SpannableString spannableString3 = new SpannableString(fileBrowserFragment.getString(2131951946));
            spannableString3.setSpan(new ForegroundColorSpan(-7829368), 0, spannableString3.length(), 0);
            item5.setTitle(spannableString3);
            MenuItem item6 = this.popupMenu.getMenu().getItem(3);
            SpannableString spannableString4 = new SpannableString(fileBrowserFragment.getString(2131951815));
            spannableString4.setSpan(new ForegroundColorSpan(-7829368), 0, spannableString4.length(), 0);
            item6.setTitle(spannableString4);
        }
        // The listener is set after the titles and before show. Any pick goes to
        // fileBrowserFragment.onMenuItemClick, whose boolean result is returned as the consumed
        // flag.
        this.popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override // android.widget.PopupMenu.OnMenuItemClickListener
            public final boolean onMenuItemClick(MenuItem menuItem) {
                return fileBrowserFragment.onMenuItemClick(menuItem);
            }
        });
        this.popupMenu.show();
        // Both flags are cleared only after the menu is shown, so they stay set while the titles
        // are prepared.
        ApkActivityNew.actionInProgress = false;
        ApkActivityNew.taskRunning = false;
    }
}
