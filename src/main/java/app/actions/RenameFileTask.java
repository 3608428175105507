/*
 * Renames a file or folder for the storage browser off the UI thread, then reports back on the UI
 * thread. A folder keeps the new name exactly as typed, while a file keeps its old extension. An
 * existing target aborts the rename. Before API 30, items under the removable-storage root are
 * renamed through DocumentFile; otherwise File.renameTo is used. On success any favourite entry
 * for the old path is moved to the new path before the UI thread updates the list row.
 */
package app.actions;

import androidx.appcompat.app.AlertDialog;
import android.os.Build;
import android.widget.EditText;

import operations.FileOperation;
import androidx.documentfile.provider.DocumentFile;
import android.widget.Toast;
import android.view.View;
import app.jobs.CallbackRunnable;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.PathUtils;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.io.File;

public final class RenameFileTask implements Runnable {
    public final File file;
    public final int position;
    public final EditText nameInput;
    public final StorageBrowserFragment storageBrowserFragment;
    public final String newName;
    public final boolean hasRemovableStorage;
    public final AlertDialog dialog;

    public RenameFileTask(int position, EditText nameInput, AlertDialog dialog,
                          StorageBrowserFragment storageBrowserFragment, File file,
                          String newName, boolean hasRemovableStorage) {
        super();
        this.storageBrowserFragment = storageBrowserFragment;
        this.file = file;
        this.newName = newName;
        this.hasRemovableStorage = hasRemovableStorage;
        this.position = position;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        StorageBrowserFragment storageBrowserFragment = this.storageBrowserFragment;
        File file = this.file;
        // Folders and files take separate branches. Only files keep an extension, and each branch
        // reports its result differently.
        if (file.isDirectory()) {
            String newName = this.newName;
            // The target sits beside the original. For example, "/a/b/Old" with newName "New"
            // gives "/a/b/New".
            String join = PathUtils.concat(file.getParentFile().getAbsolutePath(), "/", newName);
            File newFile = new File(join);
            // An existing target aborts the rename. The notice goes to the UI thread only while
            // the fragment is still attached.
            if (newFile.exists()) {
                if (storageBrowserFragment.getActivity() == null) {
                    return;
                }
                storageBrowserFragment.getActivity().runOnUiThread(new CallbackRunnable(storageBrowserFragment, 6));
                return;
            }
            boolean renamed;
            if (Build.VERSION.SDK_INT < 30) {
                String path = file.getPath();
                // The DocumentFile route needs both a removable volume and a path containing that
                // volume's root. Otherwise a plain rename is tried.
                if (!this.hasRemovableStorage || !path.contains(StorageUtils.getRemovableStoragePath(storageBrowserFragment.getActivity()))) {
                    renamed = file.renameTo(newFile);
                } else if (storageBrowserFragment.getActivity() != null) {
                    // The true flag requests a directory DocumentFile. A null result counts as a
                    // failed rename.
                    DocumentFile copyCallback = FileOperation.fromFile(file, true, storageBrowserFragment.getActivity());
                    renamed = copyCallback != null ? copyCallback.renameTo(newFile.getName()) : false;
                } else {
                    renamed = false;
                }
            } else {
                renamed = file.renameTo(newFile);
            }
            // The row still holds the old path here, because it is only rewritten later on the UI
            // thread, so the favourites lookups below are keyed by the pre-rename path.
            FileItem2 fileItem = storageBrowserFragment.fileAdapter.items.get(this.position);
            if (renamed && storageBrowserFragment.dataBase.favFileDao().getByPath(fileItem.filePath) != null) {
                // A stored favourite name is only replaced when it is non-null. The path is
                // updated for every matching favourite.
                if (storageBrowserFragment.dataBase.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                    storageBrowserFragment.dataBase.favFileDao().updateName(fileItem.filePath, this.nameInput.getText().toString());
                }
                storageBrowserFragment.dataBase.favFileDao().updatePath(fileItem.filePath, join);
            }
            if (storageBrowserFragment.getActivity() != null) {
                final int position = this.position;
                // Folder result: rescan the renamed tree, report, update the row in place.
                storageBrowserFragment.getActivity().runOnUiThread(() -> {
                    if (renamed) {
                        storageBrowserFragment.scanMediaRecursive(newFile);
                        Toast.makeText(storageBrowserFragment.getActivity().getApplicationContext(), storageBrowserFragment.getString(R.string.successfully_renamed), Toast.LENGTH_SHORT).show();
                        storageBrowserFragment.fileAdapter.items.get(position).fileName = nameInput.getText().toString();
                        storageBrowserFragment.fileAdapter.items.get(position).filePath = join;
                    } else {
                        Toast.makeText(storageBrowserFragment.getActivity().getApplicationContext(), storageBrowserFragment.getString(R.string.rename_error), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                    SdCardActivity activity = (SdCardActivity) storageBrowserFragment.getActivity();
                    // The adapter's flagUnused chooses between the search toolbar and the normal
                    // toolbar.
                    if (storageBrowserFragment.fileAdapter.flagUnused) {
                        storageBrowserFragment.showSearchToolbar(activity.toolbar, activity);
                    } else {
                        storageBrowserFragment.restoreNormalToolbar(activity.toolbar, activity);
                    }
                    // Re-sorts after the name change, because the renamed row may belong at a new
                    // place in the order.
                    storageBrowserFragment.fileAdapter.sortItems();
                });
            }
        } else {
            String parentPath = file.getParentFile().getAbsolutePath();
            String name = file.getName();
            int dotIndex = name.lastIndexOf(".");
            // The extension keeps its dot and is taken from the file name alone, or is empty
            // when the name has no dot. For example,
            // "/a/b/song.mp3" gives ".mp3", which joinWithExtension then puts after newName.
            String extension = dotIndex >= 0 ? name.substring(dotIndex) : "";
            String newPath = PathUtils.concat(parentPath, "/", this.newName, extension);
            File newFile = new File(newPath);
            // Unlike the folder branch, a name clash here shows an inline toast rather than a
            // CallbackRunnable.
            if (newFile.exists()) {
                if (storageBrowserFragment.getActivity() == null) {
                    return;
                }
                storageBrowserFragment.getActivity().runOnUiThread(() -> Toast.makeText(storageBrowserFragment.getActivity().getApplicationContext(), storageBrowserFragment.getString(R.string.same_name_file_exists), Toast.LENGTH_SHORT).show());
                return;
            }
            boolean renamed;
            if (Build.VERSION.SDK_INT < 30) {
                String path = file.getPath();
                if (!this.hasRemovableStorage || !path.contains(StorageUtils.getRemovableStoragePath(storageBrowserFragment.getActivity()))) {
                    renamed = file.renameTo(newFile);
                } else if (storageBrowserFragment.getActivity() != null) {
                    // The false flag requests a non-directory DocumentFile, matching this file
                    // branch.
                    DocumentFile copyCallback = FileOperation.fromFile(file, false, storageBrowserFragment.getActivity());
                    renamed = copyCallback != null ? copyCallback.renameTo(newFile.getName()) : false;
                } else {
                    renamed = false;
                }
            } else {
                renamed = file.renameTo(newFile);
            }
            FileItem2 fileItem = storageBrowserFragment.fileAdapter.items.get(this.position);
            if (renamed && storageBrowserFragment.dataBase.favFileDao().getByPath(fileItem.filePath) != null) {
                if (storageBrowserFragment.dataBase.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                    // The stored favourite name includes the kept extension, the same as the
                    // file's new on-disk name.
                    storageBrowserFragment.dataBase.favFileDao().updateName(fileItem.filePath, this.nameInput.getText().toString() + extension);
                }
                storageBrowserFragment.dataBase.favFileDao().updatePath(fileItem.filePath, newPath);
            }
            if (storageBrowserFragment.getActivity() != null) {
                // The UI-side work for a file result, including the row update, is handed to
                // RenameFileRunnable together with the extension and the new path.
                storageBrowserFragment.getActivity().runOnUiThread(new RenameFileRunnable(storageBrowserFragment, renamed, newFile, this.position, this.nameInput, extension, newPath, this.dialog));
            }
        }
    }
}
