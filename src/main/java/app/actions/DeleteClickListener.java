/*
 * Starts a DeleteCheckTask on a new thread when the delete button is tapped, so the scan of the
 * adapter lists stays off the UI thread.
 */
package app.actions;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final FolderFragment fragment;

    public DeleteClickListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
       new Thread(new DeleteCheckTask(this)).start();
    }
}
