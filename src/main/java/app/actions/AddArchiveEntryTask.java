/*
 * Builds one FileItem2 for a path and appends it to a shared list, skipping any path that is not a
 * regular file. The item gets type code 5, both times multiplied by 1000 (7 becomes 7000), and a
 * favourite flag that is true only when the owner's favourite-file DAO returns a row for the path.
 * Any exception is printed and swallowed, so the list simply lacks that entry.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddArchiveEntryTask implements Runnable {
    public final DocumentFragment owner;
    public final String path;
    public final long startTime;
    public final long endTime;
    public final double sizeValue;
    public final ArrayList list;

    public final void run() {
        try {
            File file = new File(this.path);
            if (file.isFile()) {
                FileItem2 fileItem2 = new FileItem2(
                        file.getName(), 5,
                        startTime * 1000,
                        endTime * 1000,
                        path, (double) sizeValue, 0, 0,
                        this.owner.database.favFileDao().getByPath(this.path) != null, false,
                        false, 0, null, null, null);

                // The list's monitor is held while adding, so tasks sharing one list append one at
                // a time.
                synchronized (this.list) {
                    list.add(fileItem2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AddArchiveEntryTask(double sizeValue, long startTime, long endTime,
                                               DocumentFragment owner, String path, ArrayList<FileItem2> list) {
        this.owner = owner;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sizeValue = sizeValue;
        this.list = list;
    }
}
