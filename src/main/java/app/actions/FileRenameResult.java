/*
 * Runs on the UI thread after RenameWorker has tried to rename a plain file, and applies the
 * outcome. On success it removes the old path's media-store row and any file still at the old
 * path, asks the media scanner to index the new file, and rewrites the adapter row's name and
 * path. Success or failure, it then dismisses the dialog, restores the toolbar state and refreshes
 * the list.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import operations.FileOperation;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class FileRenameResult implements Runnable {
    public final RenameWorker worker;
    public final boolean success;
    public final File newFile;
    public final String extension;
    public final String newPath;

    public FileRenameResult(RenameWorker renameWorker, boolean success, File newFile, String extension, String newPath) {
        super();
        this.worker = renameWorker;
        this.success = success;
        this.newFile = newFile;
        this.extension = extension;
        this.newPath = newPath;
    }

    @Override
    public final void run() {
        boolean success = this.success;
        RenameWorker renameWorker = this.worker;
        File file = renameWorker.file;
        if (success) {
            // Drop the media index entry of the old path and remove a leftover original
            if (Build.VERSION.SDK_INT >= 30) {
                // From API 30 on, the old file is removed with File.delete, just as on the non-SAF
                // branches below.
                renameWorker.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                if (file.exists()) {
                    file.delete();
                }
            } else {
                String path = file.getPath();
                // Before API 30, useSafPath plus a path under the removable-storage root selects
                // the DocumentFile route, matching the route RenameWorker used to do the rename.
                if (renameWorker.useSafPath) {
                    ApkFilesRenameClickListener renameClickListener = renameWorker.listener;
                    if (path.contains(StorageUtils.getRemovableStoragePath(renameClickListener.fragment.getActivity()))) {
                        renameWorker.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            // The false flag asks FileOperation for a non-directory DocumentFile,
                            // because this result only comes from RenameWorker's plain-file
                            // branch.
                            FileOperation.fromFile(file, false, renameClickListener.fragment.getActivity()).delete();
                        }
                    } else {
                        renameClickListener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    renameWorker.listener.fragment.getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            // Broadcasts a scan request for the new file's URI so the media index picks up the
            // renamed path after the old row was deleted.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(this.newFile));
            renameWorker.listener.fragment.getActivity().sendBroadcast(intent);
            Toast.makeText(renameWorker.listener.fragment.getActivity().getApplicationContext(), renameWorker.listener.fragment.getString(R.string.rename_success), 0).show();
            ApkFilesRenameClickListener renameClickListener2 = renameWorker.listener;
            // The extension is re-attached to the typed name, so it matches newPath. For example,
            // "song.mp3" renamed to "track" shows as "track.mp3".
            renameClickListener2.fragment.adapter.items.get(renameClickListener2.position).fileName = renameWorker.listener.nameInput.getText().toString() + this.extension;
            renameWorker.listener.fragment.adapter.items.get(renameWorker.listener.position).filePath = this.newPath;
        } else {
            Toast.makeText(renameWorker.listener.fragment.getActivity().getApplicationContext(), renameWorker.listener.fragment.getString(R.string.rename_error), 0).show();
        }
        // Runs for both outcomes, so the dialog closes even when the rename failed.
        renameWorker.listener.dialog.dismiss();
        FileBrowserFragment fileBrowserFragment = renameWorker.listener.fragment;
        // The adapter's selectionMode flag chooses which toolbar-restoring method of the fragment
        // runs. Both receive the activity's toolbar.
        if (fileBrowserFragment.adapter.selectionMode) {
            fileBrowserFragment.leaveSelectionModeAndShowBars(((ApkActivityNew) fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) renameWorker.listener.fragment.getActivity());
        } else {
            fileBrowserFragment.leaveSelectionMode(((ApkActivityNew) fileBrowserFragment.getActivity()).toolbar, (ApkActivityNew) renameWorker.listener.fragment.getActivity());
        }
        // The row objects were changed in place, so the adapter must be told to redraw them.
        renameWorker.listener.fragment.adapter.notifyDataSetChanged();
    }
}
