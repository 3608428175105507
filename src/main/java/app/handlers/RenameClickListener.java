/*
 * The check for blank input trims the text; blank input shows a toast and leaves the dialog open.
 * Otherwise the item is taken from whichever screen the activity is. A new thread then builds the
 * target path in the same folder and stops if that name is taken. It renames through a
 * DocumentFile or through File.renameTo. If a favourites row exists, the thread moves it to the
 * new name and path. FavouriteActivity results go to FavouriteDeleteTask; recent results are
 * applied inline on the UI thread.
 */
package app.handlers;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import app.model.FileItem2;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;
import operations.FileOperation;

import java.io.File;

/**
 * OK button of the rename dialog of the favourites and recent screens: renames the file at
 * position (an index into the adapter's items) on a worker thread, keeping its extension, updates
 * its database row and hands the result to the screen's completion step. Written in the style of
 * the video list's RenameClickListener/RenameTask.
 */
public final class RenameClickListener implements View.OnClickListener {
    public final Activity activity;
    /**
     * An index into adapter.items, not into any filtered list, read once on the UI thread when the
     * button is clicked.
     */
    public final int position;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public RenameClickListener(Activity activity, int position, EditText nameInput, AlertDialog dialog) {
        this.activity = activity;
        this.position = position;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (nameInput.getText().toString().trim().isEmpty()) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(2131952182), Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity must be a FavouriteActivity or a RecentActivity; any other type fails the
        // cast.
        final FileItem2 item = activity instanceof FavouriteActivity
                ? ((FavouriteActivity) activity).adapter.items.get(position)
                : ((RecentActivity) activity).adapter.items.get(position);
        // The untrimmed text becomes the name, so spaces typed around it stay in the file name;
        // input "  a " passes the check and yields "  a ".
        final String newName = nameInput.getText().toString();
        // Worked out on the UI thread before the worker starts, then used both for choosing the
        // rename route and by the favourites completion step.
        final boolean hasRemovable = StorageUtils.hasRemovableStorage(activity);
        new Thread(new Runnable() {
            @Override
            public final void run() {
                File oldFile = new File(item.filePath);
                // Directories take the typed name as is; files keep their extension, dot included.
                String extension = "";
                // Requiring an index above 0 means a leading dot is no extension: renaming
                // "clip.mp4" to "trip" gives "trip.mp4", "a.b.c" keeps ".c", and ".nomedia" keeps
                // nothing.
                if (!oldFile.isDirectory() && oldFile.getName().lastIndexOf(".") > 0) {
                    extension = oldFile.getName().substring(oldFile.getName().lastIndexOf("."));
                }
                final String newPath = oldFile.getParentFile().getAbsolutePath() + "/" + newName + extension;
                final File newFile = new File(newPath);
                // A taken name stops everything before any rename or database change; the dialog
                // stays open and no completion step runs.
                if (newFile.exists()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.already_exists1), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                boolean renamed;
                // Below API 30, files on removable storage are renamed through their DocumentFile.
                if (android.os.Build.VERSION.SDK_INT < 30 && hasRemovable
                        && oldFile.getPath().contains(StorageUtils.getRemovableStoragePath(activity))) {
                    DocumentFile documentFile = FileOperation.fromFile(oldFile, oldFile.isDirectory(), activity);
                    // A null DocumentFile counts as a failed rename.
                    renamed = documentFile != null && documentFile.renameTo(newFile.getName());
                } else {
                    renamed = oldFile.renameTo(newFile);
                }
                ManagerDataBase database = ManagerDataBase.getInstance(activity);
                // Both the lookup and the updates are keyed by the old path, so the name must be
                // updated before the path; once the path changes, the old key no longer matches.
                if (renamed && database.favFileDao().getByPath(item.filePath) != null) {
                    database.favFileDao().updateName(item.filePath, newFile.getName());
                    database.favFileDao().updatePath(item.filePath, newPath);
                }
                // The favourites step receives the outcome and all the values it needs, including
                // the extension and the new path.
                if (activity instanceof FavouriteActivity) {
                    activity.runOnUiThread(new FavouriteDeleteTask((FavouriteActivity) activity, renamed, oldFile,
                            hasRemovable, newFile, position, nameInput, extension, newPath, dialog));
                } else {
                    final boolean result = renamed;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            RecentActivity recentActivity = (RecentActivity) activity;
                            if (result) {
                                // The in-memory item changes only on success, so the list shows
                                // the new name after notifyDataSetChanged; on failure the dialog
                                // still closes.
                                item.fileName = newFile.getName();
                                item.filePath = newPath;
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                            recentActivity.adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }
}
