package app.handlers;

import android.content.Intent;

import app.models.FileItem;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;

/**
 * Copy of the recent list's selection: gathers the selected paths (off the UI thread) into
 * RecycleBinState, then opens the chosen storage screen as the destination picker for result
 * 1829. The copy twin of MultiTaskRunnable2 kind 1 / RecentMoveLauncher (move, 1830).
 */
public final class RecentCopyRunnable implements Runnable {
    public final RecentActivity activity;
    public final Intent intent;

    public RecentCopyRunnable(RecentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        final ArrayList<String> paths = new ArrayList<>();
        for (FileItem item : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
            if (item.viewType == 1 && item.isFileChecked) {
                paths.add(item.filePath);
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecycleBinState.secondFragment = activity;
                RecycleBinState.selectedPaths = paths;
                intent.putExtra("isCopy", true);
                activity.startActivityForResult(intent, 1829);
            }
        });
    }
}
