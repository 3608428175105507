package app.handlers;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import app.actions.VideosFragment;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

import android.view.View;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.PrivacyTermsActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class MoreClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public MoreClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                // Settings privacy row: the privacy policy page.
                SettingsActivity activity = (SettingsActivity) target;
                Intent intent = new Intent(activity, PrivacyTermsActivity.class);
                intent.putExtra("url_type", "privacy");
                activity.startActivity(intent);
                return;
            }
            case 4: {
                // Music player repeat button: step the repeat mode and show it.
                MusicPlayerActivity activity = (MusicPlayerActivity) target;
                if (activity.service != null) {
                    activity.cycleRepeatMode(activity.service.player, activity.playButton, true);
                }
                return;
            }
            case 9: {
                // Videos tab selection bar: the more popup (favourite, rename, locate, details).
                VideosFragment fragment = (VideosFragment) target;
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(fragment.getActivity(), view);
                    popupMenu.getMenuInflater().inflate(fileexplorer.files.filemanager.tool.R.menu.popup_video_menu, popupMenu.getMenu());
                    new Thread(new app.actions.PopupMenuTask(fragment, popupMenu)).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
