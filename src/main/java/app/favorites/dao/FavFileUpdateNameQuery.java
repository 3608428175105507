/*
 * Holds the rename SQL for FavFileDaoImpl.updateName: placeholder 1 is the new name, placeholder 2
 * a LIKE pattern matched against stored paths.
 */
package app.favorites.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class FavFileUpdateNameQuery extends SharedSQLiteStatement {
    public FavFileUpdateNameQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "UPDATE fav_files_table SET file_Name=? WHERE file_Path LIKE ?";
    }
}
