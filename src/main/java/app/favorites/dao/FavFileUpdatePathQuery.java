/*
 * Holds the move SQL for FavFileDaoImpl.updatePath: placeholder 1 is the new path, placeholder 2 a
 * LIKE pattern matched against current paths.
 */
package app.favorites.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FavFileUpdatePathQuery extends SharedSQLiteStatement {
    public FavFileUpdatePathQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE fav_files_table SET file_Path=? WHERE file_Path LIKE ?";
    }
}
