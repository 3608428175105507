package app.handlers;

import android.content.Intent;

import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;

/**
 * UI-thread step after MultiTaskRunnable2 (kind 1) gathered the recent list's selection: opens the
 * destination picker for a move (request 1830, "isCopy" false) with the caller and the paths in
 * RecycleBinState, then releases the screen's background flag. Written in the style of the other
 * screens' picker launchers (ExtrasIntentTask, LaunchCopyTask).
 */
public final class RecentMoveLauncher implements Runnable {
    public final RecentActivity activity;
    public final ArrayList<String> paths;
    public final Intent intent;

    public RecentMoveLauncher(RecentActivity activity, ArrayList<String> paths, Intent intent) {
        this.activity = activity;
        this.paths = paths;
        this.intent = intent;
    }

    @Override
    public final void run() {
        RecycleBinState.secondFragment = activity;
        RecycleBinState.selectedPaths = paths;
        intent.putExtra("isCopy", false);
        activity.startActivityForResult(intent, 1830);
        activity.isLoading = false;
    }
}
