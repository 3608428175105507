package app.actions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.FileItem2;
import app.util.StringConcat;

import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves the selected documents to the recycle bin off the UI thread: copyItemToFolder per item
 * (walking from the end, so the positions still to visit stay valid; each posts a
 * BinProgressUpdate), then the page leaves selection mode and the progress dialog closes. Written
 * in the style of MultiDeleteTask, the videos page's twin.
 */
public final class DocumentBinMoveTask implements Runnable {
    public final DocumentFragment fragment;
    public final ArrayList<String> movedPaths;

    public DocumentBinMoveTask(DocumentFragment fragment, ArrayList<String> movedPaths) {
        this.fragment = fragment;
        this.movedPaths = movedPaths;
    }

    @Override
    public final void run() {
        DocumentFragment page = this.fragment;
        if (!page.adapter.selectionMode) return;
        DocumentActivity.isLoading = true;
        ArrayList<FileItem2> list = page.adapter.filteredItems != null ? page.adapter.filteredItems : page.adapter.items;
        int selectedCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isFileChecked) {
                selectedCount++;
                movedPaths.add(list.get(i).filePath);
            }
        }
        final int total = selectedCount;
        if (page.getActivity() != null) {
            page.getActivity().runOnUiThread(() -> {
                page.progressBar.setMax(total);
                page.progressBar.setProgress(page.processedCount);
                StringConcat.appendMaxAndShow(page.progressBar, new StringBuilder().append(page.processedCount).append("/"), page.progressCountText);
                StringConcat.setProgressText((int) ((float) page.processedCount / total * 100.0f), "%", page.progressPercentText);
            });
        }
        for (int index = list.size() - 1; index >= 0; index--) {
            FileItem2 item = list.get(index);
            if (item.isFileChecked) {
                page.copyItemToFolder(item, new File(item.filePath), index);
            }
        }
        if (page.getActivity() != null) {
            page.getActivity().runOnUiThread(() -> {
                DocumentActivity activity = (DocumentActivity) page.getActivity();
                if (page.adapter.flagUnused) page.showSearchBar(activity.toolbar, activity);
                else page.restoreDefaultToolbar(activity.toolbar, activity);
                page.emptyStateLayout.setVisibility(page.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                if (page.progressDialog != null) {
                    // Closed a second later, so the full bar is seen; the count restarts at zero.
                    final AlertDialog shownDialog = page.progressDialog;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        shownDialog.dismiss();
                        if (page.progressDialog != shownDialog) {
                            return;
                        }
                        page.progressDialog = null;
                        page.processedCount = 0;
                    }, 1000L);
                }
                DocumentActivity.isLoading = false;
            });
        } else {
            DocumentActivity.isLoading = false;
        }
    }
}
