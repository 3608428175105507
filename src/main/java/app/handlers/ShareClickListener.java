package app.handlers;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import android.view.View;

import android.content.Intent;

import app.core.ActivityLauncher;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ShareClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                // More: share-app row (as the settings share row).
                ActivityLauncher.Companion.launch((MoreActivity) target);
                return;
            case 3:
                // Recent selection bar, delete: asks first (showDeleteConfirmDialog).
                ((fileexplorer.files.filemanager.tool.RecentActivity) target).confirmDeleteSelected();
                return;
            case 5: {
                // Settings mini-player bar: opens the player, marked as opened from the bar.
                SettingsActivity activity = (SettingsActivity) target;
                Intent intent = new Intent(activity, MusicPlayerActivity.class);
                intent.putExtra("isNavByMiniPlayer", true);
                activity.startActivity(intent);
                return;
            }
            case 6: {
                // Videos screen: clear the search text.
                ((VideosActivityNew) target).searchEdit.setText("");
                return;
            }
            default:
                return;
        }
    }
}
