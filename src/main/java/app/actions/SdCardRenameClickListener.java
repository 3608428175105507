/*
 * Validates the name typed into the rename dialog and starts renaming the item at position on a
 * new thread.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;

import java.io.File;

public final class SdCardRenameClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final StorageBrowserFragment fragment;
    public final EditText nameInput;
    public final int position;

    public SdCardRenameClickListener(StorageBrowserFragment storageBrowserFragment, int pos, EditText editText, AlertDialog dialog) {
        this.fragment = storageBrowserFragment;
        this.position = pos;
        this.nameInput = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int pos = position;
        // The item is looked up at click time, so position must still index
        // fragment.fileAdapter.items; a shorter list throws IndexOutOfBoundsException.
        File file = new File(fragment.fileAdapter.items.get(pos).filePath);
        boolean hasStorage = StorageUtils.hasRemovableStorage(fragment.getActivity());
        // Emptiness is checked on the trimmed text but the untrimmed text is passed on: "  " shows
        // a toast, while " a.txt " is renamed with its spaces kept.
        if (!nameInput.getText().toString().trim().isEmpty()) {
            String newName = nameInput.getText().toString();
            // The file and the removable-storage check are resolved here on the UI thread before
            // RenameFileTask runs; the dialog is handed to the task, not dismissed here.
            new Thread(new RenameFileTask(pos, nameInput, dialog, fragment, file, newName, hasStorage)).start();
        } else if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(2131952182), Toast.LENGTH_SHORT).show();
        }
    }
}
