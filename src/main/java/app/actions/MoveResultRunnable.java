/*
 * Applies the outcome of a file rename on the UI thread. On success, it removes the MediaStore row
 * for the old path and deletes whatever still sits at the old path. The deletion route depends on
 * the API level and on whether the path lies under removable storage. It then broadcasts a media
 * scan for the new file, toasts, and writes the new name and path into the adapter item. On
 * failure it only toasts. In both cases it then dismisses the rename dialog, leaves selection mode
 * and re-sorts the adapter.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import operations.FileOperation;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;

public final class MoveResultRunnable implements Runnable {
    public final RenameTask task;
    public final boolean renamed;
    public final File newFile;
    public final String ext;
    public final String newName;

    public MoveResultRunnable(RenameTask task, boolean renamed, File newFile, String extension, String newName) {
        this.task = task;
        this.renamed = renamed;
        this.newFile = newFile;
        this.ext = extension;
        this.newName = newName;
    }

    @Override
    public final void run() {
        RenameTask t = task;
        // With the fragment detached, nothing runs, and the dialog stays as it is.
        if (t.listener.fragment.getActivity() == null)
            return;
        if (renamed) {
            String path;
            // From API 30, the old entry is removed from MediaStore and any leftover file is
            // deleted directly.
            if (Build.VERSION.SDK_INT >= 30) {
                // The "_data=?" selection binds the absolute path as an argument, so the path
                // needs no escaping.
                t.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{ t.file.getAbsolutePath()});
                // After a rename that moved the file, nothing exists at the old path and the
                // delete is skipped.
                if (t.file.exists())
                    t.file.delete();
            } else {
                path = t.file.getPath();
                // Before API 30 on a device with removable storage, paths under the removable root
                // are deleted through FileOperation's DocumentFile, and other paths through
                // File.delete.
                if (t.isExternal) {
                    // This is a substring test, so any path containing the removable root string
                    // takes the DocumentFile route.
                    if (path.contains(StorageUtils.getRemovableStoragePath(t.listener.fragment.getActivity()))) {
                        t.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{ t.file.getAbsolutePath() } );
                        if (t.file.exists())
                            FileOperation.fromFile(t.file, false, t.listener.fragment.getActivity()).delete();
                    } else {
                        t.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{ t.file.getAbsolutePath() });
                        if (t.file.exists())
                            t.file.delete();
                    }
                } else {
                    t.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{ t.file.getAbsolutePath() });
                    if (t.file.exists())
                        t.file.delete();
                }
            }
            // The scan broadcast asks the media scanner to index the file at its new path.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(newFile);
            mediaScanIntent.setData(contentUri);
            t.listener.fragment.getActivity().sendBroadcast(mediaScanIntent);

            // Toast renamed message
            Toast.makeText(t.listener.fragment.getActivity().getApplicationContext(), t.listener.fragment.getString(2131952283), 0).show();

            // Update name and path in adapter
            t.listener.fragment.adapter.items.get(t.listener.position).fileName = t.listener.nameInput.getText().toString() + ext;
            // newName holds the full new path handed over by RenameTask, not a bare name.
            t.listener.fragment.adapter.items.get(t.listener.position).filePath = newName;
        } else {
            // Failed rename
            Toast.makeText(t.listener.fragment.getActivity().getApplicationContext(), t.listener.fragment.getString(2131952213), 0).show();
        }
        // The dialog closes on both outcomes.
        t.listener.dialog.dismiss();

        // flagUnused decides which selection-exit variant runs; both take the activity's toolbar.
        if (t.listener.fragment.adapter.flagUnused)
            t.listener.fragment.exitSelectionModeShowingSearch(((VideosActivityNew)t.listener.fragment.getActivity()).toolbar, (VideosActivityNew)t.listener.fragment.getActivity());
        else
            t.listener.fragment.exitSelectionMode(((VideosActivityNew)t.listener.fragment.getActivity()).toolbar, (VideosActivityNew)t.listener.fragment.getActivity());

        // Sorting comes after the name change, so the renamed item moves to its sorted position.
        t.listener.fragment.adapter.sortItems();
    }
}
