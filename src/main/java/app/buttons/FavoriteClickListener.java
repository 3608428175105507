package app.buttons;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import app.actions.VideosFragment;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FavoriteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 6: {
                // Videos tab selection bar: share the selected videos.
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    new Thread(new app.actions.ShareFilesRunnable((VideosFragment) target)).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
