package app.actions;

import android.content.Intent;

import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;

/**
 * UI-thread step that opens the destination picker (StorageActivity or SdCardActivity) for the
 * documents' copy (request 1817) or move (1818): publishes the caller and the selected paths in
 * RecycleBinState, puts the extras the picker reads and releases the background lock. Written in
 * the style of LaunchCopyTask, the APK page's twin.
 */
public final class DocumentPickerLauncher implements Runnable {
    public final DocumentFragment fragment;
    public final ArrayList<String> paths;
    public final Intent intent;
    public final boolean copy;

    public DocumentPickerLauncher(DocumentFragment fragment, ArrayList<String> paths, Intent intent, boolean copy) {
        this.fragment = fragment;
        this.paths = paths;
        this.intent = intent;
        this.copy = copy;
    }

    @Override
    public final void run() {
        RecycleBinState.secondFragment = fragment.getActivity();
        RecycleBinState.selectedPaths = paths;
        intent.putExtra("is_tile", fragment.adapter.gridMode);
        intent.putExtra("isCopy", copy);
        fragment.startActivityForResult(intent, copy ? 1817 : 1818);
        DocumentActivity.isLoading = false;
    }
}
