package listeners;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import android.view.View;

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
            case 11: {
                // Video player lock: a locked player hides its controls and ignores taps until unlocked.
                VideoViewerActivity activity = (VideoViewerActivity) target;
                if (activity.playerView.getUseController()) {
                    activity.playerView.hideController();
                    activity.playerView.setUseController(false);
                    activity.hideControls(false);
                } else {
                    activity.playerView.setUseController(true);
                    activity.playerView.showController();
                    activity.showControls();
                }
                return;
            }
            default:
                return;
        }
    }
}
