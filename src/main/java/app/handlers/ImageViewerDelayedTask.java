package app.handlers;

import java.io.File;

import fileexplorer.files.filemanager.tool.ImageViewerActivity;

/** A second after the viewer's delete: the progress dialog closes and the page is taken out. */
public final class ImageViewerDelayedTask implements Runnable {
    public final ImageViewerActivity viewer;
    public final int kind;
    public final File file;

    public ImageViewerDelayedTask(ImageViewerActivity viewer, int kind, File file) {
        this.viewer = viewer;
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final void run() {
        if (viewer.pendingAction != null) {
            viewer.pendingAction.dismiss();
            viewer.pendingAction = null;
        }
        viewer.removeCurrentPage(file);
    }
}
