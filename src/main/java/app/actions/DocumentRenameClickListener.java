/*
 * Handles the confirm click of a document rename dialog. It reads the typed name and, if the name
 * is not blank, hands the item's file and that name to a DocumentRenameFileTask on a new thread. A
 * blank name only shows a toast. The task keeps this listener, so the result handlers reach the
 * fragment, position, input and dialog through it.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;

public final class DocumentRenameClickListener implements View.OnClickListener {
    public final DocumentFragment fragment;
    public final int position;
    public final EditText nameInput;
    public final AlertDialog dialog;

    public DocumentRenameClickListener(DocumentFragment fragment, int position, EditText nameInput, AlertDialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        DocumentFragment fragment = this.fragment;
        File file = new File(fragment.adapter.items.get(this.position).filePath);
        // Computed here before the thread starts, so the task receives a fixed flag.
        boolean isExternal = StorageUtils.hasRemovableStorage(fragment.getActivity());
        EditText nameInput = this.nameInput;
        // Blankness is judged on the trimmed text, but the untrimmed name is passed on, so " a "
        // keeps its spaces.
        if (!nameInput.getText().toString().trim().isEmpty()) {
            String newName = nameInput.getText().toString();
            new Thread(new DocumentRenameFileTask(this, file, newName, isExternal)).start();
        } else if (fragment.getActivity() != null) {
            // The toast is skipped when the fragment has no activity.
            Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.name_cannot_be_empty), Toast.LENGTH_SHORT).show();
        }
    }
}
