package controls;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class SortOptionListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SortOptionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5: {
                // Music player popup: its one option opens the queue sheet.
                MusicPlayerActivity activity = (MusicPlayerActivity) target;
                if (activity.sortPopup != null) {
                    activity.sortPopup.dismiss();
                }
                new app.handlers.MenuActionClickListener(activity, 3).onClick(view);
                return;
            }
            default:
                return;
        }
    }
}
