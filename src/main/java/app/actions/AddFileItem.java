/*
 * Builds one FileItem2 for a path and appends it to a list that other runs of this task can share.
 * Nothing is added unless the path names an existing regular file.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddFileItem implements Runnable {
    public final String str;
    public final ArrayList<FileItem2> list;
    public final double dbl;
    public final long lng;
    public final long lng2;
    public final DocumentFragment owner;

    public AddFileItem(double dbl, long lng, long lng2, DocumentFragment owner, String str, ArrayList<FileItem2> list) {

        this.owner = owner;
        this.str = str;
        this.list = list;
        this.lng = lng;
        this.lng2 = lng2;
        this.dbl = dbl;
    }

    @Override
    public final void run() {
        File file = new File(str);
        // Directories and missing paths add nothing.
        if (file.isFile()) {
            // Adds lock on the list object, so tasks sharing one list append one at a time; here
            // the database lookup also runs inside the lock.
            synchronized (list) {

                // Both longs are multiplied by 1000, e.g. 1700 becomes 1700000. The flag is true
                // when favFileDao finds a row for this exact path.
                list.add(new FileItem2(
                        file.getName(),
                        4,
                        lng * 1000L,
                        lng2 * 1000L,
                        str,
                        dbl,
                        0,
                        0,
                        owner.database.favFileDao().getByPath(str) != null,
                        false,
                        false,
                        0L,null,null,null
                ));
            }
        }
    }
}
