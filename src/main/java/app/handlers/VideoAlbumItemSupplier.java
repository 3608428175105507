/*
 * Returns an album entry for the video at path, with its parent as the folder and the parent
 * directory's modification time as the date. It returns null when the name is null or the path is
 * not a regular file.
 */
package app.handlers;

import app.model.AlbumItem;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.function.Supplier;

public final class VideoAlbumItemSupplier implements Supplier {
    public final String path;
    public final String name;
    public final long size;

    public VideoAlbumItemSupplier(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String path = this.path;
        String name = this.name;
        long size = this.size;
        boolean locked = VideosActivityNew.isLoading;
        File file = new File(path);
        // The long size is widened to double; File.lastModified returns 0 when the parent cannot
        // be read.
        return (name == null || !file.isFile()) ? null : new AlbumItem(name, file.getParent(), size + 0.0, new File(file.getParent()).lastModified(), path, 1, null);
    }
}
