package app.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Comparator;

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
    /** List state only (not stored): 0 once a folder row's counts were refreshed. */
    @Ignore
    public int scanState;
    /** List state only (not stored): shows the row's badge. */
    @Ignore
    public boolean showBadge;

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

    /*
     * FileListAdapter3 sorts with Collections.reverseOrder(comparator): these comparators run
     * opposite to the order shown, so names show A to Z and dates, sizes and types largest first.
     */

    /** Names Z to A, ignoring case. */
    public static class NameComparator implements Comparator<FileItem2>, Serializable {
        @Override
        public int compare(FileItem2 a, FileItem2 b) {
            return String.valueOf(b.fileName).compareToIgnoreCase(String.valueOf(a.fileName));
        }
    }

    /** By type code, then name. */
    public static class TypeComparator implements Comparator<FileItem2>, Serializable {
        @Override
        public int compare(FileItem2 a, FileItem2 b) {
            int byType = Integer.compare(a.fileType, b.fileType);
            return byType != 0 ? byType : String.valueOf(b.fileName).compareToIgnoreCase(String.valueOf(a.fileName));
        }
    }

    /** Smallest first. */
    public static class SizeComparator implements Comparator<FileItem2>, Serializable {
        @Override
        public int compare(FileItem2 a, FileItem2 b) {
            return Double.compare(a.fileSize, b.fileSize);
        }
    }

    /** Oldest first (by modification time). */
    public static class DateComparator implements Comparator<FileItem2>, Serializable {
        @Override
        public int compare(FileItem2 a, FileItem2 b) {
            return Long.compare(a.modifiedTime, b.modifiedTime);
        }
    }
}
