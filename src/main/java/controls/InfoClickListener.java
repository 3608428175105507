package controls;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public InfoClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                // Videos screen mini player close: stop the music; the service hides the bar.
                VideosActivityNew activity = (VideosActivityNew) target;
                if (activity.mainService != null) {
                    activity.mainService.performAction();
                }
                return;
            }
            default:
                return;
        }
    }
}
