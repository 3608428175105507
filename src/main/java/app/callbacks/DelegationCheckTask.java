package app.callbacks;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import app.handlers.ActivityDismissListener;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.ZipActivity;

import java.util.ArrayList;

/**
 * Copy of the archives selection: gathers the selected paths and their size (off the UI thread);
 * with room on the target storage (removable or internal) it puts them into RecycleBinState and
 * opens the chosen storage screen for result 1811, otherwise it shows the insufficient-storage
 * dialog (as StorageCheckTask does for the other screens). kind is the merged-lambda case number
 * the caller passes.
 */
public final class DelegationCheckTask implements Runnable {
    public final ZipActivity activity;
    public final boolean removable;
    public final Intent intent;
    public final int kind;

    public DelegationCheckTask(ZipActivity activity, boolean removable, Intent intent, int kind) {
        this.activity = activity;
        this.removable = removable;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ArrayList<FileItem2> shown = activity.adapter.filteredItems != null
                ? activity.adapter.filteredItems : activity.adapter.items;
        final ArrayList<String> paths = new ArrayList<>();
        double size = 0;
        for (FileItem2 item : shown) {
            if (item.isFileChecked) {
                paths.add(item.filePath);
                size += item.fileSize;
            }
        }
        long available = removable ? StorageUtils.getRemovableAvailableBytes(activity) : StorageUtils.getExternalAvailableBytes();
        if (available <= (long) size) {
            activity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.insufficient_storage_dialog, null);
                builder.setView(dialogView);
                Button okay = dialogView.findViewById(R.id.okay);
                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                okay.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(new ActivityDismissListener(activity, 3));
            });
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecycleBinState.secondFragment = activity;
                RecycleBinState.selectedPaths = paths;
                intent.putExtra("is_tile", activity.adapter.gridMode);
                intent.putExtra("isCopy", true);
                activity.startActivityForResult(intent, 1811);
            }
        });
    }
}
