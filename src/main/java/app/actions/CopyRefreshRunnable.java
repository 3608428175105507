/*
 * CopyTask posts this runnable to the UI thread once its copy loop and folder rescan finish,
 * passing along the freshly scanned listing. It applies that listing, and it leaves the dialog
 * teardown to CopyDismissRunnable.
 */
package app.actions;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.StorageActivity;

import java.util.ArrayList;

/**
 * Runs on the UI thread after a copy. It swaps in the new listing, toggles the empty view,
 * refreshes storage and clears the busy flag.
 */
public final class CopyRefreshRunnable implements Runnable {
    public final CopyTask task;
    public final ArrayList items;
    public CopyRefreshRunnable(CopyTask task, ArrayList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public final void run() {
        CopyTask t = task;
        t.fragment.adapter.replaceItems(items);
        // The adapter's list is checked after replaceItems, so an empty scan result shows the
        // empty view and any other result hides it.
        if (t.fragment.adapter.items.size() == 0)
            t.fragment.emptyView.setVisibility(View.VISIBLE);
        else
            t.fragment.emptyView.setVisibility(View.GONE);

        // The dialog stays up for 1000 ms before CopyDismissRunnable closes it and resets
        // processedCount. When there is no dialog, this step is skipped.
        if (t.fragment.progressDialog != null) {
            Handler handler = new Handler();
            Runnable dismiss = new CopyDismissRunnable(this);
            handler.postDelayed(dismiss, 1000L);
        }

        ((StorageActivity)t.fragment.getActivity()).selectionBar = null;
        ((StorageActivity)t.fragment.getActivity()).refreshStorage();
        Context ctx = t.fragment.getActivity().getApplicationContext();
        Toast.makeText(ctx, t.fragment.getString(2131951909), Toast.LENGTH_SHORT).show();
        // This is the last step, so isBusy is cleared only after the listing, the storage refresh
        // and the toast are done.
        t.fragment.isBusy = false;
    }
}
