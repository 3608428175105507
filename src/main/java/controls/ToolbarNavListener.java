package controls;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

import android.view.View;

import fileexplorer.files.filemanager.tool.MoreActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ToolbarNavListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ToolbarNavListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 7: {
                // More mini player: play/pause, with the icon showing the new state.
                MoreActivity activity = (MoreActivity) target;
                if (activity.service != null) {
                    activity.playPauseButton.setImageResource(activity.service.togglePlayback() ? 2131231245 : 2131231257);
                }
                return;
            }
            case 8: {
                // Music player toolbar back.
                ((MusicPlayerActivity) target).onBackPressed();
                return;
            }
            default:
                return;
        }
    }
}
