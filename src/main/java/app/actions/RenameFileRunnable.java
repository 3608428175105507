/*
 * Finishes a rename in a StorageBrowserFragment's list. When mediaScan is true it broadcasts a
 * media-scan request for file, shows one message, and writes the new name (input text plus
 * extension) and path into the item at position. When mediaScan is false it only shows the other
 * message. Either way it dismisses the dialog, resets the toolbar through SdCardActivity and
 * refreshes the adapter.
 */
package app.actions;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.io.File;
import java.util.ArrayList;

    public final class RenameFileRunnable implements Runnable {
        public final StorageBrowserFragment fragment;
        public final boolean mediaScan;
        public final File file;
        public final int position;
        public final EditText nameInput;
        public final String extension;
        public final String path;
        public final AlertDialog dialog;

        public RenameFileRunnable(StorageBrowserFragment fragment, boolean mediaScan, File file, int position, EditText nameInput, String extension, String path, AlertDialog dialog) {
            this.fragment = fragment;
            this.mediaScan = mediaScan;
            this.file = file;
            this.position = position;
            this.nameInput = nameInput;
            this.extension = extension;
            this.path = path;
            this.dialog = dialog;
        }

        @Override
        public final void run() {
            boolean mediaScan = this.mediaScan;
            StorageBrowserFragment fragment = this.fragment;
            Context applicationContext;
            int messageId;
            if (mediaScan) {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                fragment.getActivity().sendBroadcast(intent);
                applicationContext = fragment.getActivity().getApplicationContext();
                messageId = 2131952283;
            } else {
                applicationContext = fragment.getActivity().getApplicationContext();
                messageId = 2131952213;
            }
            // Toast length 0 is Toast.LENGTH_SHORT; the message id depends only on mediaScan.
            Toast.makeText(applicationContext, fragment.getString(messageId), 0).show();
            ArrayList items = fragment.fileAdapter.items;
            int position = this.position;
            if (mediaScan) {
                ((app.model.FileItem2) items.get(position)).fileName = nameInput.getText().toString() + extension;
                fragment.fileAdapter.items.get(position).filePath = path;
            }
            this.dialog.dismiss();
            // flagUnused chooses showSearchToolbar over restoreNormalToolbar; both need the host
            // activity to be an SdCardActivity, since it is cast directly.
            if (fragment.fileAdapter.flagUnused) {
                fragment.showSearchToolbar(((SdCardActivity) fragment.getActivity()).toolbar, (SdCardActivity) fragment.getActivity());
            } else {
                fragment.restoreNormalToolbar(((SdCardActivity) fragment.getActivity()).toolbar, (SdCardActivity) fragment.getActivity());
            }
            // The notify comes last so the list rebinds with the updated item after the dialog and
            // toolbar changes.
            fragment.fileAdapter.notifyDataSetChanged();
        }
    }
