package app.favorites.dao;

import android.database.Cursor;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.util.ArrayList;

import o0.k_2;
import o0.n_2;

import s0.f;

public final class FavFileDaoImpl implements FavFileDao {
    public final k_2 database;
    public final FavFileDeleteAdapter deleteAdapter;
    public final FavFileInsertAdapter insertAdapter;
    public final FavFileUpdateNameQuery updateNameQuery;
    public final FavFileUpdatePathQuery updatePathQuery;

    /**
     * All four statement helpers share the same database passed in here.
     */
    public FavFileDaoImpl(ManagerDataBase managerDataBase) {
        this.database = managerDataBase;
        this.insertAdapter = new FavFileInsertAdapter(managerDataBase);
        this.deleteAdapter = new FavFileDeleteAdapter(managerDataBase);
        this.updateNameQuery = new FavFileUpdateNameQuery(managerDataBase);
        this.updatePathQuery = new FavFileUpdatePathQuery(managerDataBase);
    }

    @Override
    public final void delete(FileItem2 fileItem) {
        // n() is reached only if the statement ran without throwing. j() runs in every case.
        this.database.b();
        this.database.c();
        try {
            f statement = this.deleteAdapter.a();
            try {
                this.deleteAdapter.e(statement, fileItem);
                statement.x();
            } finally {
                this.deleteAdapter.d(statement);
            }
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final void deleteAll(ArrayList<FileItem2> list) {
        this.database.b();
        this.database.c();
        try {
            // One statement is rebound and run for each item. If any item throws, n() is skipped
            // for the whole batch. An empty list runs nothing but still reaches n().
            f statement = this.deleteAdapter.a();
            try {
                for (FileItem2 fileItem : list) {
                    this.deleteAdapter.e(statement, fileItem);
                    statement.x();
                }
            } finally {
                this.deleteAdapter.d(statement);
            }
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final ArrayList<FileItem2> getAll() {
        final n_2 query = n_2.c(0, "SELECT * FROM fav_files_table");
        this.database.b();
        Cursor cursor = d4.a_2.s(this.database, query, false);
        try {
            int idIndex = A6.a_2.f(cursor, "id");
            int fileNameIndex = A6.a_2.f(cursor, "file_Name");
            int fileTypeIndex = A6.a_2.f(cursor, "file_Type");
            int addedTimeIndex = A6.a_2.f(cursor, "added_Time");
            int modifiedTimeIndex = A6.a_2.f(cursor, "modified_Time");
            int filePathIndex = A6.a_2.f(cursor, "file_Path");
            int fileSizeIndex = A6.a_2.f(cursor, "file_Size");
            int subFoldersCountIndex = A6.a_2.f(cursor, "sub_folders_count");
            int subFilesCountIndex = A6.a_2.f(cursor, "sub_files_count");
            int isFileFavIndex = A6.a_2.f(cursor, "is_file_fav");
            int isFileCheckedIndex = A6.a_2.f(cursor, "is_file_Checked");
            int isFileDeletedIndex = A6.a_2.f(cursor, "is_file_deleted");
            int deleteTimeIndex = A6.a_2.f(cursor, "delete_time");
            int bitmapPathIndex = A6.a_2.f(cursor, "bitmap_path");
            int deleteIdIndex = A6.a_2.f(cursor, "delete_id");
            int videoDurationIndex = A6.a_2.f(cursor, "video_duration");
            // The list is sized to the row count so it never grows while rows are read.
            ArrayList<FileItem2> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only the string columns are null-checked. Numeric and flag columns are read
                // directly.
                FileItem2 fileItem = new FileItem2(cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex), cursor.getInt(fileTypeIndex), cursor.getLong(addedTimeIndex), cursor.getLong(modifiedTimeIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.getDouble(fileSizeIndex), cursor.getInt(subFoldersCountIndex), cursor.getInt(subFilesCountIndex), cursor.getInt(isFileFavIndex) != 0, cursor.getInt(isFileCheckedIndex) != 0, cursor.getInt(isFileDeletedIndex) != 0, cursor.getLong(deleteTimeIndex), cursor.isNull(bitmapPathIndex) ? null : cursor.getString(bitmapPathIndex), cursor.isNull(deleteIdIndex) ? null : cursor.getString(deleteIdIndex), cursor.isNull(videoDurationIndex) ? null : cursor.getString(videoDurationIndex));
                // The id is set after construction because the FileItem2 constructor takes no id.
                fileItem.id = cursor.getInt(idIndex);
                arrayList.add(fileItem);
            }
            return arrayList;
        } finally {
            // The cursor and query are released even when reading a row throws.
            cursor.close();
            query.d();
        }
    }

    @Override
    public final FileItem2 getByPath(String filePath) {
        // LIKE can match several rows, and only the first one is returned. Matching is
        // case-insensitive for ASCII letters, and % or _ in filePath act as wildcards.
        final n_2 query = n_2.c(1, "SELECT * FROM fav_files_table WHERE file_Path LIKE ?");
        if (filePath == null) {
            // A null path binds NULL. LIKE NULL matches no row, so the method then returns null.
            query.d0(1);
        } else {
            query.f(1, filePath);
        }
        this.database.b();
        Cursor cursor = d4.a_2.s(this.database, query, false);
        try {
            int idIndex = A6.a_2.f(cursor, "id");
            int fileNameIndex = A6.a_2.f(cursor, "file_Name");
            int fileTypeIndex = A6.a_2.f(cursor, "file_Type");
            int addedTimeIndex = A6.a_2.f(cursor, "added_Time");
            int modifiedTimeIndex = A6.a_2.f(cursor, "modified_Time");
            int filePathIndex = A6.a_2.f(cursor, "file_Path");
            int fileSizeIndex = A6.a_2.f(cursor, "file_Size");
            int subFoldersCountIndex = A6.a_2.f(cursor, "sub_folders_count");
            int subFilesCountIndex = A6.a_2.f(cursor, "sub_files_count");
            int isFileFavIndex = A6.a_2.f(cursor, "is_file_fav");
            int isFileCheckedIndex = A6.a_2.f(cursor, "is_file_Checked");
            int isFileDeletedIndex = A6.a_2.f(cursor, "is_file_deleted");
            int deleteTimeIndex = A6.a_2.f(cursor, "delete_time");
            int bitmapPathIndex = A6.a_2.f(cursor, "bitmap_path");
            int deleteIdIndex = A6.a_2.f(cursor, "delete_id");
            int videoDurationIndex = A6.a_2.f(cursor, "video_duration");
            FileItem2 fileItem = null;
            String videoDuration = null;
            // If no row matches, fileItem stays null and null is returned.
            if (cursor.moveToFirst()) {
                String fileName = cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex);
                int fileType = cursor.getInt(fileTypeIndex);
                long addedTime = cursor.getLong(addedTimeIndex);
                long modifiedTime = cursor.getLong(modifiedTimeIndex);
                String path = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
                double fileSize = cursor.getDouble(fileSizeIndex);
                int subFoldersCount = cursor.getInt(subFoldersCountIndex);
                int subFilesCount = cursor.getInt(subFilesCountIndex);
                boolean isFileFav = cursor.getInt(isFileFavIndex) != 0;
                boolean isFileChecked = cursor.getInt(isFileCheckedIndex) != 0;
                boolean isFileDeleted = cursor.getInt(isFileDeletedIndex) != 0;
                long deleteTime = cursor.getLong(deleteTimeIndex);
                String bitmapPath = cursor.isNull(bitmapPathIndex) ? null : cursor.getString(bitmapPathIndex);
                String deleteId = cursor.isNull(deleteIdIndex) ? null : cursor.getString(deleteIdIndex);
                if (!cursor.isNull(videoDurationIndex)) {
                    videoDuration = cursor.getString(videoDurationIndex);
                }
                fileItem = new FileItem2(fileName, fileType, addedTime, modifiedTime, path, fileSize, subFoldersCount, subFilesCount, isFileFav, isFileChecked, isFileDeleted, deleteTime, bitmapPath, deleteId, videoDuration);
                fileItem.id = cursor.getInt(idIndex);
            }
            return fileItem;
        } finally {
            cursor.close();
            query.d();
        }
    }

    @Override
    public final void insertAll(FileItem2... fileItems) {
        this.database.b();
        this.database.c();
        try {
            f statement = this.insertAdapter.a();
            try {
                // Empty varargs insert nothing. A conflicting row throws, which skips n() for
                // every item in the call.
                for (FileItem2 fileItem : fileItems) {
                    this.insertAdapter.e(statement, fileItem);
                    statement.u0();
                }
            } finally {
                this.insertAdapter.d(statement);
            }
            this.database.n();
        } finally {
            this.database.j();
        }
    }

    @Override
    public final void updateName(String filePath, String filename) {
        this.database.b();
        f statement = this.updateNameQuery.a();
        // The new name goes to index 1 (SET) and the path to index 2 (WHERE), the reverse of the
        // parameter order.
        if (filename == null) {
            statement.d0(1);
        } else {
            statement.f(1, filename);
        }
        if (filePath == null) {
            statement.d0(2);
        } else {
            statement.f(2, filePath);
        }
        // Arguments are bound before c(). The statement is released only after j().
        this.database.c();
        try {
            // Every row whose path matches the pattern gets the same name.
            statement.x();
            this.database.n();
        } finally {
            this.database.j();
            this.updateNameQuery.d(statement);
        }
    }

    @Override
    public final void updatePath(String oldPath, String filePath) {
        this.database.b();
        f statement = this.updatePathQuery.a();
        // The new path binds to index 1 and oldPath to index 2, the reverse of the parameter
        // order.
        if (filePath == null) {
            statement.d0(1);
        } else {
            statement.f(1, filePath);
        }
        if (oldPath == null) {
            statement.d0(2);
        } else {
            statement.f(2, oldPath);
        }
        this.database.c();
        try {
            // Without wildcards in oldPath, only rows with that exact path (ASCII case aside)
            // change. Rows below a renamed folder keep their old paths.
            statement.x();
            this.database.n();
        } finally {
            this.database.j();
            this.updatePathQuery.d(statement);
        }
    }
}
