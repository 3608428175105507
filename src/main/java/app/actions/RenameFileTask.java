package app.actions;

import android.os.Build;
import android.widget.EditText;

import app.documents.CopyCallback;
import app.fileops.FileOperation;
import app.handlers.ListRefreshTask;
import app.jobs.CallbackRunnable;
import app.model.FileItem2;
import app.runnables.ActionRunnable;
import app.storage.StorageUtils;
import app.util.PathUtils2;

import java.io.File;

/**
 * Renames the item at position in a StorageBrowserFragment off the UI thread. Folders take the
 * typed name as it is, while files keep their old extension. Every UI step is posted with
 * runOnUiThread, and nothing is posted once the fragment has no activity.
 */
public final class RenameFileTask implements Runnable {
    public final File file;
    public final int position;
    public final EditText nameInput;
    public final StorageBrowserFragment storageBrowserFragment;
    public final String newName;
    public final boolean hasRemovableStorage;
    public final androidx.appcompat.app.j_2 dialog;

    public RenameFileTask(int position, EditText nameInput, androidx.appcompat.app.j_2 dialog,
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
        // Folders and files take separate branches because only a file carries its old extension
        // over to the new name.
        if (file.isDirectory()) {
            String newName = this.newName;
            String join = PathUtils2.join(file.getParentFile().getAbsolutePath(), "/", newName);
            File newFile = new File(join);
            // An existing target ends the task before the disk or the database is touched.
            if (newFile.exists()) {
                if (storageBrowserFragment.getActivity() == null) {
                    return;
                }
                storageBrowserFragment.getActivity().runOnUiThread(new CallbackRunnable(storageBrowserFragment, 6));
                return;
            }
            boolean renamed;
            // Below API 30, a path under removable storage with hasRemovableStorage set goes
            // through a CopyCallback instead of File.renameTo. From API 30 on, renameTo is always
            // used. A null callback or a missing activity counts as a failed rename.
            if (Build.VERSION.SDK_INT < 30) {
                String path = file.getPath();
                if (!this.hasRemovableStorage || !path.contains(StorageUtils.getRemovableStoragePath(storageBrowserFragment.getActivity()))) {
                    renamed = file.renameTo(newFile);
                } else if (storageBrowserFragment.getActivity() != null) {
                    CopyCallback copyCallback = FileOperation.createCopyCallback(file, true, storageBrowserFragment.getActivity());
                    renamed = copyCallback != null ? copyCallback.copyTo(newFile.getName()) : false;
                } else {
                    renamed = false;
                }
            } else {
                renamed = file.renameTo(newFile);
            }
            // The database record changes only after a successful rename and only if one exists
            // for the old path. Its name is overwritten only when the stored name is non-null.
            FileItem2 fileItem = storageBrowserFragment.fileAdapter.items.get(this.position);
            if (renamed && storageBrowserFragment.dataBase.dao().getByPath(fileItem.path) != null) {
                if (storageBrowserFragment.dataBase.dao().getByPath(fileItem.path).name != null) {
                    storageBrowserFragment.dataBase.dao().updateName(fileItem.path, this.nameInput.getText().toString());
                }
                storageBrowserFragment.dataBase.dao().updatePath(fileItem.path, join);
            }
            if (storageBrowserFragment.getActivity() != null) {
                storageBrowserFragment.getActivity().runOnUiThread(new ListRefreshTask(this.position, this.nameInput, this.dialog, storageBrowserFragment, newFile, join, renamed));
            }
        } else {
            String parentPath = file.getParentFile().getAbsolutePath();
            String name = file.getAbsolutePath();
            int dotIndex = name.lastIndexOf(".");
            // The extension keeps its dot and is taken from the whole path. For example,
            // "/a/b/song.mp3" gives ".mp3", which joinWithExtension then puts after newName.
            String extension = name.substring(dotIndex);
            String newPath = PathUtils2.joinWithExtension(parentPath, "/", this.newName, extension);
            File newFile = new File(newPath);
            if (newFile.exists()) {
                if (storageBrowserFragment.getActivity() == null) {
                    return;
                }
                storageBrowserFragment.getActivity().runOnUiThread(new ActionRunnable(storageBrowserFragment, 1));
                return;
            }
            boolean renamed;
            if (Build.VERSION.SDK_INT < 30) {
                String path = file.getPath();
                if (!this.hasRemovableStorage || !path.contains(StorageUtils.getRemovableStoragePath(storageBrowserFragment.getActivity()))) {
                    renamed = file.renameTo(newFile);
                } else if (storageBrowserFragment.getActivity() != null) {
                    CopyCallback copyCallback = FileOperation.createCopyCallback(file, false, storageBrowserFragment.getActivity());
                    renamed = copyCallback != null ? copyCallback.copyTo(newFile.getName()) : false;
                } else {
                    renamed = false;
                }
            } else {
                renamed = file.renameTo(newFile);
            }
            FileItem2 fileItem = storageBrowserFragment.fileAdapter.items.get(this.position);
            if (renamed && storageBrowserFragment.dataBase.dao().getByPath(fileItem.path) != null) {
                if (storageBrowserFragment.dataBase.dao().getByPath(fileItem.path).name != null) {
                    // The extension is added back so the stored name matches the file name on
                    // disk.
                    storageBrowserFragment.dataBase.dao().updateName(fileItem.path, this.nameInput.getText().toString() + extension);
                }
                storageBrowserFragment.dataBase.dao().updatePath(fileItem.path, newPath);
            }
            if (storageBrowserFragment.getActivity() != null) {
                storageBrowserFragment.getActivity().runOnUiThread(new RenameFileRunnable(storageBrowserFragment, renamed, newFile, this.position, this.nameInput, extension, newPath, this.dialog));
            }
        }
    }
}
