package listeners;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PreviousClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PreviousClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 9: {
                // Video player popup option: the playlist sheet; a tap plays that video.
                ((VideoViewerActivity) target).showPlaylistSheet();
                return;
            }
            default:
                return;
        }
    }
}
