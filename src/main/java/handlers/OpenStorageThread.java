/*
 * Starts a move of the checked downloads. run collects the paths of checked rows, then on the UI
 * thread publishes them and the activity through RecycleBinState's static fields. It then launches
 * the given intent with isCopy false and the current grid flag. The statics are set in the same UI
 * step just before the launch, and the result returns to DownloadActivity under request code 1820.
 */
package handlers;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DownloadActivity;

import java.util.ArrayList;

/**
 * Cut of the downloads selection: gathers the selected paths (off the UI thread) into
 * RecycleBinState, then opens the chosen storage screen for result 1820.
 */
public final class OpenStorageThread implements Runnable {
    public final DownloadActivity activity;
    public final Intent intent;

    public OpenStorageThread(DownloadActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // While a filtered list exists it is scanned instead of items, so only rows in the current
        // search results are considered.
        ArrayList<FileItem2> shown = activity.fileAdapter.filteredItems != null
                ? activity.fileAdapter.filteredItems : activity.fileAdapter.items;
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
                intent.putExtra("is_tile", activity.fileAdapter.gridMode);
                intent.putExtra("isCopy", false);
                activity.startActivityForResult(intent, 1820);
            }
        });
    }
}
