/*
 * Handles the confirm click of a rename dialog in the file browser. It resolves the list item at
 * the stored position to a File, checks whether removable storage is present, and either shows a
 * prompt for an empty name or starts a background RenameWorker thread that performs the rename.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class ApkFilesRenameClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final int position;
    public final EditText nameInput;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ApkFilesRenameClickListener(FileBrowserFragment fragment, int position, EditText nameInput, androidx.appcompat.app.AlertDialog dialog) {
        super();
        this.fragment = fragment;
        this.position = position;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserFragment fileBrowserFragment = this.fragment;
        File file = new File(fileBrowserFragment.adapter.items.get(this.position).filePath);
        // The removable-storage check is made here on the UI thread, and the result becomes
        // RenameWorker.useSafPath, which decides whether a rename may go through DocumentFile.
        boolean hasRemovableStorage = StorageUtils.hasRemovableStorage(fileBrowserFragment.getActivity());
        EditText editText = this.nameInput;
        // Trimming only decides whether the name is blank. The untrimmed text is passed on, so a
        // name such as " a " keeps its spaces.
        if (!editText.getText().toString().trim().isEmpty()) {
            new Thread(new RenameWorker(this, file, editText.getText().toString(), hasRemovableStorage)).start();
        } else if (fileBrowserFragment.getActivity() != null) {
            Toast.makeText(fileBrowserFragment.getActivity().getApplicationContext(), fileBrowserFragment.getString(R.string.enter_name), 0).show();
        }
    }
}
