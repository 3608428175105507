/*
 * Totals the checked items on the calling thread, using the filtered list when one exists and
 * otherwise the full list. The free-space read and the decision then run on the UI thread. Nothing
 * happens outside selection mode, and isBusy is held from the start of the sum until the UI step
 * finishes.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.R;

/**
 * Sums the sizes of the selected items and compares them with the free space on the chosen
 * storage. It then starts CopyFilesRunnable or shows a not-enough-space dialog.
 */
public final class CheckSpaceTask implements Runnable {
    public final Intent intent;
    public final FileListFragment owner;

    /**
     * useExternal picks which storage's free space is read; keepOriginal is only passed on to
     * CopyFilesRunnable.
     */
    public final boolean useExternal, keepOriginal;

    public CheckSpaceTask(FileListFragment owner, boolean useExternal, Intent intent, boolean keepOriginal) {

        this.owner = owner;
        this.useExternal = useExternal;
        this.intent = intent;
        this.keepOriginal = keepOriginal;
    }

    @Override
    public final void run() {
        if (owner.adapter.selectionMode) {
            owner.isBusy = true;
            // Sizes are summed as a double and truncated to long only for the comparison.
            double accuSize = 0;
            // When filteredItems is non-null, only its checked flags count; items is read only
            // without a filter.
            if (owner.adapter.filteredItems != null) {
                for (int i = 0; i < owner.adapter.filteredItems.size(); i++) {
                    FileItem2 item = owner.adapter.filteredItems.get(i);
                    if (item.isFileChecked) {
                        accuSize = accuSize + item.fileSize;
                    }
                }
            } else {
                for (int i = 0; i < owner.adapter.items.size(); i++) {
                    FileItem2 item = owner.adapter.items.get(i);
                    if (item.isFileChecked) {
                        accuSize = accuSize + item.fileSize;
                    }
                }
            }
            // When the fragment has no activity, the UI step never runs and isBusy stays true.
            if (owner.getActivity() != null) {
                double finalAccuSize = accuSize;
                owner.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Removable storage is read with the activity as context, falling back to
                        // hostContext once the fragment is detached; otherwise the primary
                        // external storage figure is used.
                        long est_freeSpace = useExternal ? StorageUtils.getRemovableAvailableBytes(owner.getActivity() != null ? owner.getActivity() : owner.hostContext) : StorageUtils.getExternalAvailableBytes();
                        // The test is strictly greater: 100 free bytes against 100 selected bytes
                        // shows the dialog, not the copy.
                        if (est_freeSpace > (long) finalAccuSize) {
                            // The copy gets its own thread so the UI thread is not held while
                            // files are written.
                            new Thread(new CopyFilesRunnable(owner, intent, keepOriginal)).start();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity() != null ? owner.getActivity() : owner.hostContext);
                            View dialogView = owner.getLayoutInflater().inflate(R.layout.storage_dialog_layout, null);
                            builder.setView(dialogView);
                            Button dismissButton = dialogView.findViewById(R.id.dismissButton);
                            AlertDialog dialog = builder.create();
                            // A transparent window background leaves the inflated layout to draw
                            // its own background.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.show();
                            // The button and the dismiss listener are attached after show(); the
                            // button closes the dialog through StorageDialogCloseClickListener.
                            dismissButton.setOnClickListener(new StorageDialogCloseClickListener(dialog));
                            dialog.setOnDismissListener(new StorageInfoDialogDismissListener());
                        }
                        // isBusy is released here on both paths (the copy step takes it again).
                        owner.isBusy = false;
                    }
                });
            }
        }
    }
}
