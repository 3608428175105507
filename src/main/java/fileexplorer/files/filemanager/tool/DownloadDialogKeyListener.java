/*
 * Key listener that never consumes a key: onKey always returns false, so the dialog keeps its
 * default key handling.
 */
package fileexplorer.files.filemanager.tool;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DownloadDialogKeyListener implements DialogInterface.OnKeyListener {

    public DownloadDialogKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
