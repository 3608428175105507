/*
 * Finishes a folder rename on the UI thread. One toast reports success or failure, and only on
 * success does the adapter entry at position take the edited text as its name and newPath as its
 * path. The dialog then closes and the toolbar resets.
 */
package app.handlers;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.R;

/** UI step after a folder was renamed on the image folder screen. */
public final class FolderRenameResultRunnable implements Runnable {
    public final ImageActivity activity;
    public final boolean renamed;
    public final int position;
    public final EditText editText;
    public final String newPath;
    public final AlertDialog dialog;

    public FolderRenameResultRunnable(ImageActivity activity, boolean renamed, int position, EditText editText, String newPath, AlertDialog dialog) {
        this.activity = activity;
        this.renamed = renamed;
        this.position = position;
        this.editText = editText;
        this.newPath = newPath;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        Toast.makeText(activity.getApplicationContext(), activity.getString(renamed ? R.string.item_renamed : R.string.failed_to_rename), Toast.LENGTH_SHORT).show();
        if (renamed) {
            // Unlike the image rename, no extension is appended and no MediaStore rows are
            // touched, so the name is exactly what was typed.
            activity.adapter.items.get(position).fileName = editText.getText().toString();
            activity.adapter.items.get(position).filePath = newPath;
        }
        // Dismissed for both outcomes, after the toast.
        dialog.dismiss();
        if (activity.adapter.flagUnused) {
            activity.enterSearchMode();
        } else {
            activity.resetToolbarNormal();
        }
    }
}
