/*
 * Builds an album entry for a video path, returning null when the name is null or the path is not
 * a regular file. The entry's folder is the file's parent, and its date is the parent directory's
 * modification time.
 */
package app.handlers;

import app.model.AlbumItem;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.concurrent.Callable;

public final class FileItemCallable implements Callable {
    public final String path;
    public final String name;
    public final Long size;

    public FileItemCallable(String path, String name, Long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    @Override
    public final Object call() {
        boolean locked = VideosActivityNew.isLoading;
        File file = new File(this.path);
        // size + 0.0 unboxes the Long, so a null size throws NullPointerException.
        return (Object)(this.name != null && file.isFile() ? new AlbumItem(this.name, file.getParent(), size + 0.0, new File(file.getParent()).lastModified(), path, 1, null) : null);
    }
}
