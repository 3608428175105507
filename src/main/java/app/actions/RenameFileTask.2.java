package app.actions;

import android.os.Build;

import app.docfile.CopyCallback;
import app.fileops.FileOperation;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.PathUtils2;

import java.io.File;

/**
 * Worker that renames the file or folder and posts the outcome to the UI thread. Folders get the
 * name exactly as typed; files keep their old extension.
 */
public final class RenameFileTask implements Runnable {
    public final RenameClickListener6 listener;
    public final File file;
    public final String newName;
    public final boolean isExternal;

    public RenameFileTask(RenameClickListener6 listener, File file, String newName, boolean isExternal) {
        this.listener = listener;
        this.file = file;
        this.newName = newName;
        this.isExternal = isExternal;
    }

    @Override
    public final void run() {
        File file = this.file;
        boolean isDirectory = file.isDirectory();
        String newName = this.newName;
        RenameClickListener6 listener = this.listener;
        boolean success = false;
        if (isDirectory) {
            String parentDir = file.getParentFile().getAbsolutePath();
            String newPath = PathUtils2.concat3(parentDir, "/", newName);
            File newFile = new File(newPath);

            // Below API 30, paths on removable storage are renamed through
            // FileOperation.getDocument. On API 30 and above, File.renameTo is always used.
            if (Build.VERSION.SDK_INT < 30) {
                String oldFilePath = file.getPath();
                if (this.isExternal && oldFilePath.contains(StorageUtils.getRemovableStoragePath(listener.fragment.h()))) {
                    if (listener.fragment.h() != null) {
                        CopyCallback task = FileOperation.getDocument(file, true, listener.fragment.h());
                        success = task.renameTo(newFile.getName());
                    }
                } else {
                    success = file.renameTo(newFile);
                }
            } else {
                success = file.renameTo(newFile);
            }

            // Folder renames have no existence check and no database update. The result is posted
            // only when h() is non-null.
            if (listener.fragment.h() != null) {
                listener.fragment.h().runOnUiThread(new RenameResultRunnable(this, success, newPath));
            }
        } else {
            String parentDir = file.getParentFile().getAbsolutePath();
            String oldPath = file.getAbsolutePath();
            // The extension keeps its dot. For example, "/a/b/report.pdf" renamed to "x" gives
            // "/a/b/x.pdf".
            String extension = oldPath.substring(oldPath.lastIndexOf("."));
            String newPath = PathUtils2.concat4(parentDir, "/", newName, extension);
            File newFile = new File(newPath);
            // An existing target aborts the rename. Only the name-exists message is posted.
            if (!newFile.exists()) {
                boolean move;

                if (Build.VERSION.SDK_INT < 30) {
                    String oldFilePath = file.getPath();
                    if (this.isExternal && oldFilePath.contains(StorageUtils.getRemovableStoragePath(listener.fragment.h()))) {
                        if (listener.fragment.h() != null) {
                            CopyCallback task = FileOperation.getDocument(file, false, listener.fragment.h());
                            if (task != null) {
                                move = task.renameTo(newFile.getName());
                            } else {
                                move = false;
                            }
                        } else {
                            move = false;
                        }
                    } else {
                        move = file.renameTo(newFile);
                    }
                } else {
                    move = file.renameTo(newFile);
                }

                FileItem2 item = listener.fragment.adapter.items.get(listener.position);

                // The database row changes only after a successful move, and only if a row exists
                // for the old path. The name is rewritten only when the stored name is non-null.
                // The new name is the typed text plus the extension.
                if (move) {
                    if (listener.fragment.database.fileDao().findByPath(item.path) != null) {
                        if (listener.fragment.database.fileDao().findByPath(item.path).name != null) {
                            listener.fragment.database.fileDao().updateName(item.path, listener.nameInput.getText().toString() + extension);
                        }

                        listener.fragment.database.fileDao().updatePath(item.path, newPath);
                    }
                }

                if (listener.fragment.h() != null) {
                    listener.fragment.h().runOnUiThread(new FileOperationResultRunnable(
                            this, move, newFile, extension, newPath
                    ));
                }
            } else if (listener.fragment.h() != null) {
                listener.fragment.h().runOnUiThread(new NameExistsRunnable(this));
            }
        }
    }
}
