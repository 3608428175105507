/*
 * Implements the scan-completed callback with an empty body, so the scanned path and resulting Uri
 * are ignored.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final  class EmptyMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
    }
}
