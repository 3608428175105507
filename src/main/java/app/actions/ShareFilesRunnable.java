/*
 * Builds content URIs for the checked videos and posts them to the UI thread for sharing through
 * ShareRunnable. Both VideosActivityNew flags are set on entry; this class clears them only when
 * it aborts on a type-10 item.
 */
package app.actions;

import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.handlers.ShareRunnable;
import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.ArrayList;

public final class ShareFilesRunnable implements Runnable {

    public final VideosFragment fragment;

    public ShareFilesRunnable(VideosFragment videosFragment) {
        this.fragment = videosFragment;
    }

    @Override
    public final void run() {
        VideosActivityNew.isLoading = true;
        VideosActivityNew.isMenuBusy = true;
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            // The filtered list is used while a filter is active, otherwise the full list.
            ArrayList<FileItem2> fileItems = fragment.adapter.filteredItems == null ? fragment.adapter.items : fragment.adapter.filteredItems;
            for (FileItem2 fileItem : fileItems) {
                if (fileItem.isFileChecked) {
                    // One checked item of type 10 aborts the whole share: URIs already collected
                    // are dropped, the error toast is posted and nothing reaches ShareRunnable.
                    // Example: checked A then B of type 10 shares nothing.
                    if (fileItem.fileType == 10) {
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public final void run() {
                                    Toast.makeText((fragment.getActivity() != null ? fragment.getActivity() : fragment.activity).getApplicationContext(), fragment.getString(R.string.error_recycle_bin), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        VideosActivityNew.isLoading = false;
                        VideosActivityNew.isMenuBusy = false;
                        return;
                    }
                    File file = new File(fileItem.filePath);
                    // Checked items whose file no longer exists are skipped without notice.
                    if (file.exists()) {
                        // getUriForFile throws IllegalArgumentException for a file outside the
                        // provider's configured roots; the catch below then ends the loop, and the
                        // URIs collected so far are still shared.
                        uris.add(FileProvider.getUriForFile(fragment.getActivity() != null ? fragment.getActivity().getApplicationContext() : fragment.activity.getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", file));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ShareRunnable(this, 4, uris));
        }
    }
}
