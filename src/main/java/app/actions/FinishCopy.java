/*
 * Runs on the UI thread once the worker's rescan is ready, so this step only applies results. The
 * progress dialog stays open a little longer and is closed by DismissCopyDialog.
 */
package app.actions;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;

/**
 * UI-thread step after SdCardClipboardMoveTask. It swaps in the rescanned list, shows or hides the empty text,
 * clears the selection bar, shows a toast and releases isBusy.
 */
public final class FinishCopy implements Runnable {
    public final SdCardClipboardMoveTask task;
    public final ArrayList<FileItem2> list;

    public FinishCopy(SdCardClipboardMoveTask task,ArrayList<FileItem2> list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public final void run() {
        task.owner.fileAdapter.replaceItems(list);
        // Emptiness is read from the adapter after replaceItems, so it reflects the new list.
        if (task.owner.fileAdapter.items.size() == 0) {
            task.owner.emptyText.setVisibility(View.VISIBLE);
        } else {
            task.owner.emptyText.setVisibility(View.GONE);
        }
        if (task.owner.progressDialog != null) {
            // A no-argument Handler binds to this thread's looper. The one-second delay keeps the
            // final progress on screen before DismissCopyDialog closes it.
            new Handler().postDelayed(new DismissCopyDialog(this), 1000);
        }
        ((SdCardActivity)task.owner.getActivity()).pasteButton = null;
        ((SdCardActivity)task.owner.getActivity()).updateToolbar();
        // The fragment must still be attached: getActivity() is used without a null check here and
        // in the SdCardActivity casts above.
        Toast.makeText(task.owner.getActivity().getApplicationContext(), task.owner.getString(R.string.done), Toast.LENGTH_SHORT).show();
        // isBusy is released last, after the list, toolbar and toast are done.
        task.owner.isBusy = false;
    }
}
