/*
 * Holds one album's name, path, total size, modification time, cover image and files, plus three
 * comparators for sorting album lists. The five-argument constructor leaves count at 0 and files
 * null until setCount and setFiles fill them.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/** A folder of images or videos shown as one album. */
public class AlbumItem implements Serializable {
    /**
     * Orders names A to Z, ignoring case; String.valueOf turns a null name into "null", so it
     * sorts among the n's instead of throwing.
     */
    public static final Comparator<AlbumItem> BY_NAME =
            (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
    /**
     * Compares b to a, so the newest album comes first: 200 sorts ahead of 100.
     */
    public static final Comparator<AlbumItem> BY_DATE = (a, b) -> Long.compare(b.dateModified, a.dateModified);
    /**
     * Also reversed, so the largest album comes first.
     */
    public static final Comparator<AlbumItem> BY_SIZE = (a, b) -> Double.compare(b.size, a.size);

    public String name;
    public String path;
    public double size;
    public long dateModified;
    public String coverPath;
    public int count;
    public ArrayList<FileItem2> files;
    public boolean selected;

    public AlbumItem(String name, String path, double size, long dateModified, String coverPath) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.dateModified = dateModified;
        this.coverPath = coverPath;
    }

    public AlbumItem(String name, String path, double size, long dateModified, String coverPath,
                     int count, ArrayList<FileItem2> files) {
        this(name, path, size, dateModified, coverPath);
        this.count = count;
        this.files = files;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<FileItem2> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<FileItem2> files) {
        this.files = files;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
