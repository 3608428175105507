package operations;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.settings.AppPreferences;
import app.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * File operations on removable storage below API 30, where plain java.io writes are refused: the
 * file is reached through the document tree that the user granted (its URI is kept under
 * PREFERENCE_URI).
 */
public final class FileOperation {

    /**
     * The document for file, walked down from the granted tree; missing folders on the way are
     * created, and a missing last segment is created as a folder or a file by isDirectory. Null
     * when the file is not on removable storage or no tree was granted.
     */
    public static DocumentFile fromFile(File file, boolean isDirectory, Context context) {
        String root = StorageUtils.getRemovableStoragePath(context);
        String savedUri = AppPreferences.getInstance(context).prefs.getString("PREFERENCE_URI", null);
        if (root == null || root.isEmpty() || savedUri == null) {
            return null;
        }
        String relativePath;
        try {
            String canonicalPath = file.getCanonicalPath();
            if (root.equals(canonicalPath)) {
                relativePath = null;
            } else if (canonicalPath.startsWith(root + "/")) {
                relativePath = canonicalPath.substring(root.length() + 1);
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(savedUri));
        if (relativePath == null) {
            return document;
        }
        String[] segments = relativePath.split("/");
        for (int i = 0; i < segments.length && document != null; i++) {
            DocumentFile child = document.findFile(segments[i]);
            if (child == null) {
                boolean last = i == segments.length - 1;
                child = !last || isDirectory ? document.createDirectory(segments[i])
                        : document.createFile("application/octet-stream", segments[i]);
            }
            document = child;
        }
        return document;
    }
}
