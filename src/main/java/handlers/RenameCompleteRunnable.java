/*
 * Applies a finished video rename on the UI thread for the VideoActivity held by the given
 * RenameTask. The constructor captures every input: the outcome, both files, the row position, the
 * name field, the extension and the new path. On success the row's name is rebuilt from the field
 * text plus ext, and isCopyCut is set. Either way the dialog closes, the view is restored
 * according to flagUnused, and the rows are resorted.
 */
package handlers;

import android.media.MediaScannerConnection;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RenameTask;
import fileexplorer.files.filemanager.tool.VideoActivity;

import java.io.File;

/**
 * UI step after a video of a folder was renamed (RenameTask): the outcome as a toast, the row
 * takes the new name and path, the media store learns both paths, the dialog closes; on Back the
 * calling lists reload.
 */
public final class RenameCompleteRunnable implements Runnable {
    public final RenameTask task;
    public final boolean renamed;
    public final File oldFile;
    public final boolean scopedAccess;
    public final File newFile;
    public final int position;
    public final EditText nameField;
    public final String ext;
    public final String newPath;
    public final AlertDialog dialog;

    public RenameCompleteRunnable(RenameTask task, boolean renamed, File oldFile, boolean scopedAccess, File newFile,
                                  int position, EditText nameField, String ext, String newPath, AlertDialog dialog) {
        this.task = task;
        this.renamed = renamed;
        this.oldFile = oldFile;
        this.scopedAccess = scopedAccess;
        this.newFile = newFile;
        this.position = position;
        this.nameField = nameField;
        this.ext = ext;
        this.newPath = newPath;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        VideoActivity activity = task.activity;
        if (renamed) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.successfully_renamed), Toast.LENGTH_SHORT).show();
            // position indexes adapter.items, so it must still point at the renamed row when this
            // step runs.
            activity.adapter.items.get(position).fileName = nameField.getText().toString() + ext;
            activity.adapter.items.get(position).filePath = newPath;
            // Set only on success, so after a failed rename Back leaves the calling lists as they
            // are.
            activity.isCopyCut = true;
            // The null callback means nothing runs when the scan finishes. Both paths are passed
            // so the index can forget the old file and learn the new one.
            MediaScannerConnection.scanFile(activity, new String[]{oldFile.getAbsolutePath(), newFile.getAbsolutePath()}, null, null);
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.rename_error), Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
        // flagUnused decides which view state to restore, the same choice the downloads screen
        // makes after its rename.
        if (activity.adapter.flagUnused) {
            activity.applyFlaggedView();
        } else {
            activity.applyDefaultView();
        }
        activity.adapter.sortItems();
    }
}
