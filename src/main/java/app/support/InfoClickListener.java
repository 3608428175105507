package app.support;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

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
            case 5: {
                // Music queue sheet close button.
                MusicPlayerActivity activity = (MusicPlayerActivity) target;
                if (activity.queueSheet != null) {
                    activity.queueSheet.dismiss();
                }
                return;
            }
            default:
                return;
        }
    }
}
