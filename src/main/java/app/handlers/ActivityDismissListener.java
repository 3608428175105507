/*
 * Clears a busy flag on one of several activities when a dialog closes, so that activity accepts
 * the next action again. The int given to the constructor decides which concrete type the stored
 * BaseActivity is cast to: 0 favourites, 1 image, 2 video, and any other value zip.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.BaseActivity;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.ZipActivity;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final BaseActivity activity;

    public ActivityDismissListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        activity = baseActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseActivity baseActivity = this.activity;
        // The kind must match the activity actually passed in; a mismatch throws
        // ClassCastException only later, when the dialog is dismissed.
        switch(kind) {
            default:
                ((ZipActivity)baseActivity).isActionLocked = false;
                break;
            case 2:
                ((VideoActivity)baseActivity).isActionLocked = false;
                break;
            case 1:
                ((ImageActivity)baseActivity).isActionLocked = false;
                break;
            case 0:
                ((FavouriteActivity)baseActivity).isActionRunning = false;
                break;
        }

    }
}
