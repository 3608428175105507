/*
 * Finishes an image rename on the UI thread. On success it removes the MediaStore row for the old
 * path, has the media scanner index the new file, updates the adapter entry at position and sets
 * isCopyCut. On failure it only shows a toast. In both cases the dialog closes and the toolbar is
 * reset.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * UI step after an image was renamed on the image folder screen: the old MediaStore row goes, the
 * new path is scanned, the row shows the new name, and on Back the calling lists reload.
 */
public final class FileRenameResultRunnable implements Runnable {
    public final ImageActivity activity;
    public final boolean renamed;
    public final File source;
    public final boolean flag;
    public final File target;
    public final int position;
    public final EditText editText;
    public final String extension;
    public final String targetPath;
    public final AlertDialog dialog;

    public FileRenameResultRunnable(ImageActivity activity, boolean renamed, File source, boolean flag, File target, int position,
                                    EditText editText, String extension, String targetPath, AlertDialog dialog) {
        this.activity = activity;
        this.renamed = renamed;
        this.source = source;
        this.flag = flag;
        this.target = target;
        this.position = position;
        this.editText = editText;
        this.extension = extension;
        this.targetPath = targetPath;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        if (renamed) {
            // Deletes by the _data column, so only rows whose stored path equals the source path
            // exactly are removed; if no row matches, nothing happens.
            activity.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{source.getAbsolutePath()});
            Intent scan = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scan.setData(Uri.fromFile(target));
            activity.sendBroadcast(scan);
            // The stored name is the edited text plus the kept extension, so "beach" and ".jpg"
            // give "beach.jpg". position must still point at the same entry.
            activity.adapter.items.get(position).fileName = editText.getText().toString() + extension;
            activity.adapter.items.get(position).filePath = targetPath;
            activity.isCopyCut = true;
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.item_renamed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.failed_to_rename), Toast.LENGTH_SHORT).show();
        }
        // Runs for both outcomes, so the dialog closes whether or not the rename worked.
        dialog.dismiss();
        if (activity.adapter.flagUnused) {
            activity.enterSearchMode();
        } else {
            activity.resetToolbarNormal();
        }
    }
}
