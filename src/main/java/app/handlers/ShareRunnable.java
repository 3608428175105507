package app.handlers;

import android.content.Intent;
import android.net.Uri;

import app.actions.ShareFilesRunnable;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.util.ArrayList;

/**
 * Hands the collected file uris to the share chooser (UI thread). Kind 4: the videos tab.
 */
public final class ShareRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final ArrayList<Uri> uris;

    public ShareRunnable(Object owner, int kind, ArrayList<Uri> uris) {
        this.owner = owner;
        this.kind = kind;
        this.uris = uris;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4: {
                ShareFilesRunnable task = (ShareFilesRunnable) owner;
                if (!uris.isEmpty() && task.fragment.getActivity() != null) {
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("*/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ads.InterstitialHelper.markExternalLaunch();
                    task.fragment.startActivity(Intent.createChooser(intent, null));
                }
                // Both flags are cleared even when nothing was shared, so an empty list or a
                // detached fragment does not leave the videos menu locked.
                VideosActivityNew.isLoading = false;
                VideosActivityNew.isMenuBusy = false;
                return;
            }
            default:
                return;
        }
    }
}
