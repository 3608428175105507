/*
 * Builds one list entry for a path off the UI thread with the fixed type code 2, adding it to the
 * shared items list only when the path names a regular file.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddWordEntryTask implements Runnable {


    public final DocumentFragment
            index;
    public final String
            path;
    public final ArrayList<FileItem2>
            items;

    public final long
            addedTime,
            modifiedTime;

    public final double
            size;

    public AddWordEntryTask(double size, long addedTime, long modifiedTime, DocumentFragment index, String path, ArrayList<FileItem2> items) {
        this.index = index;
        this.path = path;
        this.items = items;
        this.addedTime = addedTime;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }

    @Override
    public final void run() {
        DocumentFragment index = this.index;
        String path = this.path;
        ArrayList<FileItem2> items = this.items;
        long addedTime = this.addedTime,
                modifiedTime = this.modifiedTime;
        double size = this.size;

        File file = new File(path);
        if (file.isFile()) {
            // Both times are multiplied by 1000, e.g. 1700000000 to 1700000000000; the flag is
            // true only when the DAO returns a row for this exact path.
            FileItem2 fileItem2 = new FileItem2(file.getName(),
                    2, 1000L * addedTime, 1000L * modifiedTime,
                    path, size,
                    0, 0, index.database.favFileDao().getByPath(path) != null, false, false, 0, null, null, null);

            // The lock on items lets several such tasks append to one ArrayList at once.
            synchronized (items) {
                items.add(fileItem2);
            }
        }
    }
}
