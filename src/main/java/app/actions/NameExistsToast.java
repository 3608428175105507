/*
 * Shown on the UI thread when RenameWorker finds that the target file name is already taken. It
 * only raises a short toast in the browser's activity and leaves the dialog open.
 */
package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;

public final class NameExistsToast implements Runnable {
    public final RenameWorker worker;

    public NameExistsToast(RenameWorker renameWorker) {
        super();
        this.worker = renameWorker;
    }

    @Override
    public final void run() {
        RenameWorker renameWorker = this.worker;
        Toast.makeText(renameWorker.listener.fragment.getActivity().getApplicationContext(), renameWorker.listener.fragment.getString(R.string.name_already_exists), 0).show();
    }
}
