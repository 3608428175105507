/*
 * Runs on a worker thread: it walks the shown list (filteredItems while a filter is active, items
 * otherwise) and turns each checked file that still exists into a content URI. It then posts an
 * ACTION_SEND_MULTIPLE intent to the UI thread, and ShareIntentHelper starts it.
 * DocumentActivity.isLoading and actionsLocked are shared with the page's other handlers. Both are
 * cleared at the end of either path, whether the share started or the fragment lost its activity,
 * so the page takes taps again.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.model.FileItem2;
import app.share.ShareIntentHelper;

import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the selected documents: content URIs for the selected files that exist, then a share
 * chooser on the UI thread. Written in the style of ShareFilesTask, the SD-card screen's twin.
 */
public final class DocumentShareTask implements Runnable {
    public final DocumentFragment fragment;

    public DocumentShareTask(DocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Set before the scan, so taps on the selection bar, which checks isLoading first, are
        // ignored while URIs are built.
        DocumentActivity.isLoading = true;
        ArrayList<Uri> uriList = new ArrayList<>();
        // Any exception ends the scan early, and the URIs collected before it are still shared.
        try {
            for (FileItem2 item : fragment.adapter.filteredItems == null ? fragment.adapter.items : fragment.adapter.filteredItems) {
                if (item.isFileChecked) {
                    File file = new File(item.filePath);
                    if (file.exists()) {
                        uriList.add(FileProvider.getUriForFile(fragment.getActivity() != null ? fragment.getActivity() : fragment.activity,
                                "fileexplorer.files.filemanager.tool.myfileprovider", file));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without an activity no chooser can be shown, so both flags are released here instead of
        // in the UI step.
        if (fragment.getActivity() == null) {
            DocumentActivity.isLoading = false;
            DocumentActivity.actionsLocked = false;
            return;
        }
        fragment.getActivity().runOnUiThread(() -> {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("*/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriList);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(2131951929));
                ShareIntentHelper.start(fragment.requireActivity(), shareIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after the start attempt even if it threw, so a failed share does not leave
            // the page locked.
            DocumentActivity.isLoading = false;
            DocumentActivity.actionsLocked = false;
        });
    }
}
