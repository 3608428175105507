package app.actions;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.StorageActivity;

import java.util.ArrayList;

/**
 * Finishes a move on the UI thread. It installs the listing, toggles the empty view, clears the
 * selection bar, refreshes storage and drops the busy flag.
 */
public final class MoveRefreshRunnable implements Runnable {
    public final MoveTask task;
    public final ArrayList items;
    public MoveRefreshRunnable(MoveTask task, ArrayList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public final void run() {
        // Update adapter with loaded items
        task.fragment.adapter.replaceItems(items);
        if (task.fragment.adapter.items.size() == 0)
            task.fragment.emptyView.setVisibility(View.VISIBLE);
        else
            task.fragment.emptyView.setVisibility(View.GONE);

        // Dismiss the progress dialog
        if (task.fragment.progressDialog != null) {
            // The Handler is bound to the UI thread, so the dismiss runs there 1000 ms later.
            Handler handler = new Handler();
            Runnable dismissDialogRunnable = new MoveDismissRunnable(this);
            handler.postDelayed(dismissDialogRunnable, 1000L);
        }

        ((StorageActivity)task.fragment.getActivity()).selectionBar = null;
        ((StorageActivity)task.fragment.getActivity()).refreshStorage();
        Context ctx = task.fragment.getActivity().getApplicationContext();
        Toast.makeText(ctx, task.fragment.getString(2131951909), Toast.LENGTH_SHORT).show();
        this.task.fragment.isBusy = false;
    }
}
