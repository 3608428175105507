/*
 * Collects a FileProvider content URI for each checked file in the shown list, then on the UI
 * thread sends them to a chooser and clears the activity's busy flag. It must run after the
 * selection is made, because it reads the isFileChecked flags.
 */
package handlers;

/* Twin of handlers.ShareRunnable for ApkActivity, the same step of the downloads screen's twin. */

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ApkActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Share of the APK selection: the selected files go to the system share sheet as
 * FileProvider addresses (one file: ACTION_SEND, more: ACTION_SEND_MULTIPLE).
 */
public final class ApkShareRunnable implements Runnable {
    public final ApkActivity activity;

    public ApkShareRunnable(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With a filter active only the filtered list is scanned, so checked rows hidden by the
        // filter are not shared.
        ArrayList<FileItem2> shown = activity.adapter.filteredItems != null
                ? activity.adapter.filteredItems : activity.adapter.items;
        final ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem2 item : shown) {
            if (item.isFileChecked) {
                // The authority string must match the provider declared for the app, or
                // getUriForFile throws here, outside the try block.
                uris.add(FileProvider.getUriForFile(activity.getApplicationContext(),
                        "fileexplorer.files.filemanager.tool.myfileprovider", new File(item.filePath)));
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent;
                    // Exactly one URI goes as a single EXTRA_STREAM. Zero or several use
                    // ACTION_SEND_MULTIPLE with the whole list, so an empty selection still opens
                    // the chooser.
                    if (uris.size() == 1) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    intent.setType("*/*");
                    // Gives the receiving app temporary read access to the content URIs.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
                    // Reached only if the chooser started without throwing.
                    activity.prefs.setShowAppOpenAd(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared on both success and exception, so the screen never stays locked after a
                // share.
                activity.busy = false;
            }
        });
    }
}
