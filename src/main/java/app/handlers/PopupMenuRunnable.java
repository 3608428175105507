/*
 * Runs on the UI thread once a popup task has prepared its titles. It sets those titles on the
 * menu, makes the fragment the click listener, shows the popup and then clears the two static busy
 * flags of VideosActivityNew. Only kind 1 does anything. A single selection gets the prepared
 * rename and favourite titles. Several selections get a freshly built favourite title and grey
 * text on the other entries.
 */
package app.handlers;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.PopupMenu;

import app.actions.PopupMenuTask;
import app.actions.VideosFragment;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Puts the prepared titles on a selection popup and shows it (UI thread). Kind 1: the videos
 * tab's popup (items: rename, favourite, locate, details). With several items selected only the
 * favourite entry applies; the others are greyed.
 */
public final class PopupMenuRunnable implements Runnable {
    public final Object owner;
    public final boolean isSingle;
    public final PopupMenu menu;
    public final SpannableString renameTitle;
    public final SpannableString favoriteTitle;
    public final SpannableString deleteTitle;
    /**
     * Read only when several items are selected: true gives the add-to-favourites title, false the
     * remove-favourites title.
     */
    public final boolean hasNonFavorite;
    /**
     * Selects the branch in run; any value other than 1 returns at once, so the popup is not shown
     * and the flags stay set.
     */
    public final int kind;

    public PopupMenuRunnable(Object owner, boolean isSingle, PopupMenu menu, SpannableString renameTitle,
                             SpannableString favoriteTitle, SpannableString deleteTitle,
                             boolean hasNonFavorite, int kind) {
        this.owner = owner;
        this.isSingle = isSingle;
        this.menu = menu;
        this.renameTitle = renameTitle;
        this.favoriteTitle = favoriteTitle;
        this.deleteTitle = deleteTitle;
        this.hasNonFavorite = hasNonFavorite;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // For kind 1 the owner must be a PopupMenuTask, or this cast throws; its fragment
                // supplies the strings and receives the item clicks.
                VideosFragment fragment = ((PopupMenuTask) owner).fragment;
                if (isSingle) {
                    menu.getMenu().getItem(0).setTitle(renameTitle);
                    menu.getMenu().getItem(1).setTitle(favoriteTitle);
                } else {
                    SpannableString favorite = new SpannableString(fragment.getString(hasNonFavorite
                            ? fileexplorer.files.filemanager.tool.R.string.popup_file_add_to_fav
                            : fileexplorer.files.filemanager.tool.R.string.remove_favorites));
                    menu.getMenu().getItem(1).setTitle(favorite);
                    // Indices 0, 2 and 3 are every entry except the favourite at 1, so the menu
                    // needs at least four items. Only the colour changes; nothing here disables
                    // these entries.
                    for (int i : new int[]{0, 2, 3}) {
                        SpannableString grey = new SpannableString(menu.getMenu().getItem(i).getTitle());
                        // The span covers the whole title, from 0 to its length, with no span
                        // flags.
                        grey.setSpan(new ForegroundColorSpan(Color.GRAY), 0, grey.length(), 0);
                        menu.getMenu().getItem(i).setTitle(grey);
                    }
                }
                menu.setOnMenuItemClickListener(fragment);
                menu.show();
                // The flags are cleared only after show, so the popup is already visible when
                // another action may start.
                VideosActivityNew.isLoading = false;
                VideosActivityNew.isMenuBusy = false;
                return;
            }
            default:
                return;
        }
    }
}
