package handlers;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Media scan of a copied file: nothing to do when it ends.
 */
public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
