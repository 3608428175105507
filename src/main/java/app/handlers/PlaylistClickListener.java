package app.handlers;

import android.content.Intent;
import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.PrivacyTermsActivity;
import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PlaylistClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlaylistClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1: {
                // More: terms of use row.
                MoreActivity activity = (MoreActivity) target;
                Intent intent = new Intent(activity, PrivacyTermsActivity.class);
                intent.putExtra("url_type", "terms");
                activity.startActivity(intent);
                return;
            }
            case 2: {
                // Recycle bin mini-player bar: opens the player, marked as opened from the bar.
                RecycleActivity activity = (RecycleActivity) target;
                Intent intent = new Intent(activity, MusicPlayerActivity.class);
                intent.putExtra("isNavByMiniPlayer", true);
                activity.startActivity(intent);
                return;
            }
            default:
                return;
        }
    }
}
