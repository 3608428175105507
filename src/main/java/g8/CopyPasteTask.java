package g8;

import android.content.Context;

import fileexplorer.files.filemanager.tool.ImageAlbumActivity;

/** Reloads ImageAlbumActivity's folders after a copy or move in a folder's screen. */
public final class CopyPasteTask extends LoadAlbumsTask {
    public CopyPasteTask(ImageAlbumActivity activity, Context context) {
        super(activity, context);
    }
}
