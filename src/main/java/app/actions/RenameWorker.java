/*
 * Performs a rename for the file browser on a background thread started by
 * ApkFilesRenameClickListener. It builds the target path beside the original, with files keeping
 * their extension, and chooses between DocumentFile and File.renameTo. It then posts the outcome
 * to the UI thread: RenameUiUpdate for folders, NameExistsToast for a taken file name, and
 * FileRenameResult for files. For files it also moves any favourite entry from the old path to the
 * new one.
 */
package app.actions;

import android.os.Build;

import androidx.documentfile.provider.DocumentFile;
import operations.FileOperation;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.PathUtils;

import java.io.File;

public final class RenameWorker implements Runnable {
    public final ApkFilesRenameClickListener listener;
    public final File file;
    public final String newName;
    /**
     * Holds whether removable storage was present when the dialog was confirmed. It only affects
     * renames before API 30.
     */
    public final boolean useSafPath;

    public RenameWorker(ApkFilesRenameClickListener listener, File file, String newName, boolean useSafPath) {
        this.listener = listener;
        this.file = file;
        this.newName = newName;
        this.useSafPath = useSafPath;
    }

    @Override
    public final void run() {
        boolean renamed = false;
        File file = this.file;
        // The folder branch posts RenameUiUpdate, and the file branch posts FileRenameResult,
        // which also cleans up media-store rows.
        if (file.isDirectory()) {
            String newName = this.newName;
            String join = PathUtils.concat(file.getParentFile().getAbsolutePath(), "/", newName);
            File newFile = new File(join);
            if (Build.VERSION.SDK_INT < 30) {
                String path = file.getPath();
                if (this.useSafPath) {
                    ApkFilesRenameClickListener listener = this.listener;
                    // DocumentFile is used only before API 30, when useSafPath is set and the path
                    // lies under the removable-storage root. A detached fragment or a null
                    // DocumentFile leaves renamed false.
                    if (path.contains(StorageUtils.getRemovableStoragePath(listener.fragment.getActivity()))) {
                        if (listener.fragment.getActivity() != null) {
                            // The true flag requests a directory DocumentFile for this folder
                            // branch.
                            DocumentFile copyCallback = FileOperation.fromFile(file, true, listener.fragment.getActivity());
                            if (copyCallback != null) {
                                renamed = copyCallback.renameTo(newFile.getName());
                            }
                        }
                    } else {
                        renamed = file.renameTo(newFile);
                    }
                } else {
                    renamed = file.renameTo(newFile);
                }
            } else {
                renamed = file.renameTo(newFile);
            }
            // If the fragment has detached, the outcome is not reported and the dialog is not
            // dismissed from here.
            if (this.listener.fragment.getActivity() != null) {
                this.listener.fragment.getActivity().runOnUiThread(new RenameUiUpdate(this, renamed, join));
                return;
            }
            return;
        }
        String parentPath = file.getParentFile().getAbsolutePath();
        String name = file.getName();
        int dotIndex = name.lastIndexOf(".");
        // The extension keeps its dot. For example, "app.apk" gives ".apk" and "README" gives "".
        // It is appended to newName so the file type is preserved.
        String extension = dotIndex >= 0 ? name.substring(dotIndex) : "";
        String newPath = PathUtils.concat(parentPath, "/", this.newName, extension);
        File newFile = new File(newPath);
        // A clash with an existing file stops here, without renaming and without dismissing the
        // dialog.
        if (newFile.exists()) {
            if (this.listener.fragment.getActivity() != null) {
                this.listener.fragment.getActivity().runOnUiThread(new NameExistsToast(this));
                return;
            }
            return;
        }
        boolean fileRenamed = false;
        if (Build.VERSION.SDK_INT < 30) {
            String path = file.getPath();
            if (this.useSafPath) {
                ApkFilesRenameClickListener listener2 = this.listener;
                if (path.contains(StorageUtils.getRemovableStoragePath(listener2.fragment.getActivity()))) {
                    if (listener2.fragment.getActivity() != null) {
                        // The false flag requests a non-directory DocumentFile. A null result
                        // leaves fileRenamed false.
                        DocumentFile copyCallback = FileOperation.fromFile(file, false, listener2.fragment.getActivity());
                        fileRenamed = copyCallback != null ? copyCallback.renameTo(newFile.getName()) : false;
                    }
                } else {
                    fileRenamed = file.renameTo(newFile);
                }
            } else {
                fileRenamed = file.renameTo(newFile);
            }
        } else {
            fileRenamed = file.renameTo(newFile);
        }
        // The adapter row still carries the old path, so the favourites lookup and updates are
        // keyed by the path before the rename. The stored name is only rewritten when one exists.
        FileItem2 fileItem = this.listener.fragment.adapter.items.get(this.listener.position);
        if (fileRenamed && this.listener.fragment.database.favFileDao().getByPath(fileItem.filePath) != null) {
            if (this.listener.fragment.database.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                this.listener.fragment.database.favFileDao().updateName(fileItem.filePath, this.listener.nameInput.getText().toString() + extension);
            }
            this.listener.fragment.database.favFileDao().updatePath(fileItem.filePath, newPath);
        }
        if (this.listener.fragment.getActivity() != null) {
            // FileRenameResult receives the extension so the row name it rebuilds matches the new
            // name on disk.
            this.listener.fragment.getActivity().runOnUiThread(new FileRenameResult(this, fileRenamed, newFile, extension, newPath));
        }
    }
}
