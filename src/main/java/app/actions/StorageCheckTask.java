/*
 * Runs after a copy request to compare free bytes with the size to be copied and choose between a
 * background copy and a warning. Both branches read the same fields, query removable storage when
 * external is true and the primary external storage otherwise, then clear a static busy flag on
 * their activity class. The kind value set at construction selects the branch.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.storage.StorageUtils;
import app.tasks2.DispatchRunnable;
import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Checks free space before a copy. It either starts the copy on a new thread or shows an
 * insufficient-storage dialog while the fragment is still attached. kind 0 casts the fragment to
 * FileBrowserFragment, and any other value casts it to VideosFragment, so the fragment's type must
 * match kind.
 */
public final class StorageCheckTask implements Runnable {

    public final Fragment
            fragment;
    public final Intent
            intent;
    public final boolean
            external;
    public final int kind;
    /**
     * Byte count the copy needs; it is truncated to long before the comparison.
     */
    public final double
            requiredSize;

    public StorageCheckTask(Fragment fragment, boolean external, double requiredSize, Intent intent, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.external = external;
        this.requiredSize = requiredSize;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                boolean external = this.external;
                FileBrowserFragment fragment = (FileBrowserFragment) this.fragment;
                double requiredSize = this.requiredSize;
                Intent intent = this.intent;

                long availableSpace;
                if (external) {
                    // When the fragment is detached, null is passed in place of a context.
                    availableSpace = fragment.getActivity() != null ? StorageUtils.getRemovableAvailableBytes(fragment.getActivity()) : StorageUtils.getRemovableAvailableBytes(null);
                } else {
                    availableSpace = StorageUtils.getExternalAvailableBytes();
                }

                // The test is strict and truncates: for requiredSize 1048576.7 the limit is
                // 1048576, so exactly 1048576 free bytes still shows the dialog.
                if (availableSpace > (long) requiredSize) {
                    // The copy runs on its own thread via LaunchCopyTask; this method does not
                    // wait for it.
                    new Thread(new LaunchCopyTask(fragment, intent)).start();
                } else if (fragment.getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity() != null ? fragment.getActivity() : null);

                    View dialogView = fragment.getLayoutInflater().inflate(R.layout.insufficient_storage_dialog, null);

                    builder.setView(dialogView);

                    Button okay = dialogView.findViewById(R.id.okay);

                    final AlertDialog dialog = builder.create();
                    // A transparent window background leaves only the inflated layout visible.
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();

                    okay.setOnClickListener(new app.actions.InfoDialogOkClickListener(dialog));
                    // Dismissing the dialog, by the button or any other way, clears
                    // ApkActivityNew.actionInProgress.
                    dialog.setOnDismissListener(new app.actions.ApkNoSpaceDismissListener());
                }
                // Cleared on every path through this branch, including right after the copy thread
                // starts, so it does not wait for the copy to end.
                ApkActivityNew.taskRunning = false;
                return;

            // Same steps for VideosFragment, reusing the locals declared in case 0.
            default:
                external = this.external;
                VideosFragment videoListFragment = (VideosFragment) this.fragment;
                requiredSize = this.requiredSize;
                intent = this.intent;

                long storageSpace;
                if (external) {
                    // A detached fragment falls back to its own activity field for the
                    // removable-storage query.
                    storageSpace = videoListFragment.getActivity() != null ? StorageUtils.getRemovableAvailableBytes(videoListFragment.getActivity()) : StorageUtils.getRemovableAvailableBytes(videoListFragment.activity);
                } else {
                    storageSpace = StorageUtils.getExternalAvailableBytes();
                }

                // Same strict, truncating comparison as in case 0.
                if (storageSpace > (long) requiredSize) {
                    // Starts DispatchRunnable with 5 and the intent on a new thread, without
                    // waiting for it.
                    new Thread(new DispatchRunnable(videoListFragment, 5, intent)).start();
                } else if (videoListFragment.getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(videoListFragment.getActivity() != null ? videoListFragment.getActivity() : videoListFragment.activity);

                    View dialogView = videoListFragment.getLayoutInflater().inflate(R.layout.insufficient_storage_dialog, null);

                    builder.setView(dialogView);

                    Button okay = dialogView.findViewById(R.id.okay);

                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.show();

                    okay.setOnClickListener(new DismissClickListener(dialog));
                    dialog.setOnDismissListener(new VideosDismissListener());
                }
                // Like taskRunning above, cleared whether the copy started, the dialog opened or
                // the fragment was detached.
                VideosActivityNew.isLoading = false;
                return;
        }

    }
}
