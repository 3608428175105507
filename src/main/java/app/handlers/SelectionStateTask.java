package app.handlers;

import app.actions.VideosFragment;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

/** UI step of the videos tab's delete: asks for confirmation once the selection was counted. */
public final class SelectionStateTask implements Runnable {
    public final VideosFragment fragment;
    public final int count;
    public final boolean onSdCard;
    public final int kind;

    public SelectionStateTask(VideosFragment fragment, int count, boolean onSdCard, int kind) {
        this.fragment = fragment;
        this.count = count;
        this.onSdCard = onSdCard;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (count == 1) {
            fragment.showDeleteDialog(count, onSdCard, true);
        } else {
            fragment.showDeleteDialog(count, onSdCard, false);
        }
        // Only the loading flag is released here; the menu stays busy while the dialog is open.
        VideosActivityNew.isLoading = false;
    }
}
