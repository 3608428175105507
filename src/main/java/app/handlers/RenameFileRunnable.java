/*
 * Renames a file or folder from the image screen and posts the result to the UI thread. Folders
 * simply take the new name. Files keep their old extension and are refused when the target already
 * exists. Before API level 30, files on removable storage go through the document API when flag is
 * set. After a successful file rename, the file's favourite database row is moved to the new path
 * and name.
 */
package app.handlers;

import android.os.Build;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.documentfile.provider.DocumentFile;
import operations.FileOperation;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.tasks.IndexedRunnable;

import fileexplorer.files.filemanager.tool.ImageActivity;

import java.io.File;

public final class RenameFileRunnable implements Runnable {
    public final ImageActivity activity;
    public final File file;
    public final String name;
    public final int position;
    public final EditText editText;
    public final AlertDialog dialog;
    public final boolean flag;

    public RenameFileRunnable(ImageActivity activity, File file, String name, int position, EditText editText, AlertDialog dialog, boolean flag) {
        this.activity = activity;
        this.file = file;
        this.name = name;
        this.position = position;
        this.editText = editText;
        this.dialog = dialog;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ImageActivity activity = this.activity;
        File source = this.file;
        String newName = this.name;
        int position = this.position;
        EditText editText = this.editText;
        AlertDialog dialog = this.dialog;
        int defaultValue = ImageActivity.DEFAULT_VALUE;
        activity.getClass();
        // Folders get the new name with no extension and no existence check; a failed renameTo
        // comes back as false.
        if (source.isDirectory()) {
            String newPath = app.util.PathUtils.concat(source.getParentFile().getAbsolutePath(), "/", newName);
            boolean renamed = source.renameTo(new File(newPath));
            activity.runOnUiThread(new FolderRenameResultRunnable(activity, renamed, position, editText, newPath, dialog));
            return;
        }
        String parentPath = source.getParentFile().getAbsolutePath();
        String sourceName = source.getName();
        // The extension runs from the last dot, dot included: renaming photo.old.jpg to trip gives
        // trip.jpg, and a name with no dot gets no extension.
        String extension = sourceName.lastIndexOf(".") < 0 ? "" : sourceName.substring(sourceName.lastIndexOf("."));
        String targetPath = app.util.PathUtils.concat(parentPath, "/", newName, extension);
        File target = new File(targetPath);
        // An existing target is never overwritten; IndexedRunnable kind 2 is posted instead.
        if (!target.exists()) {
            boolean flag = this.flag;
            boolean renamed;
            // From API level 30 on, plain File.renameTo is used for every path.
            if (Build.VERSION.SDK_INT < 30) {
                String path = source.getPath();
                // Files on removable storage are renamed through the document API
                if (flag && path.contains(StorageUtils.getRemovableStoragePath(activity))) {
                    renamed = false;
                    DocumentFile documentFile = FileOperation.fromFile(source, false, activity);
                    // fromFile may return null, and the rename then counts as failed.
                    if (documentFile != null) {
                        // Only the new file name is passed, so the document stays in its folder.
                        renamed = documentFile.renameTo(target.getName());
                    }
                } else {
                    renamed = source.renameTo(target);
                }
            } else {
                renamed = source.renameTo(target);
            }
            // The adapter entry at position must be the file being renamed; its filePath still
            // holds the old path at this point.
            FileItem2 fileItem = activity.adapter.items.get(position);
            // The name is updated before the path because both updates find the row by the old
            // path, which updatePath then replaces.
            if (renamed && activity.database.favFileDao().getByPath(fileItem.filePath) != null) {
                if (activity.database.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                    // The stored name is the edit text's current text plus the extension.
                    String newFileName = editText.getText().toString() + extension;
                    activity.database.favFileDao().updateName(fileItem.filePath, newFileName);
                }
                activity.database.favFileDao().updatePath(fileItem.filePath, targetPath);
            }
            // This flag is the local copy of this.flag, passed on with the old and new files.
            activity.runOnUiThread(new FileRenameResultRunnable(activity, renamed, source, flag, target, position, editText, extension, targetPath, dialog));
        } else {
            activity.runOnUiThread(new IndexedRunnable(activity, 2));
        }
    }
}
