package app.tasks;

import android.content.Intent;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ZipActivity;

import java.util.ArrayList;

/**
 * Cut of the archives selection: gathers the selected paths (off the UI thread) into
 * RecycleBinState, then opens the chosen storage screen for result 1812.
 */
public final class MenuTask implements Runnable {
    public final ZipActivity activity;
    public final Intent intent;

    /** kind is the merged-lambda case number the caller passes. */
    public final int kind;

    public MenuTask(ZipActivity activity, int kind, Intent intent) {
        this.activity = activity;
        this.kind = kind;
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
                intent.putExtra("isCopy", false);
                activity.startActivityForResult(intent, 1812);
            }
        });
    }
}
