/*
 * Renames one file or folder for DocumentRenameClickListener on a background thread, then posts
 * the outcome to the UI thread. Folders take the typed name as is, while files keep their old
 * extension and are refused when the target exists. A successful file rename also moves the
 * matching favourites row to the new name and path.
 */
package app.actions;

import android.os.Build;

import androidx.documentfile.provider.DocumentFile;
import operations.FileOperation;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.PathUtils;

import java.io.File;

public final class DocumentRenameFileTask implements Runnable {
    public final DocumentRenameClickListener listener;
    public final File file;
    public final String newName;
    public final boolean isExternal;

    public DocumentRenameFileTask(DocumentRenameClickListener listener, File file, String newName, boolean isExternal) {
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
        DocumentRenameClickListener listener = this.listener;
        boolean success = false;
        if (isDirectory) {
            String parentDir = file.getParentFile().getAbsolutePath();
            String newPath = PathUtils.concat(parentDir, "/", newName);
            File newFile = new File(newPath);

            // With isExternal set below API 30, a path containing the removable-storage root is
            // renamed through a DocumentFile. Every other case, including all of API 30 and up,
            // uses File.renameTo.
            if (Build.VERSION.SDK_INT < 30) {
                String oldFilePath = file.getPath();
                if (this.isExternal && oldFilePath.contains(StorageUtils.getRemovableStoragePath(listener.fragment.getActivity()))) {
                    if (listener.fragment.getActivity() != null) {
                        DocumentFile task = FileOperation.fromFile(file, true, listener.fragment.getActivity());
                        // DocumentFile.renameTo takes a display name rather than a path, so only
                        // the last segment of newFile is passed.
                        success = task.renameTo(newFile.getName());
                    }
                } else {
                    success = file.renameTo(newFile);
                }
            } else {
                success = file.renameTo(newFile);
            }

            // Folder renames have no existence check and no database update. The result is posted
            // only when getActivity() is non-null.
            if (listener.fragment.getActivity() != null) {
                listener.fragment.getActivity().runOnUiThread(new RenameResultRunnable(this, success, newPath));
            }
        } else {
            String parentDir = file.getParentFile().getAbsolutePath();
            String oldPath = file.getAbsolutePath();
            String oldName = file.getName();
            // The extension starts at the last dot: report.v2.pdf gives .pdf, so a new name of
            // summary yields parentDir/summary.pdf. A name with no dot gives an empty extension,
            // and .profile, with its dot at index 0, keeps the whole name as the extension.
            int dotIndex = oldName.lastIndexOf(".");
            String extension = dotIndex >= 0 ? oldName.substring(dotIndex) : "";
            String newPath = PathUtils.concat(parentDir, "/", newName, extension);
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                boolean move;

                if (Build.VERSION.SDK_INT < 30) {
                    String oldFilePath = file.getPath();
                    if (this.isExternal && oldFilePath.contains(StorageUtils.getRemovableStoragePath(listener.fragment.getActivity()))) {
                        if (listener.fragment.getActivity() != null) {
                            DocumentFile task = FileOperation.fromFile(file, false, listener.fragment.getActivity());
                            // A null DocumentFile or a detached fragment counts as a failed
                            // rename, so move stays false and the favourites row is left alone.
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

                // The adapter item at the dialog's position still holds the old path, and the
                // favourites lookups below use that path as their key.
                FileItem2 item = listener.fragment.adapter.items.get(listener.position);

                if (move) {
                    // Both updates take the old path as key, so the name is set before updatePath
                    // moves the row to newPath. The name is changed only when the stored row
                    // already has one.
                    if (listener.fragment.database.favFileDao().getByPath(item.filePath) != null) {
                        if (listener.fragment.database.favFileDao().getByPath(item.filePath).fileName != null) {
                            listener.fragment.database.favFileDao().updateName(item.filePath, listener.nameInput.getText().toString() + extension);
                        }

                        listener.fragment.database.favFileDao().updatePath(item.filePath, newPath);
                    }
                }

                if (listener.fragment.getActivity() != null) {
                    // This is posted for failed renames as well, so the UI learns both outcomes.
                    listener.fragment.getActivity().runOnUiThread(new FileOperationResultRunnable(
                            this, move, newFile, extension, newPath
                    ));
                }
            } else if (listener.fragment.getActivity() != null) {
                listener.fragment.getActivity().runOnUiThread(new DocumentNameExistsRunnable(this));
            }
        }
    }
}
