/*
 * Runs on the UI thread after a favourites add or remove. It resets the toolbar, shows the empty
 * view when no entries are left, toasts the result and finally releases the screen's action guard.
 */
package app.handlers;

import android.view.View;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

/** UI step after the favourites screen added or removed the selection: leaves selection, tells the user. */
public final class FavouritesUpdatedTask implements Runnable {
    public final FavouriteActivity activity;
    public final boolean added;

    public FavouritesUpdatedTask(FavouriteActivity activity, boolean added) {
        this.activity = activity;
        this.added = added;
    }

    @Override
    public final void run() {
        if (activity.adapter.flagUnused) {
            activity.enterSearchMode();
        } else {
            activity.resetToolbarNormal();
        }
        // Checks the full items list, not a filtered one, so the empty view appears only when the
        // screen holds no favourites at all.
        activity.emptyView.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
        Toast.makeText(activity.getApplicationContext(),
                activity.getString(added ? R.string.message_action_favorite_add : R.string.message_action_favorite_remove),
                Toast.LENGTH_SHORT).show();
        // Until this is cleared the screen treats an action as still running.
        activity.isActionRunning = false;
    }
}
