/*
 * Gathers the checked entries of a StorageBrowserFragment on a worker thread and shares them with
 * a multi-file send intent. Each existing checked file becomes a content URI from FileProvider; if
 * any checked entry has fileType 10, a toast is shown instead of sharing. isBusy and
 * SdCardActivity.actionsLocked are raised before the scan; the UI-thread step lowers isBusy in
 * each outcome and actionsLocked after the toast or a failed start.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.model.FileItem2;
import app.share.ShareIntentHelper;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.io.File;
import java.util.ArrayList;

public final class ShareFilesTask implements Runnable {

    public final StorageBrowserFragment
            fragment;

    public ShareFilesTask(StorageBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StorageBrowserFragment fragment = this.fragment;

        fragment.isBusy = true;
        SdCardActivity.actionsLocked = true;

        ArrayList<Uri> uriList = new ArrayList<>();
        boolean containApk = false;

        try {
            // When filteredItems is set, only its entries are considered, so checked entries
            // outside it are ignored.
            for (FileItem2 item : fragment.fileAdapter.filteredItems == null ? fragment.fileAdapter.items : fragment.fileAdapter.filteredItems) {
                if (item.isFileChecked) {

                    // type 10 marks folders, which are not shared
                    if (item.fileType == 10) {
                        // The loop keeps going after this, but the collected URIs are then never
                        // used.
                        containApk = true;
                    }

                    File file = new File(item.filePath);

                    // Files that don't exist are left out. getUriForFile throws for a file outside
                    // the provider's configured paths, and the outer catch then ends the whole
                    // loop with the URIs gathered so far.
                    if (file.exists()) {
                        Uri shareableUri = FileProvider.getUriForFile(
                                fragment.getActivity() != null ? fragment.getActivity() : fragment.hostActivity,
                                "fileexplorer.files.filemanager.tool.myfileprovider",
                                file
                        );
                        uriList.add(shareableUri);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // When the fragment is detached, nothing is posted, so neither flag is lowered here.
        if (fragment.getActivity() != null) {
            final boolean apk = containApk;
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (apk) {
                        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.apk_files_message), Toast.LENGTH_SHORT).show();
                        fragment.isBusy = false;
                        SdCardActivity.actionsLocked = false;
                    } else {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("*/*");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriList);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.i_am_sharing_files_with_you));
                            ShareIntentHelper.start(fragment.requireActivity(), shareIntent);
                            fragment.isBusy = false;
                        } catch (Exception e) {
                            fragment.isBusy = false;
                            SdCardActivity.actionsLocked = false;
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
