/*
 * Supplier that builds an AlbumItem from a path, name and size when name is non-null and the path
 * is a regular file, and returns null otherwise. The item's time is the parent folder's
 * last-modified time, not the file's own.
 */
package app.handlers;

import app.model.AlbumItem;

import java.io.File;
import java.util.function.Supplier;

public final class FileItemSupplier implements Supplier
{
    public final String path;
    public final String name;
    public final java.lang.Long size;

    public FileItemSupplier(String path, String name, java.lang.Long size)
    {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    @Override
    public Object get() {
        File file = new File(path);

        boolean conditionMet = (name != null && file.isFile());

        // size + 0d unboxes the Long into a double, so a null size throws NullPointerException
        // once the condition holds.
        return conditionMet 
              ? new AlbumItem(name, file.getParent(), size + 0d, new File(file.getParent()).lastModified(), path) 
              : null;
    }
}
