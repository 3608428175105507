/*
 * Key listener for a music player dialog that never consumes a key: returning false lets every key
 * event, back included, reach the dialog's normal handling.
 */
package app.handlers;

import android.content.DialogInterface;
import android.view.KeyEvent;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

public final class MusicDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        int defaultValue = MusicPlayerActivity.DEFAULT_VALUE;
        return false;
    }
}
