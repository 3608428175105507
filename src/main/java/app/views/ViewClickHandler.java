package app.views;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import app.actions.VideosFragment;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 8: {
                // Videos tab selection bar: move the selected videos (storage chooser).
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    ((VideosFragment) target).showStorageDialog(false);
                }
                return;
            }
            default:
                return;
        }
    }
}
