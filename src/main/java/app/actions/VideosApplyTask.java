/*
 * Opens the owner's delete confirmation with the given mode and apply values, passing true as the
 * third argument only when mode is 1. It then clears VideosActivityNew.isLoading.
 */
package app.actions;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

public final class VideosApplyTask implements Runnable {

    public final VideoAlbumsFragment owner;
    public final int mode;
    public final boolean apply;

    public VideosApplyTask(VideoAlbumsFragment fragment, int mode, boolean apply) {
        this.owner = fragment;
        this.mode = mode;
        this.apply = apply;
    }

    @Override
    public final void run() {
        if (mode == 1) {
            owner.showDeleteConfirmDialog(mode, apply, true);
        } else {
            owner.showDeleteConfirmDialog(mode, apply, false);
        }
        VideosActivityNew.isLoading = false;
    }
}
