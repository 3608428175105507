/*
 * Supplies the insert statement used by FavFileDaoImpl.insertAll and writes one item's sixteen
 * fields into it: strings as text or NULL, counts and times as integers, the size as a double and
 * flags as 1 or 0.
 */
package app.favorites.dao;

import app.model.FileItem2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds one FileItem2 to the insert statement. Indexes 1 to 16 must follow the column order in
 * createQuery(), so a column added, removed or moved there needs every later index shifted here.
 */
public final class FavFileInsertAdapter extends EntityInsertionAdapter<FileItem2> {
    public FavFileInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, FileItem2 fileItem2) {
        FileItem2 item = fileItem2;
        // The id is bound as is; the nullif in createQuery turns an id of 0 into NULL, while any
        // other id, for example 7, is stored as given.
        sqliteStatement.bindLong(1, item.id);
        String fileName = item.fileName;
        if (fileName == null) {
            sqliteStatement.bindNull(2);
        } else {
            sqliteStatement.bindString(2, fileName);
        }
        sqliteStatement.bindLong(3, item.fileType);
        sqliteStatement.bindLong(4, item.addedTime);
        sqliteStatement.bindLong(5, item.modifiedTime);
        String filePath = item.filePath;
        if (filePath == null) {
            sqliteStatement.bindNull(6);
        } else {
            sqliteStatement.bindString(6, filePath);
        }
        // fileSize goes in as a double, and getAll and getByPath read it back with getDouble.
        sqliteStatement.bindDouble(7, item.fileSize);
        sqliteStatement.bindLong(8, item.subFoldersCount);
        sqliteStatement.bindLong(9, item.subFilesCount);
        // Flags are written as 1 or 0, which FavFileDaoImpl reads back as true for any nonzero
        // value.
        sqliteStatement.bindLong(10, item.isFileFav ? 1L : 0L);
        sqliteStatement.bindLong(11, item.isFileChecked ? 1L : 0L);
        sqliteStatement.bindLong(12, item.isFileDeleted ? 1L : 0L);
        sqliteStatement.bindLong(13, item.deleteTime);
        String bitmapPath = item.bitmapPath;
        if (bitmapPath == null) {
            sqliteStatement.bindNull(14);
        } else {
            sqliteStatement.bindString(14, bitmapPath);
        }
        String deleteId = item.deleteId;
        if (deleteId == null) {
            sqliteStatement.bindNull(15);
        } else {
            sqliteStatement.bindString(15, deleteId);
        }
        String videoDuration = item.videoDuration;
        if (videoDuration == null) {
            sqliteStatement.bindNull(16);
        } else {
            sqliteStatement.bindString(16, videoDuration);
        }
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint conflict stop this statement and throw, which is what keeps
        // FavFileDaoImpl.insertAll from marking the batch successful.
        return "INSERT OR ABORT INTO `fav_files_table` (`id`,`file_Name`,`file_Type`,`added_Time`,`modified_Time`,`file_Path`,`file_Size`,`sub_folders_count`,`sub_files_count`,`is_file_fav`,`is_file_Checked`,`is_file_deleted`,`delete_time`,`bitmap_path`,`delete_id`,`video_duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
