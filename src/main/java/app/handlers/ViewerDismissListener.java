/*
 * Clears isCheckingFile on every dismissal of the dialog, whatever closed it, so the flag does not
 * stay set once the dialog is gone.
 */
package app.handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.ImageViewerActivity;

/** The viewer's delete dialog closed: the delete button works again. */
public final class ViewerDismissListener implements DialogInterface.OnDismissListener {
    public final ImageViewerActivity viewer;
    public final int kind;

    public ViewerDismissListener(ImageViewerActivity viewer, int kind) {
        this.viewer = viewer;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        viewer.isCheckingFile = false;
    }
}
