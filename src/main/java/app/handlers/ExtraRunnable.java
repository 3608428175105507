package app.handlers;

import android.content.Intent;

import app.actions.VideoSelectionRunnable;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.util.ArrayList;

/**
 * UI step that hands selected paths to the storage screen picking the target folder. Kind 3: the
 * videos tab's move (result 1824 to the fragment), twin of tasks2.VideoCopyTargetTask (copy).
 */
public final class ExtraRunnable implements Runnable {
    public final Object owner;
    public final ArrayList<String> paths;
    public final Intent intent;
    public final int kind;

    public ExtraRunnable(Object owner, ArrayList<String> paths, Intent intent, int kind) {
        this.owner = owner;
        this.paths = paths;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                VideoSelectionRunnable task = (VideoSelectionRunnable) owner;
                RecycleBinState.secondFragment = task.fragment.getActivity();
                RecycleBinState.selectedPaths = paths;
                intent.putExtra("is_tile", task.fragment.adapter.gridMode);
                intent.putExtra("isCopy", false);
                task.fragment.startActivityForResult(intent, 1824);
                VideosActivityNew.isLoading = false;
                return;
            }
            default:
                return;
        }
    }
}
