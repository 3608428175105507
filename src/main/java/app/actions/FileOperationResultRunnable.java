/*
 * Handles the outcome of a rename done by DocumentRenameFileTask. On success it removes the
 * MediaStore row for the old path and deletes the old file if it is still there. It then asks the
 * media scanner to scan the new file, shows a saved toast and writes the new name and path into
 * the adapter item. On failure it only shows a failure toast. In both cases it dismisses the
 * rename dialog, restores the search bar or the default toolbar, and resorts the adapter.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import operations.FileOperation;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class FileOperationResultRunnable implements Runnable {
    public final DocumentRenameFileTask task;
    public final boolean success;
    /**
     * Only used for the media scan; task.file is the old path that gets deleted.
     */
    public final File file;
    /**
     * Appended to the typed name, so "notes" plus ".txt" becomes "notes.txt" in the adapter item.
     */
    public final String extension;
    public final String newPath;

    public FileOperationResultRunnable(DocumentRenameFileTask task, boolean success, File file, String extension, String newPath) {
        this.task = task;
        this.success = success;
        this.file = file;
        this.extension = extension;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        boolean success = this.success;
        DocumentRenameFileTask task = this.task;
        if (success) {
            // On API 30 and above, the MediaStore row is deleted and any leftover old file is
            // removed with File.delete, whatever storage it is on.
            if (Build.VERSION.SDK_INT >= 30) {
                task.listener.fragment.getActivity().getContentResolver()
                        .delete(MediaStore.Files.getContentUri("external"), "_data=?",
                                new String[]{task.file.getAbsolutePath()});
                // The exists() check covers a rename that already moved the old file away.
                if (task.file.exists()) {
                    task.file.delete();
                }
            } else {
                String oldFilePath = task.file.getPath();
                // Below API 30, an old path on removable storage is deleted through the
                // DocumentFile from FileOperation.fromFile, and any other path with File.delete.
                // In every branch the MediaStore row is removed first.
                if (task.isExternal) {
                    if (oldFilePath.contains(StorageUtils.getRemovableStoragePath(task.listener.fragment.getActivity()))) {
                        task.listener.fragment.getActivity().getContentResolver()
                                .delete(MediaStore.Files.getContentUri("external"), "_data=?",
                                        new String[]{task.file.getAbsolutePath()});

                        if (task.file.exists()) {
                            DocumentFile document = FileOperation.fromFile(task.file, false, task.listener.fragment.getActivity());
                            document.delete();
                        }
                    } else {
                        task.listener.fragment.getActivity().getContentResolver()
                                .delete(MediaStore.Files.getContentUri("external"), "_data=?",
                                        new String[]{task.file.getAbsolutePath()});
                        if (task.file.exists()) {
                            task.file.delete();
                        }
                    }
                } else {
                    task.listener.fragment.getActivity().getContentResolver()
                            .delete(MediaStore.Files.getContentUri("external"), "_data=?",
                                    new String[]{task.file.getAbsolutePath()});
                    if (task.file.exists()) {
                        task.file.delete();
                    }
                }
            }
            // This broadcast asks the media scanner to index the file at this.file.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(this.file);
            mediaScanIntent.setData(contentUri);
            task.listener.fragment.getActivity().sendBroadcast(mediaScanIntent);

            Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(R.string.saved_to_msg), Toast.LENGTH_SHORT).show();

            // The name is read from the input again, untrimmed, and position must still point at
            // the same item in items.
            task.listener.fragment.adapter.items.get(task.listener.position).fileName = task.listener.nameInput.getText().toString() + this.extension;
            task.listener.fragment.adapter.items.get(task.listener.position).filePath = this.newPath;
        } else {
            Toast.makeText(task.listener.fragment.getActivity().getApplicationContext(), task.listener.fragment.getString(R.string.save_failed_msg), Toast.LENGTH_SHORT).show();
        }

        task.listener.dialog.dismiss();

        DocumentFragment fragment = task.listener.fragment;
        // When flagUnused is set, the search bar comes back; otherwise the default toolbar is
        // restored.
        if (fragment.adapter.flagUnused) {
            fragment.showSearchBar(((DocumentActivity) fragment.getActivity()).toolbar, (DocumentActivity) task.listener.fragment.getActivity());
        } else {
            fragment.restoreDefaultToolbar(((DocumentActivity) fragment.getActivity()).toolbar, (DocumentActivity) task.listener.fragment.getActivity());
        }
        // Sorting runs last so the renamed item moves to its new place.
        task.listener.fragment.adapter.sortItems();
    }
}
