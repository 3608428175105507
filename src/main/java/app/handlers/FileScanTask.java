/*
 * Runnable that adds a FileItem2 for path to a shared list when the path is a regular file. Size
 * and date are parsed from their text forms, and the item is flagged as a favourite when the
 * database returns a row for that path.
 */
package app.handlers;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.ImagesActivityNew;

import java.io.File;
import java.util.ArrayList;

public final class FileScanTask implements Runnable
{
    public final ImagesActivityNew activity;
    public final String path, sizeText, dateText;
    public final ArrayList files;
    public final double scale;

    public FileScanTask(ImagesActivityNew activity, String path,
                        ArrayList files, String sizeText, String dateText, double scale)
    {
        this.activity = activity;
        this.path = path;
        this.files = files;
        this.sizeText = sizeText;
        this.dateText = dateText;
        this.scale = scale;
    }

    @Override
    public void run()
    {
        File file = new File(path);
        if (file.isFile())
        {
            // Adds run under the list's monitor, so many such tasks can fill one list; readers
            // need the same lock.
            synchronized (files)
            {
                // Parsing and the database lookup run inside the lock; non-numeric sizeText or
                // dateText throws NumberFormatException out of run, and nothing is added.
                files.add(new FileItem2(file.getName(), 11, Long.parseLong(sizeText), Long.parseLong(dateText), path, scale, 0, 0,
                        activity.database.favFileDao().getByPath(path) != null, false, false, 0L, "", null, null));
            }
        }
    }
}
