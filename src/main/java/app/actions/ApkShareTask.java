package app.actions;

import android.net.Uri;

import androidx.core.content.FileProvider;

import app.handlers.MultiTaskRunnable2;
import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.io.File;
import java.util.ArrayList;

/**
 * Collects content URIs of the selected APK files off the UI thread, then hands them to
 * MultiTaskRunnable2's share step on the UI thread (its last branch), which opens the chooser and
 * releases the locks.
 */
public final class ApkShareTask implements Runnable {
    public final FileBrowserFragment fragment;

    public ApkShareTask(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ApkActivityNew.taskRunning = true;
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (FileItem2 item : fragment.adapter.filteredItems != null ? fragment.adapter.filteredItems : fragment.adapter.items) {
                File file = new File(item.filePath);
                if (item.isFileChecked && file.exists()) {
                    uris.add(FileProvider.getUriForFile(fragment.requireActivity(), "fileexplorer.files.filemanager.tool.myfileprovider", file));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new MultiTaskRunnable2(fragment, 5, uris));
        }
        ApkActivityNew.taskRunning = false;
    }
}
