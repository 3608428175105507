/*
 * Builds one list entry for a file path on a worker thread. run adds a FileItem2 with the fixed
 * type code 3 to the shared items list, under a lock on that list, only when the path is a regular
 * file.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddExcelEntryTask implements Runnable {

    public final DocumentFragment
            index;
    public final String
            path;
    public final long
            addedTime,
            modifiedTime;
    public final double
            size;
    public final ArrayList<FileItem2>
            items;

    public AddExcelEntryTask(double size, long addedTime, long modifiedTime, DocumentFragment index, String path, ArrayList<FileItem2> items) {
        this.index = index;
        this.path = path;
        this.addedTime = addedTime;
        this.modifiedTime = modifiedTime;
        this.size = size;
        this.items = items;
    }

    @Override
    public final void run() {
        DocumentFragment index = this.index;
        String path = this.path;
        long addedTime = this.addedTime,
                modifiedTime = this.modifiedTime;
        double size = this.size;
        ArrayList<FileItem2> items = this.items;

        try {
            File file = new File(path);
            if (file.isFile()) {
                // Times are multiplied by 1000, so 1700000000 becomes 1700000000000; the flag is
                // true only when getByPath finds a row for the path.
                FileItem2 fileItem2 = new FileItem2(file.getName(),
                        3, 1000L * addedTime, 1000L * modifiedTime, path,
                        size, 0, 0, index.database.favFileDao().getByPath(path) != null, false, false, 0L, null, null, null);
                synchronized (items) {
                    items.add(fileItem2);
                }
            }
        } catch (Exception ignore) {
            // Any exception, such as a failing database lookup, is printed and the entry is left
            // out.
            ignore.printStackTrace();
        }
    }
}
