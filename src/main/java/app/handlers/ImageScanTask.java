/*
 * Runnable that adds a FileItem2 to a shared results list for a path that is a regular file
 * directly inside activity.folderPath. Created and modified times are converted from seconds to
 * milliseconds, and the favourite flag comes from the database. Any exception is printed and that
 * path is skipped.
 */
package app.handlers;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.ImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public final class ImageScanTask implements Runnable
{
    public final ImageActivity activity;
    public final String path;
    public final Long createdSec;
    public final Long modifiedSec;
    public final double scale;
    public final ArrayList results;

    public ImageScanTask(double scale, ImageActivity activity, Long createdSec, Long modifiedSec, String path, ArrayList results)
    {
        this.activity = activity;
        this.path = path;
        this.createdSec = createdSec;
        this.modifiedSec = modifiedSec;
        this.scale = scale;
        this.results = results;
    }

    public void run()
    {
        File file;
        try {
            file = new File(path);

            if (file.isFile())
            {
                // Exact parent-path comparison excludes files in subfolders; a null folderPath
                // matches only a file whose parent is null.
                if (Objects.equals(file.getParent(), activity.folderPath))
                {
                    // Seconds are turned into milliseconds by appending three zeros
                    FileItem2 ff = new FileItem2(file.getName(), 11, java.lang.Long.parseLong(createdSec + "000"), Long.parseLong(modifiedSec + "000"), path, scale, 0, 0, activity.database.favFileDao().getByPath(path) != null, false, false, 0, null, null, null);
                    // Only the add is locked; the database lookup and item construction happen
                    // before it.
                    synchronized (results)
                    {
                        results.add(ff);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
