/*
 * Creates a folder with the typed name inside the fragment's currentPath. A blank name shows
 * name_cannot_be_empty. A successful mkdir shows the loading bar and starts a RefreshTask with the
 * dialog on a new thread. An existing folder or a failed mkdir shows error_creating_folder.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class StorageCreateFolderClickListener implements View.OnClickListener {
    public final FileListFragment fragment;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public StorageCreateFolderClickListener(FileListFragment fragment, EditText nameInput, AlertDialog dialog) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        FileListFragment fragment = this.fragment;
        EditText nameInput = this.nameInput;
        // Blankness is judged on the trimmed text, but the folder is created with the untrimmed
        // name.
        boolean isEmpty = nameInput.getText().toString().trim().isEmpty();
        boolean created = false;
        if (!isEmpty) {
            String folderName = nameInput.getText().toString();
            // For example, currentPath /storage/x and name Docs give /storage/x/Docs. mkdir
            // creates only the last level, so a missing parent makes it fail.
            String folderPath = fragment.currentPath + "/" + folderName;
            File newFolder = new File(folderPath);
            // If the path already exists, created stays false, so it is reported as an error
            // rather than reused.
            if (!newFolder.exists()) {
                created = newFolder.mkdir();
            }
        }
        if (isEmpty) {
            if (fragment.getActivity() == null) {
                // With no activity, a blank name returns without any message.
                return;
            }
            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();
        } else if (created) {
            fragment.loadingBar.setVisibility(0);
            // The dialog is passed to RefreshTask rather than dismissed here.
            new Thread(new RefreshTask(fragment, this.dialog)).start();
        } else if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.error_creating_folder), Toast.LENGTH_SHORT).show();
        }
    }
}
