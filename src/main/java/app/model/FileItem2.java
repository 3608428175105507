package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One row of fav_files_table: a favourite, or a file moved to the recycle bin (then deleteId names
 * its folder under RecycleBinState.recycleBinDir and deleteTime is when it was moved).
 */
@Entity(tableName = "fav_files_table")
public class FileItem2 implements Serializable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;
    @ColumnInfo(name = "file_Name")
    public String fileName;
    @ColumnInfo(name = "file_Type")
    public int fileType;
    @ColumnInfo(name = "added_Time")
    public long addedTime;
    @ColumnInfo(name = "modified_Time")
    public long modifiedTime;
    @ColumnInfo(name = "file_Path")
    public String filePath;
    @ColumnInfo(name = "file_Size")
    public double fileSize;
    @ColumnInfo(name = "sub_folders_count")
    public int subFoldersCount;
    @ColumnInfo(name = "sub_files_count")
    public int subFilesCount;
    @ColumnInfo(name = "is_file_fav")
    public boolean isFileFav;
    @ColumnInfo(name = "is_file_Checked")
    public boolean isFileChecked;
    @ColumnInfo(name = "is_file_deleted")
    public boolean isFileDeleted;
    @ColumnInfo(name = "delete_time")
    public long deleteTime;
    @ColumnInfo(name = "bitmap_path")
    public String bitmapPath;
    @ColumnInfo(name = "delete_id")
    public String deleteId;
    @ColumnInfo(name = "video_duration")
    public String videoDuration;

    public FileItem2(String fileName, int fileType, long addedTime, long modifiedTime, String filePath,
                     double fileSize, int subFoldersCount, int subFilesCount, boolean isFileFav,
                     boolean isFileChecked, boolean isFileDeleted, long deleteTime, String bitmapPath,
                     String deleteId, String videoDuration) {
        this.fileName = fileName;
        this.fileType = fileType;
        this.addedTime = addedTime;
        this.modifiedTime = modifiedTime;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.subFoldersCount = subFoldersCount;
        this.subFilesCount = subFilesCount;
        this.isFileFav = isFileFav;
        this.isFileChecked = isFileChecked;
        this.isFileDeleted = isFileDeleted;
        this.deleteTime = deleteTime;
        this.bitmapPath = bitmapPath;
        this.deleteId = deleteId;
        this.videoDuration = videoDuration;
    }
}
