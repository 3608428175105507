/*
 * Shares the checked image entries of a FolderFragment through a multiple-send intent. It reads
 * filteredItems when non-null, and otherwise items. Each checked file that exists on disk is
 * turned into a content URI through FileProvider. The intent is then built on the UI thread and
 * passed to ShareIntentHelper. Both ImagesActivityNew flags are set at the start.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.FileItem2;
import app.share.ShareIntentHelper;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.util.ArrayList;

public final class ShareImagesTask implements Runnable {

    public final FolderFragment owner;

    public ShareImagesTask(FolderFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        final FolderFragment fragment = this.owner;
        ImagesActivityNew.taskRunning = true;
        ImagesActivityNew.actionInProgress = true;
        ArrayList<Uri> files = new ArrayList<>();

        try {
            ArrayList<FileItem2> items = fragment.adapter.filteredItems != null ? fragment.adapter.filteredItems : fragment.adapter.items;
            for (FileItem2 item : items) {
                if (item.isFileChecked) {
                    // A single checked entry of type 10 stops the whole share. A toast is posted,
                    // both flags are cleared, and nothing is sent, even for entries collected
                    // before it.
                    if (item.fileType == 10) {
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    Toast.makeText((fragment.getActivity() != null ? fragment.getActivity() : fragment.activity).getApplicationContext(), fragment.getString(R.string.select_valid_files), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        ImagesActivityNew.taskRunning = false;
                        ImagesActivityNew.actionInProgress = false;
                        return;
                    }
                    File file = new File(item.filePath);
                    // Checked files that no longer exist are skipped without notice. If an
                    // exception stops the loop, the URIs gathered so far are still shared.
                    if (file.exists()) {
                        files.add(FileProvider.getUriForFile((fragment.getActivity() != null ? fragment.getActivity() : fragment.activity).getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", file));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                        intent.setType("*/*");
                        // The flag value 1 is set as is, and the URI list goes in as the stream
                        // extra.
                        intent.addFlags(1);
                        intent.putExtra("android.intent.extra.STREAM", files);
                        intent.putExtra("android.intent.extra.SUBJECT", fragment.getString(R.string.media_files));
                        ShareIntentHelper.start(fragment.requireActivity(), intent);
                        // On success only taskRunning is cleared, and actionInProgress stays true.
                        // A failure clears both flags.
                        ImagesActivityNew.taskRunning = false;
                    } catch (Exception e) {
                        ImagesActivityNew.taskRunning = false;
                        ImagesActivityNew.actionInProgress = false;
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
