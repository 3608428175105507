package controls;

import android.view.View;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PlayerBarClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayerBarClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                // More mini-player bar: opens the player, marked as opened from the bar.
                MoreActivity activity = (MoreActivity) target;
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
