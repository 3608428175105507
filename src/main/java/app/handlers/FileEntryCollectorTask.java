/*
 * Turns one path into a FileItem2 and appends it to a shared list. The owner is a ZipActivity for
 * mode 0 and a DocumentFragment for any other mode. Both routes do the same work: they skip
 * anything that is not a regular file, mark the entry favourite when the owner's favourites DAO
 * finds the path, and append under a lock on the list. Exceptions are printed and swallowed, so a
 * failing path adds nothing.
 */
package app.handlers;

import app.actions.DocumentFragment;
import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.ZipActivity;

import java.io.File;
import java.util.ArrayList;

public final class FileEntryCollectorTask implements Runnable {
    public final int mode;
    public final Object owner;
    public final String path;
    public final int kind;
    public final long lastModified;
    public final long length;
    public final double ratio;
    /**
     * Every append locks this list, so tasks running on several threads can add to it at the same
     * time.
     */
    public final ArrayList entries;

    public FileEntryCollectorTask(Object owner, String path, int kind, long lastModified, long length, double ratio, ArrayList entries, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.path = path;
        this.kind = kind;
        this.lastModified = lastModified;
        this.length = length;
        this.ratio = ratio;
        this.entries = entries;
    }

    private final void addFileEntry() {
        ZipActivity zip = (ZipActivity) owner;
        String path = this.path;
        int k = ZipActivity.DEFAULT_INDEX;
        zip.getClass();
        try {
            File file = new File(path);
            if (file.isFile()) {
                // lastModified and length are both multiplied by 1000, so 42 becomes 42000. A
                // value above Long.MAX_VALUE / 1000 overflows.
                FileItem2 entry = new FileItem2(file.getName(), kind, lastModified * 1000L,
                        length * 1000L, path, ratio, 0, 0,
                        zip.database.favFileDao().getByPath(path) != null, false, false, 0L, null, null, null);
                synchronized (entries) {
                    entries.add(entry);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void run() {
        int mode = this.mode;
        // owner is cast according to mode, outside either try block. If mode and owner type don't
        // match, the cast throws ClassCastException.
        switch (mode) {
            case 0:
                addFileEntry();
                return;
            default:
                DocumentFragment fragment = (DocumentFragment) owner;
                fragment.getClass();
                try {
                    File file = new File(path);
                    if (file.isFile()) {
                        FileItem2 entry = new FileItem2(file.getName(), kind, lastModified * 1000L,
                                length * 1000L, path, ratio, 0, 0,
                                fragment.database.favFileDao().getByPath(path) != null, false, false, 0L, null, null, null);
                        synchronized (entries) {
                            entries.add(entry);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
        }
    }
}
