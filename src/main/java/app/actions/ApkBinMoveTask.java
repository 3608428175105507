package app.actions;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves the selected APK files to the recycle bin off the UI thread: the progress maximum first
 * (UpdateDeleteProgressRunnable), then moveToPrivateFolder per item from the end (each posts a
 * BinProgressUpdate), then FinishDeleteRunnable leaves selection mode and closes the dialog. The
 * same steps as DeleteSelectedTask, with the move in place of the delete.
 */
public final class ApkBinMoveTask implements Runnable {
    public final FileBrowserFragment browser;

    public ApkBinMoveTask(FileBrowserFragment browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        if (!browser.adapter.selectionMode) return;
        ApkActivityNew.taskRunning = true;
        ArrayList<FileItem2> list = browser.adapter.filteredItems != null ? browser.adapter.filteredItems : browser.adapter.items;
        int selected = 0;
        for (FileItem2 item : list) if (item.isFileChecked) selected++;
        DeleteSelectedTask finish = new DeleteSelectedTask(browser);
        if (browser.getActivity() != null) {
            browser.getActivity().runOnUiThread(new UpdateDeleteProgressRunnable(finish, selected));
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            FileItem2 item = list.get(i);
            if (item.isFileChecked) {
                browser.moveToPrivateFolder(item, new File(item.filePath), i);
            }
        }
        if (browser.getActivity() != null) {
            browser.getActivity().runOnUiThread(new FinishDeleteRunnable(finish));
        } else {
            ApkActivityNew.taskRunning = false;
        }
    }
}
