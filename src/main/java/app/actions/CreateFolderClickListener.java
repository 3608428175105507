/*
 * Handles the confirm button of a new-folder dialog: it joins the browser fragment's current path
 * and the typed name, tries to create that folder, and reports the result. On API 30 and above
 * File.mkdir is used. Below that, only paths on removable storage are tried, through a document
 * tree whose Uri is stored in preferences. Success shows the loading bar and starts a
 * ListRefreshRunnable with the fragment and dialog on a new thread. A blank name or a failure
 * shows a toast and leaves the dialog open.
 */
package app.actions;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.documentfile.provider.DocumentFile;
import app.settings.AppPreferences;
import app.storage.StorageUtils;
import app.util.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public final  class CreateFolderClickListener implements View.OnClickListener {
    public final StorageBrowserFragment folder;

    public final EditText nameInput;

    public final AlertDialog dialog;

    public CreateFolderClickListener(StorageBrowserFragment fragment, EditText editText, AlertDialog alertDialog) {
        this.folder = fragment;
        this.nameInput = editText;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean created;
        StorageBrowserFragment this_ = folder;
        boolean nameEmpty = false;
        // Blankness is tested on the trimmed text, but the untrimmed name is used, so surrounding
        // spaces stay in the folder name.
        if (!this.nameInput.getText().toString().trim().isEmpty()) {
            String newItemName = this.nameInput.getText().toString();
            // For example "/sdcard/Docs" and "New" give "/sdcard/Docs/New".
            String newFolderPath = this_.currentPath + "/" + newItemName;
            // From API 30 a plain File.mkdir is used. created is true only when the path did not
            // exist and mkdir succeeds.
            if (Build.VERSION.SDK_INT >= 30) {
                File file = new File(newFolderPath);
                if (!file.exists()) {
                    // mkdir creates only the last path element, so it returns false when the
                    // parent is missing.
                    created = file.mkdir();
                } else {
                    created = false;
                }
            } else {
                File folderFile = new File(newFolderPath);
                String removablePath = StorageUtils.getRemovableStoragePath(this_.getActivity());
                // A path that does not contain the removable root anywhere, or a fragment with no
                // activity, counts as a failure here.
                if (removablePath != null && folderFile.getPath().contains(removablePath) && this_.getActivity() != null) {
                    // Boolean.TRUE.equals maps the helper's null results to false as well.
                    created = Boolean.TRUE.equals(createFolderInPrivateStorage(folderFile, this_.getActivity()));
                } else {
                    created = false;
                }
            }
        } else {
            created = false;
            nameEmpty = true;
        }
        if (nameEmpty) {
            if (this_.getActivity() == null) {
                return;
            }
            Toast.makeText(this_.getActivity().getApplicationContext(), this_.getString(2131952182), 0).show();
        } else {
            if (created) {
                // 0 is View.VISIBLE; the bar is shown on the UI thread before the background
                // refresh starts.
                this_.loadingBar.setVisibility(0);
                new Thread(new ListRefreshRunnable(this_, this.dialog)).start();
                return;
            }
            if (this_.getActivity() == null) {
                return;
            }
            // Any failure, including an already existing path, uses a different string-resource
            // toast from the blank-name case.
            Toast.makeText(this_.getActivity().getApplicationContext(), this_.getString(2131951912), 0).show();
        }
    }

    // Creates the missing folders below the removable storage root through the granted document tree.
    private static Boolean createFolderInPrivateStorage(File file, Context context) {
        // Returns null when the removable root, canonical path, saved tree Uri or an intermediate
        // document is missing. Returns false for the root itself or when every segment already
        // existed. Returns true only when something was created and the last document exists.
        String removableStoragePath = StorageUtils.getRemovableStoragePath(context);
        if (removableStoragePath == null) {
            return null;
        }
        String relativePath;
        boolean isRoot;
        try {
            String canonicalPath = file.getCanonicalPath();
            if (!removableStoragePath.equals(canonicalPath)) {
                // Root "/mnt/sd" and canonical path "/mnt/sd/a/b" give "a/b"; the +1 drops the
                // separator.
                relativePath = canonicalPath.substring(removableStoragePath.length() + 1);
                isRoot = false;
            } else {
                relativePath = null;
                isRoot = true;
            }
        } catch (IOException unused) {
            return null;
        }
        String savedUri = AppPreferences.getInstance(context).prefs.getString("PREFERENCE_URI", null);
        Uri removableUri;
        if (savedUri != null) {
            removableUri = Uri.parse(savedUri);
        } else {
            removableUri = null;
        }
        if (removableUri != null) {
            DocumentFile current = DocumentFile.fromTreeUri(context, removableUri);
            if (isRoot || relativePath == null) {
                return false;
            }
            boolean createdAny = false;
            // Each segment either descends into an existing child or creates a directory. A failed
            // creation leaves current null, so the next segment returns null.
            for (String segment : (String[]) ((Collection) PathUtils.split(relativePath, new String[]{"/"})).toArray(new String[0])) {
                if (current == null) {
                    return null;
                }
                DocumentFile findChild = current.findFile(segment);
                if (findChild != null) {
                    current = findChild;
                } else {
                    DocumentFile created = null;
                    try {
                        // DocumentsContract.createDocument with the directory MIME type.
                        created = current.createDirectory(segment);
                    } catch (Exception e) {
                        // a failed creation leaves no document to descend into
                    }
                    current = created;
                    createdAny = true;
                }
            }
            return createdAny && current != null;
        }
        return null;
    }
}
