/*
 * Builds one FileItem2 for a single path and appends it to a shared result list. Which fragment
 * and list the item belongs to is fixed by the constructor used. The FileBrowserFragment
 * constructor sets mode 0 and produces a type-6 item, with errors caught and printed. The
 * DocumentFragment constructor sets mode 1 and produces a type-5 item. Both paths skip anything
 * that is not a regular file. Both scale the stored time and size by 1000, and both mark the item
 * when the favourites table has a row for the path. The appends lock the list, so many tasks can
 * fill it in parallel.
 */
package app.actions;

import androidx.fragment.app.Fragment;

import app.model.FileItem2;

import java.io.File;
import java.util.ArrayList;

public final class ItemLoaderTask implements Runnable {
    public final int mode; // 0 = FileBrowserFragment, 1 = DocumentFragment
    public final Fragment owner;
    public final long modified, size;
    public final String path;
    public final ArrayList results;
    /**
     * Passed through to the item unchanged, unlike modified and size.
     */
    public final double sizeMb;
    public ItemLoaderTask(double sizeMb, long modified, long size, FileBrowserFragment owner, String path, ArrayList list) {
        mode = 0;
        this.owner = owner;
        this.path = path;
        this.modified = modified;
        this.size = size;
        this.sizeMb = sizeMb;
        this.results = list;
    }
    public ItemLoaderTask(double sizeMb, long modified, long size, DocumentFragment f, String filePath, ArrayList docItemsList) {
        mode = 1;
        this.owner = f;
        this.path = filePath;
        this.results = docItemsList;
        this.modified = modified;
        this.size = size;
        this.sizeMb = sizeMb;        
    }

    @Override
    public final void run() {
        // The constructors only set 0 or 1, and any value other than 0 takes the document path.
        switch (mode) {
            case 0:
                addFileItem();
                break;
            default:
                addDocumentItem();
                break;
        }
    }

    private final void addFileItem() {
        FileBrowserFragment f = (FileBrowserFragment)owner;
        String filePath = path;
        long lastModified = modified;
        long fileSize = size;
        double sizeInMb = sizeMb;
        ArrayList list = results;

        try {
            File file = new File(filePath);
            // Directories and missing paths fail isFile, so they add nothing.
            if (file.isFile()) {
                String name = file.getName();
                int type = 6;
                // Scaled by 1000 before storing; for example, a modified value of 1234 is stored
                // as 1234000.
                long modifiedTime = lastModified * 1000;
                long fileSizeInBytes = fileSize * 1000;
                String path = filePath;
                boolean selected = false;
                int indentation = 0;
                boolean highlighted = false;
                boolean isSelectable = false;
                long checksum = 0L;

                // True when the favourites DAO returns a row for this exact path; this costs one
                // database query per file on this worker thread.
                boolean isIndexed = f.database.favFileDao().getByPath(filePath) != null;

                // Arguments are positional; keep their order in step with FileItem2's constructor.
                final FileItem2 item = new FileItem2(
                        name,
                        type,
                        modifiedTime,
                        fileSizeInBytes,
                        path,
                        sizeInMb,
                        indentation,
                        selected ? 1 : 0,
                        isIndexed,
                        highlighted,
                        isSelectable,
                        checksum,
                        null,
                        null,
                        null
                );
                // Locking on the shared list keeps concurrent appends from other tasks intact.
                synchronized (list) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Any failure drops only this one item.
            e.printStackTrace();
        }
    }

    /**
     * This path has no try/catch, so an exception from the file check or the DAO leaves run on the
     * calling thread.
     */
    private final void addDocumentItem() {
        DocumentFragment f = (DocumentFragment)owner;

            File file = new File((String)path);
            if (file.isFile()) {
                // Same layout as addFileItem, but with type 5, and with the favourites lookup made
                // inline.
                FileItem2 docItem = new FileItem2(
                        file.getName(),
                        5,
                        (long)this.modified * 1000,
                        (long)this.size * 1000,
                        (String)path,
                        (double)this.sizeMb,
                        0,
                        0,
                        f.database.favFileDao().getByPath((String)path) != null,
                        false,
                        false,
                        0L,
                        null,
                        null,
                        null
                );

                synchronized (results) {
                    results.add(docItem);
                }
            }
    }
}
