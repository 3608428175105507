/*
 * Implements the favourites contract over fav_files_table in a Room database. Reads run a query
 * and map each cursor column, looked up by name, into a FileItem2, setting its id afterwards.
 * Writes borrow a compiled statement from one of four helper objects built in the constructor,
 * bind arguments and run inside a transaction. That transaction is marked successful only when
 * every statement finishes without throwing. Cursors, queries and statements are handed back in
 * finally blocks, so a failed call still returns them.
 */
package app.favorites.dao;

import android.database.Cursor;

import app.model.FileItem2;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.util.ArrayList;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every field is final and set once in the constructor; the helpers hold the SQL text and lend
 * their reused statement through acquire and release.
 */
public final class FavFileDaoImpl implements FavFileDao {
    public final RoomDatabase database;
    public final FavFileDeleteAdapter deleteAdapter;
    public final FavFileInsertAdapter insertAdapter;
    public final FavFileUpdateNameQuery updateNameQuery;
    public final FavFileUpdatePathQuery updatePathQuery;

    /**
     * The same ManagerDataBase is kept as the RoomDatabase and passed to every helper, so
     * transactions begun here cover the statements those helpers hand out.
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
        // setTransactionSuccessful() is reached only if the statement ran without throwing.
        // endTransaction() runs in every case.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            SupportSQLiteStatement statement = this.deleteAdapter.acquire();
            try {
                // Only the id is bound, so the row removed is the one whose id equals fileItem.id;
                // the item's other fields are ignored, and an id that matches no row deletes
                // nothing yet still commits.
                this.deleteAdapter.bind(statement, fileItem);
                statement.executeUpdateDelete();
            } finally {
                // Releasing in the inner finally returns the statement to the adapter even when
                // bind or execution throws, before the outer finally ends the transaction without
                // success.
                this.deleteAdapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void deleteAll(ArrayList<FileItem2> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One statement is rebound and run for each item. If any item throws, setTransactionSuccessful() is skipped
            // for the whole batch. An empty list runs nothing but still reaches setTransactionSuccessful().
            SupportSQLiteStatement statement = this.deleteAdapter.acquire();
            try {
                // A null list throws here inside the try, so the transaction ends without success
                // and nothing is deleted.
                for (FileItem2 fileItem : list) {
                    this.deleteAdapter.bind(statement, fileItem);
                    statement.executeUpdateDelete();
                }
            } finally {
                this.deleteAdapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final ArrayList<FileItem2> getAll() {
        // The query has no placeholders, so nothing is bound before it runs; it is released in the
        // finally below, after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fav_files_table", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are found by name rather than position, so reordering table columns is
            // harmless, but a renamed or missing column makes this lookup throw before any row is
            // read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Name");
            int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Type");
            int addedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_Time");
            int modifiedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_Time");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Path");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Size");
            int subFoldersCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sub_folders_count");
            int subFilesCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sub_files_count");
            int isFileFavIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_fav");
            int isFileCheckedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_Checked");
            int isFileDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_deleted");
            int deleteTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_time");
            int bitmapPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bitmap_path");
            int deleteIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_id");
            int videoDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_duration");
            // An empty table yields an empty list, never null.
            ArrayList<FileItem2> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Text columns become null when the stored value is SQL NULL; the three flag
                // columns are true for any nonzero integer, so a stored 1 gives true and 0 gives
                // false, matching how FavFileInsertAdapter writes them.
                FileItem2 fileItem = new FileItem2(cursor.isNull(fileNameIndex) ? null : cursor.getString(fileNameIndex), cursor.getInt(fileTypeIndex), cursor.getLong(addedTimeIndex), cursor.getLong(modifiedTimeIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.getDouble(fileSizeIndex), cursor.getInt(subFoldersCountIndex), cursor.getInt(subFilesCountIndex), cursor.getInt(isFileFavIndex) != 0, cursor.getInt(isFileCheckedIndex) != 0, cursor.getInt(isFileDeletedIndex) != 0, cursor.getLong(deleteTimeIndex), cursor.isNull(bitmapPathIndex) ? null : cursor.getString(bitmapPathIndex), cursor.isNull(deleteIdIndex) ? null : cursor.getString(deleteIdIndex), cursor.isNull(videoDurationIndex) ? null : cursor.getString(videoDurationIndex));
                // The constructor takes no id, so it is assigned here; without it, delete and
                // deleteAll, which bind only the id, would not target the row that was read.
                fileItem.id = cursor.getInt(idIndex);
                arrayList.add(fileItem);
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when a column
            // lookup or the mapping throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final FileItem2 getByPath(String filePath) {
        // LIKE treats % and _ in filePath as wildcards and, under SQLite's default rules, ignores
        // ASCII case, so a path such as /a_b also matches /aXb and /A_B.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fav_files_table WHERE file_Path LIKE ?", 1);
        if (filePath == null) {
            // Binding NULL makes the comparison NULL for every row, so a null path finds nothing
            // and the method returns null.
            query.bindNull(1);
        } else {
            query.bindString(1, filePath);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Name");
            int fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Type");
            int addedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "added_Time");
            int modifiedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified_Time");
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Path");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_Size");
            int subFoldersCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sub_folders_count");
            int subFilesCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sub_files_count");
            int isFileFavIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_fav");
            int isFileCheckedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_Checked");
            int isFileDeletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_file_deleted");
            int deleteTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_time");
            int bitmapPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bitmap_path");
            int deleteIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_id");
            int videoDurationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_duration");
            FileItem2 fileItem = null;
            String videoDuration = null;
            // Only the first row is mapped; extra matches are ignored, and no match leaves
            // fileItem null, which is what the caller gets back.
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
                // videoDuration stays null for a NULL column, as the other text columns do through
                // their conditional reads.
                if (!cursor.isNull(videoDurationIndex)) {
                    videoDuration = cursor.getString(videoDurationIndex);
                }
                fileItem = new FileItem2(fileName, fileType, addedTime, modifiedTime, path, fileSize, subFoldersCount, subFilesCount, isFileFav, isFileChecked, isFileDeleted, deleteTime, bitmapPath, deleteId, videoDuration);
                fileItem.id = cursor.getInt(idIndex);
            }
            return fileItem;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final void insertAll(FileItem2... fileItems) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            SupportSQLiteStatement statement = this.insertAdapter.acquire();
            try {
                // Empty varargs insert nothing. A conflicting row throws, which skips setTransactionSuccessful() for
                // every item in the call.
                for (FileItem2 fileItem : fileItems) {
                    this.insertAdapter.bind(statement, fileItem);
                    // The row id returned by executeInsert is discarded, so an item inserted with
                    // id 0 still holds 0 in memory afterwards.
                    statement.executeInsert();
                }
            } finally {
                this.insertAdapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void updateName(String filePath, String filename) {
        this.database.assertNotSuspendingTransaction();
        // Index 1 takes the new name and index 2 the path pattern, following the placeholder order
        // of the UPDATE in FavFileUpdateNameQuery.
        SupportSQLiteStatement statement = this.updateNameQuery.acquire();
        if (filename == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, filename);
        }
        if (filePath == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, filePath);
        }
        // Arguments are bound before beginTransaction(). The statement is released only after
        // endTransaction().
        this.database.beginTransaction();
        try {
            // Every row whose path matches the pattern is renamed; matching nothing is not an
            // error and still commits.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateNameQuery.release(statement);
        }
    }

    @Override
    public final void updatePath(String oldPath, String filePath) {
        this.database.assertNotSuspendingTransaction();
        // The method takes oldPath first, but the SQL needs the new path at index 1 and the old
        // one at index 2, so binding order is the reverse of parameter order.
        SupportSQLiteStatement statement = this.updatePathQuery.acquire();
        if (filePath == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, filePath);
        }
        if (oldPath == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, oldPath);
        }
        this.database.beginTransaction();
        try {
            // For example updatePath("/a/x", "/b/x") changes only rows whose path matches /a/x as
            // a whole; rows under /a/x/ keep their old paths, since that pattern has no %.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // The statement is released after the transaction ends, including when
            // executeUpdateDelete throws.
            this.database.endTransaction();
            this.updatePathQuery.release(statement);
        }
    }
}
