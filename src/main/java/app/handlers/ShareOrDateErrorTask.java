/*
 * Opens the system share chooser for several files from the image viewer. Kind 0 builds an
 * ACTION_SEND_MULTIPLE intent with any MIME type, the payload list as EXTRA_STREAM and a localized
 * subject, then hands it to ShareIntentHelper.start. Any other kind does nothing.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;


import app.share.ShareIntentHelper;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class ShareOrDateErrorTask implements Runnable {

    private final int kind;
    private final Object target;
    private final Serializable payload;

    public ShareOrDateErrorTask(Object target, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Serializable cap = this.payload;
        Object outerCap = this.target;
        switch (this.kind) {
            case 0:
                // The casts happen before the try, so a payload that is not an ArrayList throws
                // out of run instead of reaching the catch.
                ArrayList uris = (ArrayList) cap;
                ImageViewerActivity act = (ImageViewerActivity) outerCap;
                int requestCode = ImageViewerActivity.REQUEST_CODE;
                act.getClass();
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                    shareIntent.setType("*/*");
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the
                    // shared content URIs.
                    shareIntent.addFlags(1);
                    shareIntent.putExtra("android.intent.extra.STREAM", uris);
                    shareIntent.putExtra("android.intent.extra.SUBJECT",
                            act.getString(R.string.share_via));
                    ShareIntentHelper.start(act, shareIntent);
                    return;
                } catch (Exception e) {
                    // isSharing is reset only when building or starting the share fails. On
                    // success run leaves it unchanged.
                    act.isSharing = false;
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }
}
