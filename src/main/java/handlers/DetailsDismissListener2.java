package handlers;

import android.content.DialogInterface;

import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

/** VideoAlbumActivity's details dialog closed: its buttons work again. */
public final class DetailsDismissListener2 implements DialogInterface.OnDismissListener {
    public final VideoAlbumActivity activity;

    public DetailsDismissListener2(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.isBusy = false;
    }
}
