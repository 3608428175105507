package handlers;

import android.content.Context;

import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

/** Reloads VideoAlbumActivity's folders after a copy or move in a folder's screen. */
public final class CopyCutTask extends MediaLoadTask {
    public CopyCutTask(VideoAlbumActivity activity, Context context) {
        super(activity, context);
    }
}
