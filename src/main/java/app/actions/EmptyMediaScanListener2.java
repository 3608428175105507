package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Completion callback that ignores both the scanned path and its content URI.
 */
public final class EmptyMediaScanListener2 implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Nothing to do once the scan has finished.
    }
}
