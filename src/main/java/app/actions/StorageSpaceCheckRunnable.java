/*
 * Checks that the checked items fit into free space before a copy. On the calling thread it sums
 * fileSize over the checked entries. On the UI thread it compares the total with free bytes on
 * removable or external storage. With room, it starts CopyIntentTask on a new thread; without
 * room, it shows the no-storage dialog. All of it runs only in selection mode.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.R;

public final class StorageSpaceCheckRunnable implements Runnable {
    public final StorageBrowserFragment fragment;
    /**
     * True reads free space from removable storage. False reads it from external storage.
     */
    public final boolean removable;
    public final Intent intent;
    /**
     * Not read here. It is passed unchanged to CopyIntentTask.
     */
    public final boolean flag;

    public StorageSpaceCheckRunnable(final StorageBrowserFragment storageBrowserFragment, boolean z, Intent intent, boolean z2) {
        this.fragment = storageBrowserFragment;
        this.removable = z;
        this.intent = intent;
        this.flag = z2;
    }

    @Override
    public final void run() {
        if (fragment.fileAdapter.selectionMode) {
            // Set before summing and cleared at the end of the UI runnable after either outcome.
            fragment.isBusy = true;
            double size = 0.0d;
            // filteredItems wins whenever it is non-null. Only checked entries in the list used
            // are summed, for example 700 plus 300 gives 1000.0.
            if (fragment.fileAdapter.filteredItems != null) {
                for (int i = 0; i < fragment.fileAdapter.filteredItems.size(); i++) {
                    if (fragment.fileAdapter.filteredItems.get(i).isFileChecked) {
                        size += (double) fragment.fileAdapter.filteredItems.get(i).fileSize;
                    }
                }
            } else {
                for (int i = 0; i < fragment.fileAdapter.items.size(); i++) {
                    if (fragment.fileAdapter.items.get(i).isFileChecked) {
                        size += (double) fragment.fileAdapter.items.get(i).fileSize;
                    }
                }
            }

            StorageBrowserFragment storageBrowserFragment = fragment;
            if (storageBrowserFragment.getActivity() != null) {
                double totalSize = size;
                storageBrowserFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        long freeSpace;
                        if (removable) {
                            // Falls back to hostActivity when the fragment is detached.
                            android.app.Activity context = fragment.getActivity() != null ? fragment.getActivity() : fragment.hostActivity;
                            freeSpace = StorageUtils.getRemovableAvailableBytes(context);
                        } else
                            freeSpace = StorageUtils.getExternalAvailableBytes();
                        // Strict comparison: free space equal to the total counts as too little. A
                        // total of 9999.7 truncates to 9999, so 10000 free bytes passes.
                        if (freeSpace > (long) totalSize) {
                            Runnable copyTask = new CopyIntentTask(fragment, intent, flag);
                            new Thread(copyTask).start();
                        } else {
                            Context context = fragment.getActivity() != null ? fragment.getActivity() : fragment.hostActivity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View dialogView = fragment.getLayoutInflater().inflate(R.layout.d_no_storage, null);
                            builder.setView(dialogView);
                            final Button button = dialogView.findViewById(R.id.d_storage_btn_ok);
                            final AlertDialog noStorageDialog = builder.create();
                            noStorageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            noStorageDialog.show();
                            // The OK button only dismisses the dialog.
                            button.setOnClickListener(new DismissDialogClickListenerC(noStorageDialog));
                            // Closing the dialog clears SdCardActivity.actionsLocked, not the fragment's
                            // isBusy.
                            noStorageDialog.setOnDismissListener(new SdCardInfoDialogDismissListener());
                        }
                        // Cleared once the copy thread is started or the dialog is shown, not when
                        // the copy ends or the dialog closes.
                        fragment.isBusy = false;
                    }
                });
            }
        }
    }
}
