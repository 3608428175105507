/*
 * Media-scan completion listener that ignores both the scanned path and the resulting URI.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final void onScanCompleted(String str, Uri uri) {
    }
}
