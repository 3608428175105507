/*
 * Media-scan completion listener with an empty callback, so both the scanned path and the URI are
 * discarded.
 */
package app.actions;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class ImageGalleryCopyScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final void onScanCompleted(String str, Uri uri) {
    }

    public ImageGalleryCopyScanListener() {
    }
}
