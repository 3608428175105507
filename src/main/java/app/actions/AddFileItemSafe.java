/*
 * Same work as AddFileItem, with two differences. The FileItem2 and its database lookup are built
 * before the lock is taken, so the lock covers only the add. Any exception is caught and printed,
 * so a failing path or lookup adds nothing and does not propagate out of run.
 */
package app.actions;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class AddFileItemSafe implements Runnable {
    public final String str;
    public final long lng;
    public final long lng2;
    public final DocumentFragment owner;
    public final double dbl;
    public final ArrayList<FileItem2> list;

    public AddFileItemSafe(double dbl, long lng, long lng2, DocumentFragment owner, String str, ArrayList<FileItem2> list) {

        this.owner = owner;
        this.str = str;
        this.lng = lng;
        this.lng2 = lng2;
        this.dbl = dbl;
        this.list = list;
    }

    @Override
    public final void run() {
        try {
            File file = new File(str);
            if (file.isFile()) {
                // The scaling matches AddFileItem: both longs times 1000, e.g. 5 becomes 5000. The
                // favourite flag comes from a lookup by the exact path.
                FileItem2 item = new FileItem2(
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
                );
                // Other tasks sharing this list must lock the same object for their adds to stay
                // serialised.
                synchronized (list) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // On failure the item is skipped, and the printed trace is the only trace of it.
            e.printStackTrace();
        }
    }
}
