package app.handlers;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import app.actions.VideosFragment;

import android.view.View;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ItemClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5:
                // Settings feedback row: mail to the support address.
                ((SettingsActivity) target).sendFeedback();
                return;
            case 0: {
                // Favourites mini-player bar: opens the player, marked as opened from the bar.
                fileexplorer.files.filemanager.tool.FavouriteActivity activity = (fileexplorer.files.filemanager.tool.FavouriteActivity) target;
                activity.startActivity(new android.content.Intent(activity, fileexplorer.files.filemanager.tool.MusicPlayerActivity.class).putExtra("isNavByMiniPlayer", true));
                return;
            }
            case 9: {
                // Videos tab selection bar: delete the selected videos (counts them, then asks).
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    new Thread(new app.installation.DispatchRunnable(target, 9)).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
