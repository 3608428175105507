package app.handlers;

import android.content.Intent;

import java.util.ArrayList;

import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.ImageActivity;

/**
 * UI step of the image folder screen's move (kind 0) and copy (kind 1): hands the selected paths to
 * the destination picker through RecycleBinState and opens it for 1824 / 1823.
 */
public final class MultiFileActionTask implements Runnable {
    public final ImageActivity activity;
    public final ArrayList paths;
    public final Intent intent;
    public final int kind;

    public MultiFileActionTask(ImageActivity activity, ArrayList paths, Intent intent, int kind) {
        this.activity = activity;
        this.paths = paths;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RecycleBinState.secondFragment = activity;
        RecycleBinState.selectedPaths = paths;
        intent.putExtra("is_tile", activity.adapter.gridMode);
        intent.putExtra("isCopy", kind == 1);
        activity.startActivityForResult(intent, kind == 1 ? 1823 : 1824);
        activity.isActionLocked = false;
    }
}
