package app.tasks2;

import android.content.Intent;

import app.actions.VideosFragment;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.util.ArrayList;

/**
 * UI step of the videos tab's copy: hands the selected paths to the storage screen that picks the
 * target folder; the result comes back to the fragment with request code 1823.
 */
public final class VideoCopyTargetTask implements Runnable {
    public final VideosFragment fragment;
    public final ArrayList<String> paths;
    public final Intent intent;

    public VideoCopyTargetTask(VideosFragment fragment, ArrayList<String> paths, Intent intent) {
        this.fragment = fragment;
        this.paths = paths;
        this.intent = intent;
    }

    @Override
    public final void run() {
        RecycleBinState.secondFragment = fragment.getActivity();
        RecycleBinState.selectedPaths = paths;
        intent.putExtra("is_tile", fragment.adapter.gridMode);
        intent.putExtra("isCopy", true);
        fragment.startActivityForResult(intent, 1823);
        VideosActivityNew.isLoading = false;
    }
}
