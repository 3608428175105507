/*
 * Completes a file operation on the UI side, with the outcome passed in as deleted. On success it
 * removes the MediaStore row for file, deletes file if it still exists, asks the media scanner to
 * scan target, and rewrites the adapter entry at position with the edited name and newPath. On
 * failure it only shows an error toast. In both cases it then dismisses the dialog, reloads the
 * grid or list, and notifies the adapter. It shows toasts and touches views, so it has to run on
 * the UI thread.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import operations.FileOperation;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class FavouriteDeleteTask implements Runnable
{
    public final FavouriteActivity activity;
    /**
     * Outcome flag: true takes the success path described above, false only shows the error toast.
     */
    public final boolean deleted;
    public final File file;
    /**
     * Consulted only below Android R, together with the removable-storage path check.
     */
    public final boolean isRoot;
    /**
     * File the media scanner is asked to scan after a success, separate from the file that is
     * removed.
     */
    public final File target;
    /**
     * Index into activity.adapter.items of the entry to rewrite; on success it must be in range,
     * or get throws IndexOutOfBoundsException.
     */
    public final int position;
    public final EditText nameInput;
    public final String suffix;
    public final String newPath;
    public final AlertDialog dialog;

    public FavouriteDeleteTask(FavouriteActivity activity, boolean deleted, File file,
                               boolean isRoot, File target, int position,
                               EditText nameInput, String suffix, String newPath, AlertDialog dialog)
    {
        this.activity = activity;
        this.deleted = deleted;
        this.file = file;
        this.isRoot = isRoot;
        this.target = target;
        this.position = position;
        this.nameInput = nameInput;
        this.suffix = suffix;
        this.newPath = newPath;
        this.dialog = dialog;
    }

    public void run()
    {
        if (deleted)
        {
            // From Android R on, no storage check is made: the MediaStore row goes first, then a
            // plain File.delete for whatever is left on disk.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                // The delete matches rows whose DATA column equals the absolute path, so only
                // index entries for exactly that path are removed.
                activity.getApplicationContext().getContentResolver()
                        .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                new String[]{file.getAbsolutePath()});
                if (file.exists())
                    file.delete();
            }
            else
            {
                // Files on removable storage are deleted through the document file helper
                if (isRoot && file.getPath().contains(StorageUtils.getRemovableStoragePath(activity)))
                {
                    // Same MediaStore cleanup as the other branches; only the removal of the
                    // remaining file differs, going through FileOperation instead of File.delete.
                    activity.getApplicationContext().getContentResolver()
                            .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getAbsolutePath()});
                    if (file.exists())
                        FileOperation.fromFile(file, false, activity).delete();
                } else {
                    activity.getApplicationContext().getContentResolver()
                            .delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns.DATA + "=?",
                                    new String[]{file.getAbsolutePath()});
                    if (file.exists())
                        file.delete();
                }
            }
            // The scan request names target, not file, so the media index picks up the file the
            // operation produced.
            Intent c = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            c.setData(Uri.fromFile(target));
            activity.getApplicationContext().sendBroadcast(c);
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.success), Toast.LENGTH_SHORT).show();

            // The new name is the edited text plus suffix; for example "notes" and ".txt" give
            // "notes.txt".
            activity.adapter.items.get(position).fileName = nameInput.getText().toString() + suffix;
            activity.adapter.items.get(position).filePath = newPath;
        }
        else
        {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        // Dismissal and reload run on both outcomes, so the list is redrawn even after an error.
        dialog.dismiss();
        // gridMode chooses which loader rebuilds the view before the adapter is notified.
        if (activity.adapter.gridMode)
        {
            activity.loadGrid();
        }
        else
        {
            activity.loadList();
        }
        activity.adapter.notifyDataSetChanged();
    }
}
