/*
 * Rescans the fragment's currentPath on the calling thread. Then, on the UI thread, it swaps the
 * adapter items in, toggles the empty text, toasts refresh_complete while the fragment is added,
 * dismisses the refresh dialog if one was given and clears isBusy.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class ListRefreshRunnable implements Runnable {
    public final StorageBrowserFragment fragment;
    public final AlertDialog dialog;

    public ListRefreshRunnable(StorageBrowserFragment storageBrowserFragment, AlertDialog dialog) {
        this.fragment = storageBrowserFragment;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Set before the scan and cleared at the end of the UI runnable, so the flag spans the
        // scan and the list swap.
        this.fragment.isBusy = true;
        ArrayList items = new ArrayList<>();
        items = fragment.scanFolder(fragment.currentPath);
        final ArrayList loadedItems = items;
        final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                fragment.loadingBar.setVisibility(8);
                fragment.fileAdapter.replaceItems(loadedItems);
                if (fragment.fileAdapter.items.size() == 0)
                    fragment.emptyText.setVisibility(View.VISIBLE);
                else fragment.emptyText.setVisibility(View.GONE);
                // Requires the fragment to be added, because the toast needs getActivity and
                // getString.
                if (fragment.isAdded())
                    Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.refresh_complete), Toast.LENGTH_SHORT).show();
                AppCompatDialog refreshDialog = dialog;
                // The dialog may be null. In that case only the list and the flags change.
                if (refreshDialog != null)
                    refreshDialog.dismiss();
                fragment.isBusy = false;
            }
        };
        // The UI work is posted only while the fragment has a host activity.
        if (ListRefreshRunnable.this.fragment.getActivity() != null)
            ListRefreshRunnable.this.fragment.getActivity().runOnUiThread(runnable);
    }
}
