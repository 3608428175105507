/*
 * Sends a click to one of six actions chosen by kind: 1, 4, 6, 8, 9 or 10. Any other kind does
 * nothing. Each case casts target itself, so the listener must be built with the screen or
 * fragment that case expects. Cases that use a service or a player do nothing when it is null.
 */
package app.handlers;
import app.actions.VideoAlbumsFragment;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import android.view.View;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class NewFolderClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public NewFolderClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                // Favourites mini player's second button: the service stops and the bar hides.
                fileexplorer.files.filemanager.tool.FavouriteActivity activity = (fileexplorer.files.filemanager.tool.FavouriteActivity) target;
                if (activity.boundService != null) {
                    activity.boundService.performAction();
                }
                return;
            }
            case 4: {
                // More: settings row.
                MoreActivity activity = (MoreActivity) target;
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            }
            case 6: {
                // Settings mini player: play/pause, with the icon showing the new state.
                SettingsActivity activity = (SettingsActivity) target;
                if (activity.mainService != null) {
                    // The value togglePlayback returns picks the icon: true shows pause and false
                    // shows play.
                    activity.playPauseButton.setImageResource(activity.mainService.togglePlayback()
                            ? R.drawable.ic_svg_pause : R.drawable.ic_svg_play);
                }
                return;
            }
            case 8: {
                // Video player volume button: mute, or restore the volume kept in savedVolume.
                VideoViewerActivity activity = (VideoViewerActivity) target;
                if (activity.player != null) {
                    if (activity.player.getVolume() == 0.0F) {
                        // When savedVolume is still 0, unmuting falls back to full volume 1.0.
                        // This happens when no earlier mute stored a level.
                        activity.player.setVolume(activity.savedVolume != 0.0F ? activity.savedVolume : 1.0F);
                        activity.volumeButton.setImageResource(fileexplorer.files.filemanager.tool.R.drawable.exo_ic_mute);
                    } else {
                        // The level is saved before muting so that the next click restores it, for
                        // example 0.6 back to 0.6.
                        activity.savedVolume = activity.player.getVolume();
                        activity.player.setVolume(0.0F);
                        activity.volumeButton.setImageResource(fileexplorer.files.filemanager.tool.R.drawable.exo_ic_volume_on);
                    }
                }
                return;
            }
            case 9: {
                // Videos screen toolbar back.
                ((VideosActivityNew) target).onBackPressed();
                return;
            }
            case 10: {
                // Folders tab selection bar: details of the selected folders (name, place, videos, size).
                VideoAlbumsFragment fragment = (VideoAlbumsFragment) target;
                // When the adapter holds a filtered list, only those albums are checked, so a
                // selected album hidden by the filter is left out of the details.
                java.util.ArrayList<app.model.AlbumItem> shown = fragment.adapter.filtered != null ? fragment.adapter.filtered : fragment.adapter.items;
                StringBuilder text = new StringBuilder();
                for (app.model.AlbumItem album : shown) {
                    if (album.selected) {
                        // Each selected album adds a block with its name, path, item count and
                        // formatted size, followed by a blank line. trim then drops the trailing
                        // newlines of the last block.
                        text.append(album.name).append('\n').append(album.path).append('\n')
                                .append(album.count).append(" ").append(fragment.getString(fileexplorer.files.filemanager.tool.R.string.items))
                                .append(", ").append(app.settings.FormatUtils.formatFileSize(album.size)).append("\n\n");
                    }
                }
                // An empty builder means no shown album was selected, and in that case no dialog
                // appears.
                if (text.length() > 0) {
                    new androidx.appcompat.app.AlertDialog.Builder(fragment.requireContext())
                            .setMessage(text.toString().trim())
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                return;
            }
            default:
                return;
        }
    }
}
