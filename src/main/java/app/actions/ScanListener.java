/*
 * Completion callback for MediaScannerConnection scans; it ignores the scanned path and resulting
 * Uri.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {}

}
