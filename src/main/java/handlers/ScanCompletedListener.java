package handlers;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Media-scan callback that needs no result: the scan only refreshes the media index.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener() {
    }

    public ScanCompletedListener(int kind) {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
