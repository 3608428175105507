package app.models;

import app.model.FileItem2;

/**
 * One row of the recent-files list: a FileItem2 (same slots and field names) plus viewType,
 * 0 for a date header row and 1 for a file row. Passed to the players as "Serializable_Extra"
 * when "isMultiObject" is true.
 */
public class FileItem extends FileItem2 {
    public int viewType;

    public FileItem(int viewType, String fileName, int fileType, long addedTime, long modifiedTime,
                    String filePath, double fileSize, boolean isFileFav, String videoDuration) {
        super(fileName, fileType, addedTime, modifiedTime, filePath, fileSize, 0, 0, isFileFav,
                false, false, 0L, null, null, videoDuration);
        this.viewType = viewType;
    }
}
