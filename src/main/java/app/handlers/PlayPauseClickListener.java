package app.handlers;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

import android.view.View;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PlayPauseClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayPauseClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Favourites selection bar, copy: the storage sheet picks the destination.
                ((fileexplorer.files.filemanager.tool.FavouriteActivity) target).showStorageSheet();
                return;
            case 3:
                // Recent selection bar, move: the storage sheet picks the destination.
                ((fileexplorer.files.filemanager.tool.RecentActivity) target).showStorageSheet(false);
                return;
            case 5: {
                // Settings: in-app music player on/off, stored and shown in its switch.
                SettingsActivity activity = (SettingsActivity) target;
                boolean value = !activity.preferences.isMusPlayerOn();
                activity.preferences.editor.putBoolean("IS_MUS_PLAYER_ON", value);
                activity.preferences.editor.commit();
                activity.notifySwitch.setChecked(value);
                return;
            }
            case 2: {
                // Music player popup body: close the popup.
                MusicPlayerActivity activity = (MusicPlayerActivity) target;
                if (activity.sortPopup != null) {
                    activity.sortPopup.dismiss();
                }
                return;
            }
            case 7: {
                // Video player play/pause.
                VideoViewerActivity activity = (VideoViewerActivity) target;
                if (activity.player != null) {
                    boolean play = !activity.player.getPlayWhenReady();
                    activity.player.setPlayWhenReady(play);
                    activity.playPauseButton.setImageResource(play
                            ? com.google.android.exoplayer2.ui.R.drawable.exo_controls_pause
                            : com.google.android.exoplayer2.ui.R.drawable.exo_controls_play);
                }
                return;
            }
            default:
                return;
        }
    }
}
