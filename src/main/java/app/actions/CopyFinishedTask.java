/*
 * Runs on the UI thread once SdCardMoveFilesTask has transferred and rescanned, turning the
 * finished operation into screen state and an activity result.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;

/**
 * UI-thread finish for SdCardMoveFilesTask. It shows the rescanned list and clears the host's clipboard.
 * It returns "isPasted" to the caller and clears isBusy. The host activity must be a
 * SdCardActivity.
 */
public final class CopyFinishedTask implements Runnable {
    public final SdCardMoveFilesTask task;
    public final ArrayList list;

    public CopyFinishedTask(SdCardMoveFilesTask task, ArrayList list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public final void run() {
        task.fragment.fileAdapter.replaceItems(list);

        // The empty label follows the adapter's list after replacement, so an empty rescan shows
        // it.
        if (task.fragment.fileAdapter.items.size() == 0) {
            task.fragment.emptyText.setVisibility(View.VISIBLE);
        } else {
            task.fragment.emptyText.setVisibility(View.GONE);
        }

        // CopyDismissTask closes the dialog one second later; the null check matters because that
        // task calls dismiss on progressDialog. new Handler() binds to the calling thread's
        // looper, which is the UI thread here.
        if (task.fragment.progressDialog != null) {
            new Handler().postDelayed(new app.actions.CopyDismissTask(this), 1000L);
        }

        ((SdCardActivity) task.fragment.getActivity()).pasteButton = null;
        ((SdCardActivity) task.fragment.getActivity()).updateToolbar();

        // The activity's own launch intent is reused as the result data, so any extras it came
        // with go back too.
        Intent intent = task.fragment.getActivity().getIntent();
        intent.putExtra("isPasted", true);
        task.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        Toast.makeText(task.fragment.getActivity().getApplicationContext(), task.fragment.getString(R.string.task_completed), Toast.LENGTH_SHORT).show();

        task.fragment.isBusy = false;
    }
}
