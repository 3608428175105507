package app.handlers;
import app.actions.VideosFragment;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DeleteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // More: rate-app row.
                ((MoreActivity) target).openStorePage();
                return;
            case 2: {
                // Recent mini-player bar: opens the player, marked as opened from the bar.
                fileexplorer.files.filemanager.tool.RecentActivity activity = (fileexplorer.files.filemanager.tool.RecentActivity) target;
                activity.startActivity(new android.content.Intent(activity, fileexplorer.files.filemanager.tool.MusicPlayerActivity.class).putExtra("isNavByMiniPlayer", true));
                return;
            }
            case 3: {
                // Settings: show hidden files on/off, stored and shown in its switch.
                SettingsActivity activity = (SettingsActivity) target;
                boolean value = !activity.preferences.isShowHiddenFile();
                activity.preferences.editor.putBoolean("IS_SHOW_HIDDEN_FILE", value);
                activity.preferences.editor.commit();
                activity.autoPlaySwitch.setChecked(value);
                return;
            }
            case 4: {
                // Videos screen mini player play/pause.
                VideosActivityNew activity = (VideosActivityNew) target;
                if (activity.mainService != null) {
                    if (activity.mainService.togglePlayback()) {
                        activity.playPauseButton.setImageResource(fileexplorer.files.filemanager.tool.R.drawable.ic_round_forward_10);
                    } else {
                        activity.playPauseButton.setImageResource(fileexplorer.files.filemanager.tool.R.drawable.ic_round_play_arrow);
                    }
                }
                return;
            }
            case 6: {
                // Videos tab selection bar: copy the selected videos (storage chooser).
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    ((VideosFragment) target).showStorageDialog(true);
                }
                return;
            }
            default:
                return;
        }
    }
}
