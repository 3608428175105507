/*
 * Rescans the owner's current folder, then on the UI thread hides the loading bar, replaces the
 * adapter contents, toggles the empty view, shows a toast and dismisses the optional dialog.
 * isBusy is held from the start of the scan until that UI step finishes.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class RefreshTask implements Runnable {
    /**
     * May be null; it is dismissed only when present.
     */
    public final AlertDialog dialog;
    public final FileListFragment owner;

    public RefreshTask(FileListFragment owner, AlertDialog dialog) {

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        owner.isBusy = true;
        new ArrayList<FileItem2>();
        // scanFolder runs on this background thread; only the result is posted to the UI
        // thread.
        ArrayList<FileItem2> homeNodes = owner.scanFolder(owner.currentPath);
        // With the fragment detached, the scan result is dropped and isBusy stays true.
        if (owner.getActivity() != null) {
            owner.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    owner.loadingBar.setVisibility(View.GONE);
                    owner.adapter.replaceItems(homeNodes);
                    // Tested on the adapter after replacement, so an empty scan shows the empty
                    // view.
                    if (owner.adapter.items.size() == 0) {
                        owner.emptyView.setVisibility(View.VISIBLE);

                    } else {
                        owner.emptyView.setVisibility(View.GONE);

                    }
                    // Assumes the fragment is still attached when the posted runnable runs, since
                    // getActivity() is dereferenced here.
                    Toast.makeText(owner.getActivity().getApplicationContext(), owner.getString(R.string.action_done), Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Cleared only after the dialog is closed, so a new refresh cannot start while
                    // this one's UI is still updating.
                    owner.isBusy = false;
                }
            });
        }



    }
}
