/*
 * Appends a FileItem2 with type code 3 to a shared list when path names a regular file. Times are
 * multiplied by 1000, and the favourite flag is true when the owner's favourite-file DAO returns a
 * row for the path. Unlike AddArchiveEntryTask and AddVideoEntryTask, nothing here catches
 * exceptions, so a DAO failure propagates out of run.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class ScanFileTask implements Runnable {
    public final DocumentFragment owner;
    public final String path;
    public final ArrayList list;
    public final long startTime;
    public final long endTime;
    public final double sizeValue;

    public final void run() {
        DocumentFragment owner = this.owner;

        File scanFile = new File(path);
        if (scanFile.isFile()) {
            // The DAO lookup runs while the list's monitor is held, and other tasks sharing the
            // list wait until the add finishes.
            synchronized (this.list) {
                list.add(new FileItem2(scanFile.getName(),
                        3, startTime * 1000, endTime * 1000,
                        path, (double) sizeValue, 0, 0,
                        owner.database.favFileDao().getByPath(path) != null,
                        false,
                        false,
                        0,
                        null,
                        null,
                        null));
            }
        }
    }

    public ScanFileTask(double sizeValue, long startTime, long endTime, DocumentFragment owner, String path, ArrayList<FileItem2> list) {
        this.owner = owner;
        this.path = path;
        this.list = list;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sizeValue = sizeValue;
    }
}
