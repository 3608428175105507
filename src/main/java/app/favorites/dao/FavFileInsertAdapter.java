package app.favorites.dao;

import app.model.FileItem2;

import o0.e_2;
import o0.k_2;

import s0.f;

/**
 * Binds one FileItem2 to the insert statement. Indexes 1 to 16 must follow the column order in
 * c(), so a column added, removed or moved there needs every later index shifted here.
 */
public final class FavFileInsertAdapter extends e_2<FileItem2> {
    public FavFileInsertAdapter(k_2 actionController) {
        super(actionController);
    }

    @Override
    public final void e(f sqliteStatement, FileItem2 fileItem2) {
        FileItem2 item = fileItem2;
        sqliteStatement.l(1, item.id);
        String fileName = item.fileName;
        // Null strings are bound as SQL NULL. This applies to indexes 2, 6, 14, 15 and 16.
        if (fileName == null) {
            sqliteStatement.d0(2);
        } else {
            sqliteStatement.f(2, fileName);
        }
        sqliteStatement.l(3, item.fileType);
        sqliteStatement.l(4, item.addedTime);
        sqliteStatement.l(5, item.modifiedTime);
        String filePath = item.filePath;
        if (filePath == null) {
            sqliteStatement.d0(6);
        } else {
            sqliteStatement.f(6, filePath);
        }
        sqliteStatement.i(7, item.fileSize);
        sqliteStatement.l(8, item.subFoldersCount);
        sqliteStatement.l(9, item.subFilesCount);
        // Booleans are stored as 1 or 0, and the readers treat any nonzero value as true.
        sqliteStatement.l(10, item.isFileFav ? 1L : 0L);
        sqliteStatement.l(11, item.isFileChecked ? 1L : 0L);
        sqliteStatement.l(12, item.isFileDeleted ? 1L : 0L);
        sqliteStatement.l(13, item.deleteTime);
        String bitmapPath = item.bitmapPath;
        if (bitmapPath == null) {
            sqliteStatement.d0(14);
        } else {
            sqliteStatement.f(14, bitmapPath);
        }
        String deleteId = item.deleteId;
        if (deleteId == null) {
            sqliteStatement.d0(15);
        } else {
            sqliteStatement.f(15, deleteId);
        }
        String videoDuration = item.videoDuration;
        if (videoDuration == null) {
            sqliteStatement.d0(16);
        } else {
            sqliteStatement.f(16, videoDuration);
        }
    }

    @Override
    public final String c() {
        // The id goes through nullif, so an id of 0 is stored as NULL. OR ABORT makes a constraint
        // conflict fail the statement instead of replacing the existing row.
        return "INSERT OR ABORT INTO `fav_files_table` (`id`,`file_Name`,`file_Type`,`added_Time`,`modified_Time`,`file_Path`,`file_Size`,`sub_folders_count`,`sub_files_count`,`is_file_fav`,`is_file_Checked`,`is_file_deleted`,`delete_time`,`bitmap_path`,`delete_id`,`video_duration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
