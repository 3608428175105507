package app.jobs;

import android.widget.Toast;

import androidx.fragment.app.Fragment;


import app.actions.StorageBrowserFragment;

import fileexplorer.files.filemanager.tool.R;


// Runs one of several callbacks, chosen by kind, on the target.
public final class CallbackRunnable implements Runnable {

    /** The toast branch is the only one; it needs a StorageBrowserFragment target. */
    public final int kind;
    public final Object target;

    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = target;
        switch (this.kind) {
            default:
                Fragment storageBrowserFragment = (StorageBrowserFragment) obj;
                // The toast uses the application context from getActivity(). If it returns null, the toast
                // is skipped.
                if (storageBrowserFragment.getActivity() != null) {
                    Toast.makeText(storageBrowserFragment.getActivity().getApplicationContext(), storageBrowserFragment.getString(R.string.some_items_are_not_copied), Toast.LENGTH_SHORT).show();
                }
        }
    }
}
