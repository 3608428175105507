/*
 * Receives media-scan completion callbacks and ignores the path and URI they carry.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String str, Uri uri) {
    }
}
