/*
 * Generic form of the per-type entry tasks: the caller supplies the type code, and run appends one
 * FileItem2 for the path to the shared items list when the path is a regular file.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class FileEntryTask implements Runnable {
    public final DocumentFragment
            index;
    public final String
            path;
    public final ArrayList<FileItem2>
            items;
    public final int
            type;

    public final long
            addedTime,
            modifiedTime;

    public final double
            size;

    public FileEntryTask(DocumentFragment index, String path, ArrayList<FileItem2> items,
                          int type, long addedTime, long modifiedTime, double size) {

        this.index = index;
        this.path = path;
        this.items = items;
        this.type = type;
        this.addedTime = addedTime;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }

    @Override
    public final void run() {
        DocumentFragment index = this.index;
        String path = this.path;
        ArrayList<FileItem2> items = this.items;
        int type = this.type;
        long addedTime = this.addedTime;
        long modifiedTime = this.modifiedTime;
        double size = this.size;

        File file = new File(path);
        // Directories and paths that don't exist return at once and add nothing.
        if (!file.isFile()) return;

        // Times are scaled by 1000, e.g. 1700000000 to 1700000000000; the flag is true only if the
        // DAO finds a row for the path, and a failing lookup is not caught here.
        FileItem2 fileItem2 = new FileItem2(file.getName(), type, addedTime * 1000L, modifiedTime * 1000L, path, size, 0, 0,
                index.database.favFileDao().getByPath(path) != null, false, false, 0, null, null, null);
        synchronized (items) {
            items.add(fileItem2);
        }
    }
}
