/*
 * Renames a file or directory off the UI thread and reports back through a runnable on the UI
 * thread. A directory is renamed within its parent to exactly the typed name, and
 * RenameDoneRunnable reports the result. A file keeps its original extension and is refused when
 * the target already exists; in that case NameExistsRunnable reports it. Otherwise the file is
 * renamed directly or, before API 30 on removable storage, through a DocumentFile. When the rename
 * succeeds, any favourites row for the file is moved to the new path, and MoveResultRunnable then
 * finishes the work on the UI thread.
 */
package app.actions;

import android.app.Activity;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;
import operations.FileOperation;
import app.model.FileItem2;
import app.storage.StorageUtils;
import app.util.PathUtils;

import java.io.File;

public final class RenameTask implements Runnable {
    public final RenameClickListener listener;
    public final File file;
    public final String newName;
    public final boolean isExternal;
    public RenameTask(RenameClickListener listener, File file, String newName, boolean isExternal) {
        this.listener = listener;
        this.file = file;
        this.newName = newName;
        this.isExternal = isExternal;
    }

    @Override
    public final void run() {
        File oldFile = file;
        String newFileName = newName;
        boolean isExternalStorage = isExternal;
        Object newFile;
        // Directories go through plain renameTo with no check for an existing target.
        if (oldFile.isDirectory()) {
            String newPath = PathUtils.concat(oldFile.getParentFile().getAbsolutePath(), "/", newFileName);
            boolean dirRenamed = oldFile.renameTo(new File(newPath));
            if (listener.fragment.getActivity() != null)
                listener.fragment.getActivity().runOnUiThread(new RenameDoneRunnable(this, dirRenamed, newPath));
        } else {
            String oldFileFilePath = oldFile.getParentFile().getAbsolutePath();
            String originalName = oldFile.getName();
            // The extension starts at the last dot, so "clip.final.mp4" keeps ".mp4", and a name
            // with no dot keeps "".
            int dotIndex = originalName.lastIndexOf(".");
            String extension = dotIndex >= 0 ? originalName.substring(dotIndex) : "";
            // The typed name gets the old extension appended; for example, "holiday" plus ".mp4"
            // gives parent + "/holiday.mp4".
            String newFilePath = PathUtils.concat(oldFileFilePath, "/", newFileName, extension);
            newFile = new File(newFilePath);
            Activity act;
            Runnable ru;
            // An existing target stops the rename, and only the name-exists message is posted.
            if (!((File)newFile).exists()) {
                boolean isRenamed;
                String currentPath;
                // Below API 30, a path under the removable root is renamed by name through
                // FileOperation's DocumentFile; a null DocumentFile counts as failure.
                if (Build.VERSION.SDK_INT < 30) {
                    DocumentFile newFil;
                    currentPath = oldFile.getPath();
                    if (isExternalStorage && currentPath.contains(StorageUtils.getRemovableStoragePath(listener.fragment.getActivity() != null ? listener.fragment.getActivity() : listener.fragment.activity))) {
                        newFil = FileOperation.fromFile(oldFile, false, listener.fragment.getActivity() != null ? listener.fragment.getActivity() : listener.fragment.activity);
                        isRenamed = newFil != null ? newFil.renameTo(((File)newFile).getName()) : false;
                    } else {
                        isRenamed = oldFile.renameTo((File) newFile);
                    }
                } else {
                    // From API 30, every file uses File.renameTo.
                    isRenamed = oldFile.renameTo((File) newFile);
                }

                // The adapter item is looked up by the dialog's position, and its filePath is
                // still the old path here.
                FileItem2 item = listener.fragment.adapter.items.get(listener.position);
                // The favourites row is keyed by the old path, so updateName runs before
                // updatePath; the name changes only when the row already has one.
                if (isRenamed && listener.fragment.database.favFileDao().getByPath(item.filePath) != null) {
                    if (listener.fragment.database.favFileDao().getByPath(item.filePath).fileName != null)
                        listener.fragment.database.favFileDao().updateName(item.filePath, listener.nameInput.getText().toString() + extension);
                    listener.fragment.database.favFileDao().updatePath(item.filePath, newFilePath);
                }

                // Without an activity, run returns with the rename and database update already
                // done, and no UI callback is posted.
                if (listener.fragment.getActivity() != null)
                    act = listener.fragment.getActivity();
                else
                    return;
                ru = new MoveResultRunnable(this, isRenamed, (File) newFile, extension, newFilePath);
            } else {
                if (listener.fragment.getActivity() != null)
                    act = listener.fragment.getActivity();
                else
                    return;
                ru = new NameExistsRunnable(this);
            }
            // Both outcomes post exactly one runnable here; the detached case has returned
            // earlier.
            act.runOnUiThread(ru);
        }
    }
}
