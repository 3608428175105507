/*
 * Handles the confirm button of DownloadActivity's rename dialog. onClick checks the typed name,
 * then a worker thread builds the target in the same folder with the old extension. The worker
 * renames through DocumentFile or File and updates the favorites table. A UI-thread step then
 * updates the row, scans both paths, shows a toast, closes the dialog, restores the toolbar and
 * resorts the rows.
 */
package handlers;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.model.FileItem2;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.DownloadActivity;
import fileexplorer.files.filemanager.tool.R;

import operations.FileOperation;

import java.io.File;

/**
 * OK of the downloads rename dialog: renames the selected file (position indexes items), keeping
 * its extension, as RenameTask does for the video screen: off the UI thread, through the document
 * API below API 30 on the SD card, the stored row follows the new path; an existing name is not
 * overwritten.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final DownloadActivity activity;
    public final int position;
    public final EditText nameField;
    public final AlertDialog dialog;

    public RenameClickListener(DownloadActivity activity, int position, EditText nameField, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Surrounding spaces are trimmed. An empty name or a negative position returns at once
        // with the dialog still open.
        final String newName = nameField.getText().toString().trim();
        if (newName.isEmpty() || position < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FileItem2 item = activity.fileAdapter.items.get(position);
                File file = new File(item.filePath);
                String oldName = file.getName();
                // Example: "clip.mp4" renamed to "trip" gives ext ".mp4" and "trip.mp4".
                // "a.tar.gz" keeps only ".gz". A name starting with a dot, such as ".nomedia",
                // gets no extension because indexOf returns 0.
                String ext = oldName.indexOf(".") > 0 ? oldName.substring(oldName.lastIndexOf(".")) : "";
                final File newFile = new File(file.getParentFile(), newName + ext);
                boolean result = false;
                // If a file with the target name exists, result stays false and no rename is
                // tried, which leads to the error toast.
                if (!newFile.exists()) {
                    // contains looks for the removable storage root anywhere in the path. A null
                    // DocumentFile counts as a failed rename.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && StorageUtils.hasRemovableStorage(activity)
                            && item.filePath.contains(StorageUtils.getRemovableStoragePath(activity))) {
                        DocumentFile document = FileOperation.fromFile(file, false, activity);
                        result = document != null && document.renameTo(newFile.getName());
                    } else {
                        result = file.renameTo(newFile);
                    }
                    // Favorites are keyed by the old path, so this lookup and both updates must
                    // run before item.filePath changes on the UI thread. The name is updated first
                    // because updatePath replaces the key it uses.
                    if (result && activity.database.favFileDao().getByPath(item.filePath) != null) {
                        activity.database.favFileDao().updateName(item.filePath, newFile.getName());
                        activity.database.favFileDao().updatePath(item.filePath, newFile.getAbsolutePath());
                    }
                }
                final boolean renamed = result;
                // Captured before the UI step rewrites item.filePath, so the scan below still
                // receives the old path alongside the new one.
                final String oldPath = item.filePath;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (renamed) {
                            item.fileName = newFile.getName();
                            item.filePath = newFile.getAbsolutePath();
                            // Scanning both paths lets the media index drop the old entry and pick
                            // up the new one.
                            MediaScannerConnection.scanFile(activity, new String[]{oldPath, item.filePath}, null, new MediaScanListener());
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.successfully_renamed), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.rename_error), Toast.LENGTH_SHORT).show();
                        }
                        // Closes the dialog on success and failure alike, which also runs its
                        // dismiss listener. The toolbar then returns to the search or normal state
                        // and the rows are resorted.
                        dialog.dismiss();
                        if (activity.fileAdapter.flagUnused) {
                            activity.resetToolbarWithSearch();
                        } else {
                            activity.resetToolbar();
                        }
                        activity.fileAdapter.sortItems();
                    }
                });
            }
        }).start();
    }
}
