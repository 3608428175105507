/*
 * Handles the confirm click in the rename dialog. It reads the path of the adapter item at the
 * stored position, checks for removable storage, and starts a RenameTask on a new thread when the
 * input holds non-blank text. Blank input only shows a toast.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.storage.StorageUtils;

import java.io.File;

public final class RenameClickListener implements View.OnClickListener {
    public final VideosFragment fragment;

    public final int position;
    public final EditText nameInput;
    public final androidx.appcompat.app.AlertDialog dialog;
    public RenameClickListener(VideosFragment fragment, int pos, EditText edit, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.position = pos;
        this.nameInput = edit;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        VideosFragment f = fragment;
        File oldFile = new File(f.adapter.items.get(position).filePath);
        // When the fragment is detached, the fragment's stored activity field is used for the
        // storage check.
        boolean isExternalStorage = StorageUtils.hasRemovableStorage(f.getActivity() != null ? f.getActivity() : f.activity);

        // Only the trimmed text is tested; the untrimmed text is what RenameTask receives.
        if (!nameInput.getText().toString().trim().isEmpty()) {
            String newName2 = nameInput.getText().toString();
            (new Thread(new RenameTask(this, oldFile, newName2, isExternalStorage))).start();
        } else if (f.getActivity()!=null){
            // The toast for blank input is shown only when an activity is attached, and the dialog
            // stays open.
            Toast.makeText(f.getActivity().getApplicationContext(), f.getString(2131952182), 0).show();
        }
    }
}
