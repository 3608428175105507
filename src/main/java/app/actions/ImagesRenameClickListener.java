/*
 * Renames the adapter entry at a fixed position, using the text typed in a dialog. onClick rejects
 * blank input with a toast; otherwise it starts RenameFileTask. That task renames a directory as
 * typed, or renames a file while keeping its old extension and moving its favFileDao row to the
 * new path. It then posts one of three runnables that toast the outcome and, on completion, patch
 * the adapter entry, dismiss the dialog and reset the toolbar.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.documentfile.provider.DocumentFile;

import operations.FileOperation;

import app.model.FileItem2;

import app.storage.StorageUtils;

import app.util.PathUtils;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

/**
 * Handles the rename dialog's confirm button for the item at position in fragment.adapter.items.
 * The disk rename runs off the UI thread, and results are posted back through fragment.getActivity().
 */
public final class ImagesRenameClickListener implements View.OnClickListener {
    public final FolderFragment fragment;
    /**
     * Index into fragment.adapter.items. The result runnables update whatever entry sits at this
     * index when they run.
     */
    public final int position;
    /**
     * Read again by the worker and the result runnables, so favourite names and adapter names use
     * the field's text at that later moment.
     */
    public final EditText nameField;
    public final AlertDialog dialog;

    public ImagesRenameClickListener(FolderFragment fragment, int position, EditText nameField, AlertDialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Resolved before the blank-name check, so position must be a valid index even when the
        // name is then rejected.
        final File selectedFile = new File(fragment.adapter.items.get(position).filePath);
        // Uses the host activity, or the fragment's stored activity when detached. The result
        // later decides whether a DocumentFile rename is tried below API 30.
        boolean canWrite = StorageUtils.hasRemovableStorage(fragment.getActivity() != null ? fragment.getActivity() : fragment.activity);
        EditText editText = nameField;
        // Whitespace-only input counts as empty: "   " gives the fn_empty toast and starts no
        // thread.
        if (editText.getText().toString().trim().isEmpty()) {
            if (fragment.getActivity() != null)
                Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.fn_empty), Toast.LENGTH_SHORT).show();
        } else {
            // The untrimmed text is used, so leading or trailing spaces become part of the new
            // name.
            final String newName = nameField.getText().toString();
            final boolean finalCanWrite = canWrite;
            new Thread(new RenameFileTask(this, selectedFile, newName, finalCanWrite)).start();
        }
    }

    /**
     * Does the rename on a worker thread. Every UI result is posted with runOnUiThread, and only
     * while fragment.getActivity() is non-null. With no host, the file may still be renamed, but no toast or
     * list update follows.
     */
    public static final class RenameFileTask implements Runnable {
        public final ImagesRenameClickListener listener;
        public final File file;
        public final String newName;
        public final boolean removable;

        public RenameFileTask(ImagesRenameClickListener listener, File file, String newName, boolean removable) {
            this.listener = listener;
            this.file = file;
            this.newName = newName;
            this.removable = removable;
        }

        @Override
        public final void run() {
            boolean success;
            File newFile;
            // Directories get no extension handling. The target is the parent path, "/" and the
            // typed name, joined by PathUtils.concat and renamed with File.renameTo.
            if (file.isDirectory()) {
                String parentPath = file.getParentFile().getAbsolutePath();
                String newPath = PathUtils.concat(parentPath, "/", newName);
                newFile = new File(newPath);
                success = file.renameTo(newFile);
                String pathCopy = newPath;
                // Posted only while a host is attached. The rename has already been attempted
                // either way.
                if (listener.fragment.getActivity() != null) {
                    listener.fragment.getActivity().runOnUiThread(new DirRenameResultRunnable(this, success, pathCopy));
                }
            } else {
                String parentPath = file.getParentFile().getAbsolutePath();
                // Everything from the last dot, dot included: photo.jpg gives ".jpg",
                // archive.tar.gz gives ".gz", readme gives "", and .hidden gives ".hidden".
                String extension = file.getName().lastIndexOf(".") >= 0 ? file.getName().substring(file.getName().lastIndexOf(".")) : "";
                // The old extension is appended to the typed name, so "beach" for /x/photo.jpg
                // targets /x/beach.jpg, and the extension cannot be changed here.
                String newPath = PathUtils.concat(parentPath, "/", newName, extension);
                File targetFile = new File(newPath);
                // An existing target is never overwritten. That case only posts the already-exists
                // toast.
                if (!targetFile.exists()) {
                    FileItem2 currentItem;
                    // Below API 30, with removable storage present and the path under its root,
                    // the rename goes through a DocumentFile. Every other case uses File.renameTo.
                    if (Build.VERSION.SDK_INT < 30) {
                        String filePath = file.getPath();
                        if (removable) {
                            Context context = listener.fragment.getActivity() != null ? listener.fragment.getActivity() : listener.fragment.activity;
                            String removableStoragePath = StorageUtils.getRemovableStoragePath(context);
                            if (filePath.contains(removableStoragePath)) {
                                DocumentFile fileHandle = FileOperation.fromFile(file, false, listener.fragment.getActivity() != null ? listener.fragment.getActivity() : listener.fragment.activity);
                                // A null DocumentFile counts as a failed rename.
                                success = fileHandle != null ? fileHandle.renameTo(targetFile.getName()) : false;
                            } else {
                                success = file.renameTo(targetFile);
                            }
                        } else {
                            success = file.renameTo(targetFile);
                        }
                    } else {
                        success = file.renameTo(targetFile);
                    }
                    // The adapter entry still carries the old filePath here, because only the UI
                    // runnable changes it, so the DAO lookups below key on the old path.
                    currentItem = listener.fragment.adapter.items.get(listener.position);
                    // The favFileDao row is touched only on success and only when one exists for
                    // the old path. The name is rewritten only if the stored name is non-null, and
                    // the path is then moved to newPath.
                    if (success && listener.fragment.database.favFileDao().getByPath(currentItem.filePath) != null) {
                        if (listener.fragment.database.favFileDao().getByPath(currentItem.filePath).fileName != null) {
                            // The stored name is the field's current text plus the old extension,
                            // for example beach.jpg.
                            listener.fragment.database.favFileDao().updateName(currentItem.filePath, listener.nameField.getText().toString() + extension);
                        }
                        listener.fragment.database.favFileDao().updatePath(currentItem.filePath, newPath);
                    }
                    if (listener.fragment.getActivity() != null) {
                        listener.fragment.getActivity().runOnUiThread(new FileRenameResultRunnable(this, success, targetFile, extension, newPath));
                    }
                } else {
                    if (listener.fragment.getActivity() != null) {
                        listener.fragment.getActivity().runOnUiThread(new RenameExistsRunnable(this));
                    }
                }
            }
        }

        /**
         * Applies a directory rename's outcome on the UI thread.
         */
        public static final class DirRenameResultRunnable implements Runnable {
            public final RenameFileTask task;
            public final boolean renamed;
            public final String newPath;

            public DirRenameResultRunnable(RenameFileTask task, boolean renamed, String newPath) {
                this.task = task;
                this.renamed = renamed;
                this.newPath = newPath;
            }

            @Override
            public final void run() {
                // The host may be gone by the time the post runs. Without it, nothing is toasted,
                // patched or dismissed.
                if (task.listener.fragment.getActivity() == null) {
                    return;
                }
                int messageResId;
                if (renamed) {
                    messageResId = R.string.item_renamed;
                    Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(messageResId), Toast.LENGTH_SHORT).show();
                } else {
                    messageResId = R.string.failed_to_rename;
                    Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(messageResId), Toast.LENGTH_SHORT).show();
                }
                // On success, the adapter entry takes the typed name, with no extension, and the new path.
                if (renamed) {
                    task.listener.fragment.adapter.items.get(task.listener.position).fileName = task.listener.nameField.getText().toString();
                    task.listener.fragment.adapter.items.get(task.listener.position).filePath = newPath;
                }
                task.listener.dialog.dismiss();
                // Both branches cast the host to ImagesActivityNew, so this runnable needs that
                // activity as host.
                if (task.listener.fragment.adapter.flagUnused) {
                    task.listener.fragment.restoreToolbar(((ImagesActivityNew) task.listener.fragment.getActivity()).toolbar, ((ImagesActivityNew) task.listener.fragment.getActivity()));
                } else {
                    task.listener.fragment.exitSelectMode(((ImagesActivityNew) task.listener.fragment.getActivity()).toolbar, ((ImagesActivityNew) task.listener.fragment.getActivity()));
                }
                // Redraws the list so the changed name and path, or the reset selection, show.
                task.listener.fragment.adapter.notifyDataSetChanged();
            }
        }

        /**
         * Applies a file rename's outcome on the UI thread. On success, it removes the old path
         * from MediaStore and disk, has the media scanner index the new file and stores the
         * extension-bearing name in the adapter.
         */
        public static final class FileRenameResultRunnable implements Runnable {
            public final RenameFileTask task;
            public final boolean renamed;
            public final File newFile;
            public final String extension;
            public final String newPath;

            public FileRenameResultRunnable(RenameFileTask task, boolean renamed, File newFile, String extension, String newPath) {
                this.task = task;
                this.renamed = renamed;
                this.newFile = newFile;
                this.extension = extension;
                this.newPath = newPath;
            }

            @Override
            public final void run() {
                if (task.listener.fragment.getActivity() == null) {
                    return;
                }
                int messageResId;
                if (renamed) {
                    // On API 30 and above, a leftover old file is removed with File.delete. Below
                    // 30, removable paths use a DocumentFile delete instead.
                    if (Build.VERSION.SDK_INT >= 30) {
                        Uri filesUri = MediaStore.Files.getContentUri("external");
                        // Deletes MediaStore rows whose _data column equals the old absolute path,
                        // so no entry keeps pointing at the old location.
                        task.listener.fragment.getActivity().getContentResolver().delete(filesUri, "_data=?", new String[]{task.file.getAbsolutePath()});
                        // Deleted only if something is still present at the old path after the
                        // rename.
                        if (task.file.exists()) {
                            task.file.delete();
                        }
                    } else {
                        String filePath = task.file.getPath();
                        if (task.removable) {
                            String removableStoragePath = StorageUtils.getRemovableStoragePath(task.listener.fragment.getActivity());
                            if (filePath.contains(removableStoragePath)) {
                                Uri filesUri = MediaStore.Files.getContentUri("external");
                                task.listener.fragment.getActivity().getContentResolver().delete(filesUri, "_data=?", new String[]{task.file.getAbsolutePath()});
                                if (task.file.exists()) {
                                    // Removable-storage files are deleted through a DocumentFile,
                                    // matching how they were renamed.
                                    FileOperation.fromFile(task.file, false, task.listener.fragment.getActivity()).delete();
                                }
                            } else {
                                Uri filesUri = MediaStore.Files.getContentUri("external");
                                task.listener.fragment.getActivity().getContentResolver().delete(filesUri, "_data=?", new String[]{task.file.getAbsolutePath()});
                                if (task.file.exists()) {
                                    task.file.delete();
                                }
                            }
                        } else {
                            Uri filesUri = MediaStore.Files.getContentUri("external");
                            task.listener.fragment.getActivity().getContentResolver().delete(filesUri, "_data=?", new String[]{task.file.getAbsolutePath()});
                            if (task.file.exists()) {
                                task.file.delete();
                            }
                        }
                    }
                    // Broadcasts a scan of the new file so it is indexed under its new path.
                    Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    mediaScanIntent.setData(Uri.fromFile(newFile));
                    task.listener.fragment.getActivity().sendBroadcast(mediaScanIntent);
                    messageResId = R.string.item_renamed;
                    Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(messageResId), Toast.LENGTH_SHORT).show();
                    // Keeps the extension in the adapter name: "beach" plus ".jpg" gives
                    // beach.jpg, matching the favourite row's name.
                    task.listener.fragment.adapter.items.get(task.listener.position).fileName = task.listener.nameField.getText().toString() + extension;
                    task.listener.fragment.adapter.items.get(task.listener.position).filePath = newPath;
                } else {
                    messageResId = R.string.failed_to_rename;
                    Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(messageResId), Toast.LENGTH_SHORT).show();
                }
                // Runs after success and after failure, so a failed rename still closes the dialog
                // and resets the toolbar.
                task.listener.dialog.dismiss();
                if (task.listener.fragment.adapter.flagUnused) {
                    task.listener.fragment.restoreToolbar(((ImagesActivityNew) task.listener.fragment.getActivity()).toolbar, ((ImagesActivityNew) task.listener.fragment.getActivity()));
                } else {
                    task.listener.fragment.exitSelectMode(((ImagesActivityNew) task.listener.fragment.getActivity()).toolbar, ((ImagesActivityNew) task.listener.fragment.getActivity()));
                }
                task.listener.fragment.adapter.notifyDataSetChanged();
            }
        }

        /**
         * Handles a target name that is already taken.
         */
        public static final class RenameExistsRunnable implements Runnable {
            public final RenameFileTask task;

            public RenameExistsRunnable(RenameFileTask task) {
                this.task = task;
            }

            @Override
            public final void run() {
                if (task.listener.fragment.getActivity() == null) {
                    return;
                }
                // Only toasts. The dialog stays open and the list is untouched, so another name
                // can be typed.
                int messageResId = R.string.already_exists1;
                Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(messageResId), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
