/*
 * Builds one video list entry from a path and appends it to a list shared with other tasks. The
 * two string values are parsed as longs, the favourite mark comes from a database lookup by path,
 * and the duration is formatted for display before the FileItem2 is created.
 */
package app.handlers;

import app.model.FileItem2;
import app.settings.FormatUtils;

import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.ArrayList;

public final class AddFileItemRunnable implements Runnable {
    public final VideosActivityNew activity;
    public final String path;
    /**
     * Shared between tasks, so every append here is made while holding this list's monitor.
     */
    public final ArrayList list;
    public final String firstValue;
    public final String secondValue;
    public final double size;
    public final long duration;

    public AddFileItemRunnable(double size, long duration, VideosActivityNew videosActivityNew, String path, String firstValue, String secondValue, ArrayList list) {
        this.activity = videosActivityNew;
        this.path = path;
        this.list = list;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.size = size;
        this.duration = duration;
    }

    @Override
    public final void run() {
        VideosActivityNew videosActivityNew = this.activity;
        String path = this.path;
        ArrayList list = this.list;
        String firstValue = this.firstValue;
        String secondValue = this.secondValue;
        double size = this.size;
        long duration = this.duration;
        boolean locked = VideosActivityNew.isLoading;
        videosActivityNew.getClass();
        File file = new File(path);
        // Missing paths and directories are skipped, and nothing is added for them.
        if (file.isFile()) {
            // Locking the list object lets several of these tasks append to one ArrayList without
            // corrupting it.
            synchronized (list) {
                // Long.parseLong throws NumberFormatException on a null or non-numeric value,
                // which ends the task with nothing added. The favourite flag is true only when
                // getByPath finds a row.
                list.add(new FileItem2(file.getName(), 12, Long.parseLong(firstValue), Long.parseLong(secondValue), path, size, 0, 0, videosActivityNew.database.favFileDao().getByPath(path) != null, false, false, 0L, "", null, FormatUtils.formatDuration(duration)));
            }
        }
    }
}
