/*
 * Checks that the checked items fit into free space before copying. On the calling thread it sums
 * fileSize over the checked entries. On the UI thread it compares that total with free bytes on
 * removable or external storage. With room, it starts ImagesCopyTask with the intent on a new
 * thread; without room, it shows the no-storage dialog. Nothing happens unless the adapter is in
 * selection mode.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.R;

public final class SizeCheckRunnable implements Runnable {
    public final FolderFragment fragment;
    /**
     * True measures free space on removable storage. False measures it on external storage.
     */
    public final boolean flag;
    public final Intent intent;

    public SizeCheckRunnable(final FolderFragment imagesFragment, boolean z, Intent intent) {
        this.fragment = imagesFragment;
        this.flag = z;
        this.intent = intent;
    }

    @Override
    public final void run() {
        if (fragment.adapter.selectionMode) {
            // The busy flag is set before summing and cleared on the UI thread in both outcomes.
            // With no host, it is cleared at once.
            ImagesActivityNew.actionInProgress = true;
            // Summed as a double: checked sizes 1500 and 2500 give 4000.0.
            double size = 0.0d;
            // filteredItems takes priority whenever it is non-null, so only checked entries in
            // that list count toward the total.
            if (fragment.adapter.filteredItems != null) {
                for (int i = 0; i < fragment.adapter.filteredItems.size(); i++) {
                    if (fragment.adapter.filteredItems.get(i).isFileChecked) {
                        size += (double) fragment.adapter.filteredItems.get(i).fileSize;
                    }
                }
            } else {
                // With no filter list, every checked entry in items counts.
                for (int i = 0; i < fragment.adapter.items.size(); i++) {
                    if (fragment.adapter.items.get(i).isFileChecked) {
                        size += (double) fragment.adapter.items.get(i).fileSize;
                    }
                }
            }
            if (fragment.getActivity() != null) {
                // Copied into an effectively final local so the anonymous runnable can capture it.
                double totalSize = size;
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        long freeSpace;
                        Context context;
                        View dialogView;
                        if (flag) {
                            // Falls back to the fragment's stored activity when it is detached.
                            if (fragment.getActivity() != null) {
                                context = fragment.getActivity();
                            } else {
                                context = fragment.activity;
                            }
                            freeSpace = StorageUtils.getRemovableAvailableBytes((android.app.Activity) context);
                        }
                        else
                            freeSpace = StorageUtils.getExternalAvailableBytes();

                        // Strictly greater: 4000 free bytes against a 4000.0 total refuses the
                        // copy. The cast drops any fraction, so 3999.9 becomes 3999.
                        if (freeSpace > (long) totalSize) {
                            new Thread(new ImagesCopyTask(fragment, intent)).start();
                        } else {
                            if (fragment.getActivity() != null)
                                context = fragment.getActivity();
                            else
                                context = fragment.activity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // Inflated with a null parent. The layout supplies the OK button wired
                            // below.
                            dialogView = fragment.getLayoutInflater().inflate(R.layout.d_no_storage, null);
                            builder.setView(dialogView);
                            final Button button = dialogView.findViewById(R.id.d_storage_btn_ok);
                            final AlertDialog noStorageDialog = builder.create();
                            // Clears the window's default background, so only the inflated layout
                            // is drawn.
                            noStorageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            noStorageDialog.show();
                            // The OK button closes the dialog, and every dismissal runs
                            // ImagesResetListener.
                            button.setOnClickListener(new ImagesNoStorageOkClickListener(noStorageDialog));
                            noStorageDialog.setOnDismissListener(new ImagesResetListener());
                        }
                        // Cleared as soon as the copy thread starts or the dialog shows, not when
                        // the copy finishes or the dialog closes.
                        ImagesActivityNew.actionInProgress = false;
                    }
                });
            } else {
                // With no host, nothing is posted, so the flag is cleared here instead.
                ImagesActivityNew.actionInProgress = false;
            }
        }
    }
}
