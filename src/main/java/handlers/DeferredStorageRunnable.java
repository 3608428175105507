package handlers;

/* Twin of handlers.OpenStorageWithPermissionThread for ApkActivity, the same step of the downloads screen's twin. */

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ApkActivity;

import java.util.ArrayList;

/**
 * Copy of the APK selection: gathers the selected paths (off the UI thread) into
 * RecycleBinState, then opens the chosen storage screen for result 1811.
 */
public final class DeferredStorageRunnable implements Runnable {
    public final ApkActivity activity;
    public final Intent intent;

    public DeferredStorageRunnable(ApkActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        ArrayList<FileItem2> shown = activity.adapter.filteredItems != null
                ? activity.adapter.filteredItems : activity.adapter.items;
        final ArrayList<String> paths = new ArrayList<>();
        for (FileItem2 item : shown) {
            if (item.isFileChecked) {
                paths.add(item.filePath);
            }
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
