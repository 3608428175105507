/*
 * Handles the confirm button of a rename dialog for one entry of a FileListFragment's adapter,
 * chosen by position. A non-blank name starts a background thread that renames the file or folder
 * on disk and updates any favFileDao row stored under the old path. It then posts UI work that
 * patches the adapter entry, shows a toast, dismisses the dialog, restores the toolbar and
 * re-sorts. Folders take the typed name as is, while files keep their old extension. If the target
 * already exists, only a toast is shown and the dialog stays open.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

import app.model.FileItem2;
import app.util.PathUtils;
import fileexplorer.files.filemanager.tool.StorageActivity;

import java.io.File;

public final  class StorageRenameClickListener implements View.OnClickListener {
    public final FileListFragment fragment;
    public final AlertDialog dialog;
    public final EditText nameInput;
    public final int position;

    public StorageRenameClickListener(FileListFragment fileListFragment, int position, EditText editText, AlertDialog alertDialog) {
        this.fragment = fileListFragment;
        this.position = position;
        this.nameInput = editText;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FileListFragment fileListFragment = this.fragment;
        // The File is built on the UI thread from the entry at position. The worker reads the same
        // position again later, so the adapter list must not shift in between.
        final File file = new File(fileListFragment.adapter.items.get(this.position).filePath);
        // Blankness is tested on the trimmed text, while newName keeps any surrounding spaces.
        if (!this.nameInput.getText().toString().trim().isEmpty()) {
            final String newName = this.nameInput.getText().toString();
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    final boolean renamed;
                    final StorageRenameClickListener renameClickListener4 = StorageRenameClickListener.this;
                    final File source = file;
                    // isDirectory decides the branch; a path that no longer exists takes the file
                    // branch.
                    if (source.isDirectory()) {
                        // A folder "/a/b/photos" renamed to "trip" becomes "/a/b/trip"; no
                        // extension handling applies.
                        final String newPath = PathUtils.concat(source.getParentFile().getAbsolutePath(), "/", newName);
                        final File target = new File(newPath);
                        // An existing target is never overwritten: that case skips renameTo and
                        // only posts a toast.
                        if (!target.exists()) {
                            renamed = source.renameTo(target);
                            FileItem2 fileItem = renameClickListener4.fragment.adapter.items.get(renameClickListener4.position);
                            // The database is touched only after a successful rename, and only if
                            // a row exists. fileItem.filePath is still the old path here, because the
                            // adapter entry changes later on the UI thread.
                            if (renamed && renameClickListener4.fragment.dataBase.favFileDao().getByPath(fileItem.filePath) != null) {
                                // The name column is rewritten only when the stored name is
                                // non-null. updateName runs before updatePath because both look up
                                // the row by the old path; in the other order the name update
                                // would miss.
                                if (renameClickListener4.fragment.dataBase.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                                    renameClickListener4.fragment.dataBase.favFileDao().updateName(fileItem.filePath, renameClickListener4.nameInput.getText().toString());
                                }
                                renameClickListener4.fragment.dataBase.favFileDao().updatePath(fileItem.filePath, newPath);
                            }
                            // If the fragment has lost its activity, the rename and database
                            // update stand, but no UI update is posted.
                            if (renameClickListener4.fragment.getActivity() != null) {
                                renameClickListener4.fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public final void run() {
                                        StorageRenameClickListener listener = StorageRenameClickListener.this;
                                        if (renamed) {
                                            // On success, the fragment's removeFile receives the
                                            // new File before the entry's name and path are
                                            // overwritten.
                                            listener.fragment.removeFile(target);
                                            Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952283), Toast.LENGTH_SHORT).show();
                                            // The name is read from the input again here, on the
                                            // UI thread, rather than taken from newName.
                                            listener.fragment.adapter.items.get(listener.position).fileName = listener.nameInput.getText().toString();
                                            listener.fragment.adapter.items.get(listener.position).filePath = newPath;
                                        } else {
                                            Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952213), Toast.LENGTH_SHORT).show();
                                        }
                                        // The dialog is dismissed after both a success and a
                                        // failed renameTo, unlike the target-exists case.
                                        listener.dialog.dismiss();
                                        // flagUnused chooses between showing the search toolbar
                                        // and restoring the normal one; both are given
                                        // StorageActivity's toolbar.
                                        if (listener.fragment.adapter.flagUnused) {
                                            listener.fragment.showSearchToolbar(((StorageActivity) listener.fragment.getActivity()).toolbar, (StorageActivity) listener.fragment.getActivity());
                                        } else {
                                            listener.fragment.restoreNormalToolbar(((StorageActivity) listener.fragment.getActivity()).toolbar, (StorageActivity) listener.fragment.getActivity());
                                        }
                                        // Sorting comes last, after the entry at position already
                                        // holds the new name and path.
                                        listener.fragment.adapter.sortItems();
                                    }
                                });
                            }
                        } else if (renameClickListener4.fragment.getActivity() != null) {
                            renameClickListener4.fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override // java.lang.Runnable
                                public final void run() {
                                    // Uses the listener field declared below, which the anonymous
                                    // class initialises to the outer listener before run can
                                    // execute.
                                    Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952230), Toast.LENGTH_SHORT).show();
                                }
                                StorageRenameClickListener listener = renameClickListener4;
                            });
                        }
                    } else {
                        final String parentAbsolutePath = source.getParentFile().getAbsolutePath();
                        String name = source.getName();
                        // Extension keeps its dot. It is taken from the last dot of the file
                        // name, so "/a/b/clip.mp4" gives ".mp4" and a name with no dot gives "".
                        final int dotIndex = name.lastIndexOf(".");
                        // For the name "clip.mp4" and input "holiday", the new path is
                        // "/a/b/holiday.mp4", and a name with no dot gets nothing appended. A
                        // leading dot, as in ".nomedia", makes the whole name the extension.
                        final String substring = dotIndex >= 0 ? name.substring(dotIndex) : "";
                        final String newPath = PathUtils.concat(parentAbsolutePath, "/", newName, substring);
                        final File target = new File(newPath);
                        if (!target.exists()) {
                            // renameTo returns false on failure rather than throwing, which leads
                            // to the failure toast below.
                            renamed = source.renameTo(target);
                            FileItem2 fileItem = renameClickListener4.fragment.adapter.items.get(renameClickListener4.position);
                            if (renamed && renameClickListener4.fragment.dataBase.favFileDao().getByPath(fileItem.filePath) != null) {
                                if (renameClickListener4.fragment.dataBase.favFileDao().getByPath(fileItem.filePath).fileName != null) {
                                    // The stored name gets the extension appended, matching what
                                    // the adapter entry will show.
                                    renameClickListener4.fragment.dataBase.favFileDao().updateName(fileItem.filePath, renameClickListener4.nameInput.getText().toString() + substring);
                                }
                                renameClickListener4.fragment.dataBase.favFileDao().updatePath(fileItem.filePath, newPath);
                            }
                            if (renameClickListener4.fragment.getActivity() != null) {
                                renameClickListener4.fragment.getActivity().runOnUiThread(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public final void run() {
                                        final StorageRenameClickListener listener = StorageRenameClickListener.this;
                                        if (renamed) {
                                            // Only file renames send a media-scanner broadcast,
                                            // for the new file's Uri; folder renames send none.
                                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                            intent.setData(Uri.fromFile(target));
                                            listener.fragment.getActivity().sendBroadcast(intent);
                                            Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952283), Toast.LENGTH_SHORT).show();
                                            listener.fragment.adapter.items.get(listener.position).fileName = listener.nameInput.getText().toString() + substring;
                                            listener.fragment.adapter.items.get(listener.position).filePath = newPath;
                                        } else {
                                            Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952213), Toast.LENGTH_SHORT).show();
                                        }
                                        listener.dialog.dismiss();
                                        if (listener.fragment.adapter.flagUnused) {
                                            listener.fragment.showSearchToolbar(((StorageActivity) listener.fragment.getActivity()).toolbar, (StorageActivity) listener.fragment.getActivity());
                                        } else {
                                            listener.fragment.restoreNormalToolbar(((StorageActivity) listener.fragment.getActivity()).toolbar, (StorageActivity) listener.fragment.getActivity());
                                        }
                                        listener.fragment.adapter.sortItems();
                                    }
                                });
                            }
                        } else if (renameClickListener4.fragment.getActivity() != null) {
                            renameClickListener4.fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override // java.lang.Runnable
                                public final void run() {
                                    // This toast uses a different string resource from the folder
                                    // case's target-exists toast.
                                    Toast.makeText(listener.fragment.getActivity().getApplicationContext(), listener.fragment.getString(2131952229), Toast.LENGTH_SHORT).show();
                                }
                                StorageRenameClickListener listener = renameClickListener4;
                            });
                        }
                    }
                }
            }).start();
        } else if (fileListFragment.getActivity() != null) {
            // A blank name shows a toast directly on the UI thread, starts no thread and leaves
            // the dialog open.
            Toast.makeText(this.fragment.getActivity().getApplicationContext(), this.fragment.getString(2131952182), Toast.LENGTH_SHORT).show();
        }
    }
}
