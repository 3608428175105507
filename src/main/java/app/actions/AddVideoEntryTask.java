/*
 * Turns a path into a FileItem2 with type code 2 and adds it to a shared list, but only when the
 * path names a regular file. Start and end times are multiplied by 1000, and the favourite flag is
 * set when the owner's favourite-file DAO finds the path. Exceptions are printed and swallowed,
 * leaving the list without that item.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddVideoEntryTask implements Runnable {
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
                        file.getName(), 2,
                        startTime * 1000,
                        endTime * 1000,
                        path, (double) sizeValue, 0, 0,
                        this.owner.database.favFileDao().getByPath(this.path) != null, false,
                        false, 0, null, null, null);

                // Appends are serialized on the list itself, so tasks that share the list do not
                // interleave.
                synchronized (this.list) {
                    list.add(fileItem2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AddVideoEntryTask(double sizeValue, long startTime, long endTime,
                                         DocumentFragment owner, String path, ArrayList<FileItem2> list) {
        this.owner = owner;
        this.path = path;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sizeValue = sizeValue;
        this.list = list;
    }
}
